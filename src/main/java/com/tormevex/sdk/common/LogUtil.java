/*
 * Logs a throwable at error level under one tag, using the text "null" as the message when it has
 * none.
 */
package com.tormevex.sdk.common;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "tormevex";

    private LogUtil() {
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
