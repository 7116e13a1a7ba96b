package com.tormevex.sdk.ad.interstitial;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads one ad's page and tells its pageCallback when the page has loaded.
 */
public class AdWebViewClient extends WebViewClient {

    /**
     * When null, page loads go unreported.
     */
    public AdPageCallback pageCallback;
    protected final Context context;
    /**
     * The ad whose page this client loads.
     */
    protected AdData ad;

    public AdWebViewClient(Context context) {
        this.context = context;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Called for every finished page, so a redirect or a second load reports onLoaded again.
        if (pageCallback != null) {
            pageCallback.onLoaded(view);
        }
    }
}
