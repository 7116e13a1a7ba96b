package com.dalnora.game.plugin.sdk;

/**
 * 注册广告监听器回调类
 */
public interface IAdListener {
    
    /**
     * 当广告位可用时回调该方法
     * @param site
     */
    void onAdLoaded(Object site);

    /**
     * 广告填充失败时回调该方法
     * @param error
     */
    void onAdLoadError(Object error);

    /**
     * 广告被点击时回调该方法
     * @param site
     */
    void onAdCliked(Object site);

    /**
     * 广告播放完成；
     * RewardedVideo播放完成类型
     * @param site
     */
    void onAdPlayCompleted(Object site);

    /**
     * 广告被关闭时回调该方法
     * @param site
     */
    void onAdClosed(Object site);

    /**
     * 广告曝光时回调该方法
     * @param site
     */
    void onAdImpressed(Object site);
}
