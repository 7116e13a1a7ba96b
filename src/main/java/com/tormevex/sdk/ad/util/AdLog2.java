/*
 * Thin wrappers that send debug and error messages to Android's Log under the caller's tag.
 */
package com.tormevex.sdk.ad.util;

import android.util.Log;

public final class AdLog2 {

    private AdLog2() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
