/*
 * Declares hooks for the application's attachBaseContext and onCreate stages, each given extra
 * data.
 */
package com.dalnora.game.plugin.sdk.proxy;

import android.content.Context;

public interface IApplicationProxy {
    void applicationAttachBaseContext(Context baseContext, Object data);
    void onApplicationCreate(Context ac, Object data);
}
