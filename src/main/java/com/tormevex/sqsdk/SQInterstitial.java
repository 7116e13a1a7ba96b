/*
 * Wraps an InterstitialAdView built from the ad code and an optional video slot, and maps its
 * events onto InterstitialListener. Web failures and video fetch failures both arrive as
 * onInterstitialAdFailed, while video play, completion and player errors are dropped. The load,
 * show, pause and destroy calls pass straight to the view, so readiness and loading state come
 * from the view.
 */
package com.tormevex.sqsdk;

import android.app.Activity;
import android.content.Context;

import com.tormevex.listener.InterstitialListener;
import com.tormevex.sdk.ad.interstitial.InterstitialAdView;
import com.tormevex.sdk.listener.InterstitialAdListener;

/**
 * Interstitial entry over an InterstitialAdView for the ad code (and a video slot, if any).
 */
public class SQInterstitial {

    private final InterstitialAdView adView;

    public SQInterstitial(Context context, String code, String videoSlot, final InterstitialListener listener) {
        adView = new InterstitialAdView(context, code, videoSlot);
        adView.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                listener.onInterstitialAdReady();
            }

            @Override
            public void onAdFailed(String msg) {
                listener.onInterstitialAdFailed(msg);
            }

            @Override
            public void onAdShow() {
                listener.onInterstitialAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onInterstitialAdClick();
            }

            @Override
            public void onAdClose() {
                listener.onInterstitialAdClose();
            }

            // Video fetch failures share the interstitial failure callback, so the caller cannot
            // tell which part failed.
            @Override
            public void onVideoAdFailed(String msg) {
                listener.onInterstitialAdFailed(msg);
            }

            // InterstitialListener has no callbacks for video playback, so video start, completion
            // and player errors go nowhere.
            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError(String msg) {
            }
        });
    }

    public boolean isInterstitialAdReady() {
        return adView.isAdReady();
    }

    public boolean isInterstitialAdLoading() {
        return adView.isLoading();
    }

    public void loadInterstitialAd() {
        adView.load();
    }

    public void showInterstitialAd(Activity activity) {
        adView.show(activity);
    }

    /**
     * Forwards to the view's pauseVideo, so only video playback is paused.
     */
    public void onPause() {
        adView.pauseVideo();
    }

    public void onDestory() {
        adView.release();
    }
}
