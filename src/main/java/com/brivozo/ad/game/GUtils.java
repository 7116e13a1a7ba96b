/*
 * Unity receiver object name and method names used when forwarding ad events.
 */
package com.brivozo.ad.game;

/**
 * 用于存储跟目标unity 函数名
 */
public interface GUtils {

    String object_name = "GSdk";

    String method_onAdAvailable="onAdAvailable";

    String method_onAdClosed="onAdClosed";

    /**
     * 广告点击
     */
    String method_onAdClicked="onAdClicked";

    String method_onAdImpressed = "onAdImpressed";
    String method_onAdPlayCompleted = "onAdPlayCompleted";
}
