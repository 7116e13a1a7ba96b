package com.tormevex.sdk.ad.interstitial;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormevex.sdk.ad.util.ClickReporter;

/**
 * Tells its pageCallback when an ad page has loaded, and opens the page's links outside the ad,
 * reporting the ad's click URLs.
 */
public class AdWebViewClient extends WebViewClient {

    public AdPageCallback pageCallback;
    private final Context context;
    private AdData ad;

    public AdWebViewClient(Context context) {
        this.context = context;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (ad != null) {
            ClickReporter.fire(AdConfig.asString(ad.clickUrls));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageCallback != null) {
            pageCallback.onLoaded(view);
        }
    }
}
