/*
 * A WebView with JavaScript enabled that holds one AdData and reports taps. Each touch release
 * calls onAdClick on whichever banner and interstitial listeners have been set; either, both or
 * neither may be present.
 */
package com.tormevex.sdk.ad.interstitial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.tormevex.sdk.listener.AdBannerListener;
import com.tormevex.sdk.listener.InterstitialAdListener;

/**
 * A WebView showing one ad; a tap on it reports a click to the listener it was given.
 */
public class AdWebView extends WebView {

    /**
     * The ad being shown; setAd writes it, and other classes can read it directly.
     */
    public AdData ad;
    private AdBannerListener bannerListener;
    private InterstitialAdListener interstitialAdListener;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    public void setBannerListener(AdBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, so one tap reports one click; the event still goes on to WebView
        // so the page receives it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (bannerListener != null) {
                bannerListener.onAdClick();
            }
            if (interstitialAdListener != null) {
                interstitialAdListener.onAdClick();
            }
        }
        return super.onTouchEvent(event);
    }
}
