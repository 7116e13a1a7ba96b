package com.tormevex.sdk.ad.interstitial;

import android.content.Context;

/**
 * The interstitial's name for AdWebViewClient, whose name InterstitialAdView's own client hides.
 */
public class InterstitialWebViewClient extends AdWebViewClient {

    /**
     * Behaves exactly as AdWebViewClient: pageCallback and setAd come from there.
     */
    public InterstitialWebViewClient(Context context) {
        super(context);
    }
}
