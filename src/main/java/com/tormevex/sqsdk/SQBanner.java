package com.tormevex.sqsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.tormevex.listener.BannerListener;
import com.tormevex.sdk.ad.interstitial.AdBannerView;
import com.tormevex.sdk.listener.AdBannerListener;

/**
 * Banner entry: adds an AdBannerView for the slot to the container, which starts its fetch once it
 * is attached, and passes its events on to the BannerListener.
 */
public class SQBanner {

    private final AdBannerView bannerView;

    /**
     * listener must not be null, because every event is forwarded to it without a check.
     */
    public SQBanner(Context context, String slotId, ViewGroup container, final BannerListener listener) {
        bannerView = new AdBannerView(context, slotId);
        // Ready becomes onAdShow and failure becomes onAdError. Click and close pass straight
        // through.
        bannerView.setAdBannerListener(new AdBannerListener() {
            @Override
            public void onAdReady(AdBannerView view) {
                listener.onAdShow();
            }

            @Override
            public void onAdFailed(String msg) {
                listener.onAdError(msg);
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClose();
            }
        });
        // Without a container the banner is never attached, so it never starts a fetch.
        if (container != null) {
            container.addView(bannerView);
        }
    }

    /**
     * Only detaches the banner from its parent. A second call finds no parent and does nothing.
     */
    public void onDestory() {
        ViewGroup parent = (ViewGroup) bannerView.getParent();
        if (parent != null) {
            parent.removeView(bannerView);
        }
    }
}
