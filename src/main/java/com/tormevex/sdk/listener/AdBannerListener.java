package com.tormevex.sdk.listener;

import com.tormevex.sdk.ad.interstitial.AdBannerView;

/**
 * Events of an AdBannerView: onAdReady when an ad is shown, onAdClick when it is tapped,
 * onAdClosed from its close button and onAdFailed when no ad could be fetched.
 */
public interface AdBannerListener {
    void onAdReady(AdBannerView view);

    void onAdFailed(String msg);

    void onAdClick();

    void onAdClosed();
}
