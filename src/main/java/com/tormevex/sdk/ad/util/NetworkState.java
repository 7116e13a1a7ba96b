/*
 * Answers whether the device has a connected active network, using the ConnectivityManager looked
 * up when the instance is built; get makes a fresh instance on each call.
 */
package com.tormevex.sdk.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

    private final ConnectivityManager connectivityManager;

    private NetworkState(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkState get(Context context) {
        return new NetworkState(context);
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        // A missing ConnectivityManager and having no active network both count as not connected.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
