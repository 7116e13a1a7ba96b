/*
 * Writes each message to the Android debug log under tag AkTorch.
 */
package com.ak.base.log;

import android.util.Log;

public final class AkLogUtils {

    public static final String TAG = "AkTorch";

    private AkLogUtils() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
