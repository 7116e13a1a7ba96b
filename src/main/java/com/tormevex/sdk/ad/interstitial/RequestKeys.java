package com.tormevex.sdk.ad.interstitial;

/**
 * Field names of an ad request and of the download service's extras.
 */
public final class RequestKeys {
    public static final String AD_SLOT = "adslot";
    /**
     * The same key names the config AdRequestCallback keeps in AdConfig.
     */
    public static final String AD_ID = "adid";
    public static final String AD_TYPE = "adtype";
    public static final String DEVICE = "device";
    public static final String SESSION = "session";
    public static final String SDK_TYPE = "sdktype";
    /**
     * URL and PACKAGE_NAME also name the download service's extras.
     */
    public static final String URL = "url";
    public static final String PACKAGE_NAME = "packageName";

    private RequestKeys() {
    }
}
