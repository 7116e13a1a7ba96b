/*
 * Hands out one shared AdManager, created on the first call to getAdManager under a lock on the
 * class and returned on every later call.
 */
package com.dalnora.game.plugin.sdk;

/**
 * 广告管理对象的获取入口
 */
public class FAdHelper {

    private static IFAdManager adManager;

    private FAdHelper() {}

    /**
     * 返回单例的广告管理对象
     * @return
     */
    static public IFAdManager getAdManager() {
        try {
            synchronized (FAdHelper.class) {
                if (adManager == null) {
                    adManager = new AdManager();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adManager;
    }
}
