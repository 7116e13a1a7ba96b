package com.ak.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs view work on the main thread: execute posts the task there, so it runs after the caller
 * returns.
 */
public final class AsyncTaskUtil {

    private AsyncTaskUtil() {
    }

    public static void execute(Runnable task) {
        // Even when called on the main thread, the task waits for the current message to finish.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
