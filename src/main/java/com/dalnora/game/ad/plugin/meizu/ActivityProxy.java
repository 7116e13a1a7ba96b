/*
 * Activity lifecycle hooks for this ad plugin. Every lifecycle callback is empty, so the plugin
 * does no per-activity work.
 */
package com.dalnora.game.ad.plugin.meizu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalnora.game.plugin.sdk.proxy.IActivityProxy;

public class ActivityProxy implements IActivityProxy {

    @Override
    public String[] requiredPermissions(Activity activity) {
        // Returns a new two-entry array on each call: phone-state read and external-storage write,
        // as raw permission strings.
        return new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    @Override
    public void onCreate(Activity act, Object param) {

    }

    @Override
    public void onStart(Activity act, Object param) {

    }

    @Override
    public void onStop(Activity act, Object param) {

    }

    @Override
    public void onPause(Activity act, Object param) {

    }

    @Override
    public void onResume(Activity act, Object param) {

    }

    @Override
    public void onNewIntent(Activity act, Intent intent, Object param) {

    }

    @Override
    public void onRestart(Activity act, Object param) {

    }

    @Override
    public boolean excuteSDKExit(Context act, Object param) {
        return false;
    }

    @Override
    public void onDestroy(Activity act, Object param) {

    }
}
