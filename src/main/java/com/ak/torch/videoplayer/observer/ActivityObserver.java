/*
 * Fans activity resume, pause and destroy notifications out to registered
 * Application.ActivityLifecycleCallbacks. The owner calls the dispatch methods itself, and each
 * one logs, then calls every callback in the order it was added.
 */
package com.ak.torch.videoplayer.observer;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.ak.base.log.AkLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Requires API 14, the level that added ActivityLifecycleCallbacks.
 */
@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActivityObserver {

    /**
     * Stays null until the first addCallback. The dispatch methods treat null and empty alike and
     * do nothing.
     */
    private List<Application.ActivityLifecycleCallbacks> callbacks = null;

    public final void dispatchResumed(Activity activity) {
        AkLogUtils.log("Activity lifecycle callback OnActivityResumed");
        if (callbacks != null && callbacks.size() > 0) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                // Adding a callback from inside a dispatch makes this for-each loop throw
                // ConcurrentModificationException.
                callback.onActivityResumed(activity);
            }
        }
    }

    public final void dispatchPaused(Activity activity) {
        AkLogUtils.log("Activity lifecycle callback OnActivityPaused");
        if (callbacks != null && callbacks.size() > 0) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityPaused(activity);
            }
        }
    }

    public final void dispatchDestroyed(Activity activity) {
        AkLogUtils.log("Activity lifecycle callback OnActivityDestroyed");
        if (callbacks != null && callbacks.size() > 0) {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                callback.onActivityDestroyed(activity);
            }
        }
    }

    public final void addCallback(Application.ActivityLifecycleCallbacks callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        // Duplicates are kept, so a callback added twice is called twice per event.
        callbacks.add(callback);
    }

    public final void clearCallbacks() {
        // Empties the list but keeps it, so later addCallback calls reuse it.
        if (callbacks != null) {
            callbacks.clear();
        }
        AkLogUtils.log("ActivityObserver has destroyed");
    }
}
