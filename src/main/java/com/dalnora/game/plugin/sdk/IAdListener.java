package com.dalnora.game.plugin.sdk;

/**
 * 注册广告监听器回调类
 */
public interface IAdListener {
    
    /**
     * 当广告位可用时回调该方法
     * @param type
     */
    void onAdLoaded(Object type);

    /**
     * 广告填充失败时回调该方法
     * @param type
     */
    void onAdLoadError(Object type);

    /**
     * 广告被点击时回调该方法
     * @param type
     */
    void onAdCliked(Object type);

    /**
     * 广告播放完成；
     * RewardedVideo播放完成类型
     * @param type
     */
    void onAdPlayCompleted(Object type);

    /**
     * 广告被关闭时回调该方法
     * @param type
     */
    void onAdClosed(Object type);

    /**
     * 广告曝光时回调该方法
     * @param eventType
     */
    void onAdImpressed(Object eventType);
}
