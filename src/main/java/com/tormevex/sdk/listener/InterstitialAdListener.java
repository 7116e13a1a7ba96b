package com.tormevex.sdk.listener;

/**
 * Events of an InterstitialAdView: the web ad's load, show, click and close, and the video's
 * failures, start, completion and player errors.
 */
public interface InterstitialAdListener {
    void onAdReady();

    void onAdFailed(String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    /**
     * Video failures arrive here, apart from the web ad's onAdFailed.
     */
    void onVideoAdFailed(String msg);

    void onVideoPlay();

    void onVideoComplete();

    void onVideoError(String msg);
}
