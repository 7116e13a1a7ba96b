package com.tormevex.listener;

/**
 * Interstitial events as the channel adapter receives them from SQInterstitial.
 */
public interface InterstitialListener {
    void onInterstitialAdShow();

    void onInterstitialAdClick();

    void onInterstitialAdFailed(String msg);

    void onInterstitialAdClose();

    /**
     * Ready is its own callback, apart from onInterstitialAdShow.
     */
    void onInterstitialAdReady();
}
