/*
 * JSON key names for the ad data sent to Unity.
 */
package com.brivozo.ad.game;

/**
 * 广告回调参数
 */
public interface GParams {

    /**
     * 函数参数
     */
    String adReqTime = "adReqTime";

    String adSite = "adSite";
}
