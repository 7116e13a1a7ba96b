package com.tormevex.sdk.ad.interstitial;

import android.webkit.WebView;

/**
 * Told by an AdWebViewClient when its ad page has loaded.
 */
public interface AdPageCallback {
    void onDismiss();

    /**
     * view is the WebView whose page finished. AdWebViewClient calls only onLoaded.
     */
    void onLoaded(WebView view);
}
