/*
 * Declares hooks that mirror Android activity lifecycle events, each receiving the activity and an
 * untyped data object, plus a query for the permissions an activity requires.
 */
package com.dalnora.game.plugin.sdk.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IActivityProxy {

       String[] requiredPermissions(Activity activity);
    void onCreate(Activity activity, Object data);
    void onResume(Activity activity, Object data);
    void onPause(Activity activity, Object data);
    void onStop(Activity activity, Object data);
    void onRestart(Activity activity, Object data);
      void onStart(Activity activity, Object data);
    void onDestroy(Activity activity, Object data);
          /**
           * Unlike the lifecycle hooks, this takes a plain Context rather than an Activity and
           * returns a boolean.
           */
          boolean excuteSDKExit(Context context, Object data);
    void onNewIntent(Activity activity, Intent newIntent, Object data);
}
