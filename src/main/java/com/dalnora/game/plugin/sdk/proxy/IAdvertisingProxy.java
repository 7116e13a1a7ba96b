/*
 * Base for an ad integration: subclasses load, attach, show, pause and destroy ads, while this
 * class keeps a map of ready ad objects keyed by identity that several threads can share. Objects
 * are pushed into the pool when ready and popped once for use. adAvailable resolves a site name to
 * a slot and checks the pool by that slot's id, so it only reports true for objects pushed under
 * the slot id.
 */
package com.dalnora.game.plugin.sdk.proxy;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalnora.game.plugin.sdk.AdLog;
import com.dalnora.game.plugin.sdk.FSlot;
import com.dalnora.game.plugin.sdk.FUtils;
import com.dalnora.game.plugin.sdk.ISdkInitListener;

import java.util.concurrent.ConcurrentHashMap;

public abstract class IAdvertisingProxy {

    /**
     * ConcurrentHashMap rejects null keys and values, so pushing a null identity or ad object
     * throws instead of being stored.
     */
    private volatile ConcurrentHashMap<String, Object> adPools = new ConcurrentHashMap<>();

    private ISdkInitListener sdkInitListener;

    public ISdkInitListener getSdkInitListener() {
        return sdkInitListener;
    }

    public void setSdkInitListener(ISdkInitListener sdkInitListener) {
        this.sdkInitListener = sdkInitListener;
    }

    /**
     * 填充渠道广告
     */
    public abstract void loadAd(Context ac, Object data);

    /**
     * 填充广告视图(banner ad)
     */
    public abstract void registerBannerContainer(Context ac, FrameLayout layout, Object data);

    /**
     * 展示广告
     */
    public abstract void showAd(Context ac, Object data);


    /**
     * 暂停广告投放
     */
    public abstract void pauseAd(Context ac, Object data);

    /**
     * 销毁广告
     */
    public abstract void destroyAd(Context ac, Object data);

    /**
     * 判断广告是否可用
     */
    public boolean adAvailable(Context ac, String site) {
        FSlot adSlot = FUtils.findAdSlotBySite(ac, site);
        // A site with no matching slot is reported unavailable without touching the pool.
        if (adSlot != null) {
            AdLog.printMessage("s:: " + site);
            return adPools.containsKey(adSlot.getSlotId());
        }
        return false;
    }


    public void pushAdObject(String identity, Object adObject) {
        // The newest object is stored under the identity, replacing any earlier one.
        adPools.put(identity, adObject);
    }

    public Object popAdObject(String identity) {
        // Each object is handed out once: popping removes it in one step, and a missing identity
        // returns null.
        if (adPools.containsKey(identity)) {
            return adPools.remove(identity);
        }
        return null;
    }
}
