/*
 * Keeps the single on-screen interstitial in static fields shared by all callers, so a second show
 * replaces the first instead of stacking on it. remove clears the view and the listener together,
 * while windowManager and windowParams stay set afterwards.
 */
package com.tormevex.sdk.ad.interstitial;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tormevex.sdk.callback.DismissCallback;
import com.tormevex.sdk.common.LogUtil;
import com.tormevex.sdk.listener.InterstitialAdListener;

/**
 * The one interstitial window: show adds it and reports the show; setClosed(true) removes it,
 * calls the DismissCallback and reports the close.
 */
public final class AdWindowManager {

    private static DismissCallback dismissCallback;
    private static WindowManager windowManager;
    private static View window;
    private static WindowManager.LayoutParams windowParams;
    private static InterstitialAdListener windowListener;

    private AdWindowManager() {
    }

    public static void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    public static void show(Context context, View view, WindowManager.LayoutParams params, InterstitialAdListener listener) {
        // Removing first keeps at most one window; the listener of the replaced window gets no
        // onAdClose.
        remove();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);
        window = view;
        windowParams = params;
        windowListener = listener;
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public static void refresh() {
        if (window != null) {
            windowManager.updateViewLayout(window, windowParams);
        }
    }

    public static void setClosed(boolean isClosed) {
        // setClosed(false), or a call when no window is showing, does nothing, so repeated closes
        // report only once.
        if (!isClosed || window == null) {
            return;
        }
        // The listener is read before remove clears it; without this, onAdClose could not be
        // called.
        InterstitialAdListener listener = windowListener;
        remove();
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        if (listener != null) {
            listener.onAdClose();
        }
    }

    private static void remove() {
        if (window != null) {
            // A failed removal is logged and the fields are still cleared, so state never points
            // at a stale view.
            try {
                windowManager.removeView(window);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        window = null;
        windowListener = null;
    }
}
