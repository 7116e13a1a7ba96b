package com.tormevex.listener;

/**
 * Banner events as the channel adapter receives them from SQBanner.
 */
public interface BannerListener {
    void onAdShow();

    void onAdClick();

    /**
     * msg carries the failure's text as passed on from SQBanner.
     */
    void onAdError(String msg);

    void onAdClose();
}
