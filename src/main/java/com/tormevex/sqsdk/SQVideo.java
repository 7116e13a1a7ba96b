/*
 * Drives an InterstitialAdView with an empty ad code and the given video slot, and maps its events
 * onto VideoListener. Web show and click events and video start are dropped. Both onAdFailed and
 * onVideoAdFailed report as onVideoAdFailed, and video completion and player errors map to the
 * play-complete and play-failed callbacks.
 */
package com.tormevex.sqsdk;

import android.app.Activity;
import android.content.Context;

import com.tormevex.listener.VideoListener;
import com.tormevex.sdk.ad.interstitial.InterstitialAdView;
import com.tormevex.sdk.listener.InterstitialAdListener;

/**
 * Rewarded video entry over an InterstitialAdView in its video-only mode (no web ad code).
 */
public class SQVideo {

    private final InterstitialAdView adView;

    public SQVideo(Context context, String slotId, final VideoListener listener) {
        // The empty code leaves only the video slot for the view to load.
        adView = new InterstitialAdView(context, "", slotId);
        adView.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                listener.onVideoAdReady();
            }

            @Override
            public void onAdFailed(String msg) {
                listener.onVideoAdFailed(msg);
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
                listener.onVideoAdClose();
            }

            @Override
            public void onVideoAdFailed(String msg) {
                listener.onVideoAdFailed(msg);
            }

            @Override
            public void onVideoPlay() {
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoAdPlayComplete();
            }

            @Override
            public void onVideoError(String msg) {
                listener.onVideoAdPlayFailed(msg);
            }
        });
    }

    public boolean isVideoReady() {
        return adView.isAdReady();
    }

    public boolean isVideoLoading() {
        return adView.isLoading();
    }

    /**
     * Starts the view's load; readiness is then read through isVideoReady.
     */
    public void fetcgedVideo() {
        adView.load();
    }

    public void playVideoAd(Activity activity) {
        adView.show(activity);
    }

    public void onDestory() {
        adView.release();
    }
}
