/*
 * Application-level hooks for the plugin. Both the attach-base-context and create callbacks do
 * nothing.
 */
package com.dalnora.game.ad.plugin.meizu;

import android.content.Context;

import com.dalnora.game.plugin.sdk.proxy.IApplicationProxy;

public class ApplicationProxy implements IApplicationProxy {
    @Override
    public void applicationAttachBaseContext(Context app, Object param) {

    }

    @Override
    public void onApplicationCreate(Context app, Object param) {

    }
}
