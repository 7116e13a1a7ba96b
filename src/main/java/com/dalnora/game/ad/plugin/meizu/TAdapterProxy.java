package com.dalnora.game.ad.plugin.meizu;

import com.dalnora.game.plugin.sdk.proxy.AdapterProxy;
import com.dalnora.game.plugin.sdk.proxy.IActivityProxy;
import com.dalnora.game.plugin.sdk.proxy.IAdvertisingProxy;
import com.dalnora.game.plugin.sdk.proxy.IApplicationProxy;

/**
 * Hands out the plugin's activity, advertising and application proxies. Each is created lazily on
 * its first request, and that same instance is returned on every later call.
 */
public class TAdapterProxy implements AdapterProxy {
    private IActivityProxy activityProxy;
    private IAdvertisingProxy advertisingProxy;
    private IApplicationProxy applicationProxy;

    @Override
    public IActivityProxy activityProxy() {
        if (activityProxy == null) {
            activityProxy = new ActivityProxy();
        }
        return activityProxy;
    }


    @Override
    public IAdvertisingProxy advertisingProxy() {
        // Reusing one AdvertisingProxy keeps its loaded ad objects and remembered sites. A second
        // instance would start with none of them.
        if (advertisingProxy == null) {
            advertisingProxy = new AdvertisingProxy();
        }
        return advertisingProxy;
    }


    @Override
    public IApplicationProxy applicationProxy() {
        if (applicationProxy == null) {
            applicationProxy = new ApplicationProxy();
        }
        return applicationProxy;
    }

}
