package com.tormevex.sdk.ad.interstitial;

/**
 * Ad sizes by type: BANNER a 320 x 50 strip, PANEL a 300 x 250 interstitial.
 */
public final class AdSize {

    public static final int BANNER = 1;
    public static final int PANEL = 2;

    private AdSize() {
    }

    /**
     * The banner's size.
     */
    public static int defaultType() {
        // Easy to swap with getDefaultType: this one is BANNER, for the banner.
        return BANNER;
    }

    /**
     * The interstitial's size.
     */
    public static int getDefaultType() {
        return PANEL;
    }

    public static int getWidth(int type) {
        // Any type other than BANNER gets the PANEL size.
        return type == BANNER ? 320 : 300;
    }

    public static int getHeight(int type) {
        return type == BANNER ? 50 : 250;
    }
}
