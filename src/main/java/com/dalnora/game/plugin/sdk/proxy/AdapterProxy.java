/*
 * Gives callers one access point to an adapter's activity, application and advertising proxies.
 */
package com.dalnora.game.plugin.sdk.proxy;

public interface AdapterProxy {
    public IActivityProxy activityProxy();
    public IApplicationProxy applicationProxy();
    public IAdvertisingProxy advertisingProxy();
}
