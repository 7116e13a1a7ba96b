package com.dalnora.game.plugin.sdk;

/**
 * 广告类型
 */
public interface IFAdType {

    //开屏
    int Launch  = 0;
    //插屏
    int Interstitial  = 1;
    //Banner
    int Banner  = 2;
    //RewardedVideo
    int RewardedVideo  = 3;

}
