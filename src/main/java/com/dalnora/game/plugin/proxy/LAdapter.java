/*
 * Names, through a static method, the ad adapter class that AdManager loads by reflection.
 */
package com.dalnora.game.plugin.proxy;

/**
 * 返回当前渠道广告适配类的完整类名
 */
public class LAdapter {

    private LAdapter() {}

    public static String pathAdapter() {
        return "com.dalnora.game.ad.plugin.meizu.TAdapterProxy";
    }

}
