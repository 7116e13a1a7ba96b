package com.tormevex.sdk.callback;

/**
 * Called when the ad window is closed.
 */
public interface DismissCallback {
    void onDismiss();
}
