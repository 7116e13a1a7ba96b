package com.tormevex.sdk.ad.interstitial;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The config that the ad server last sent with an ad, by ad code (interval, status, frequency).
 */
public final class AdConfig {

    /**
     * Concurrent, because AdRequestCallback puts configs on the HTTP worker thread while views
     * read them on the main thread.
     */
    private static final Map<String, JSONObject> CONFIGS = new ConcurrentHashMap<>();

    private AdConfig() {
    }

    public static void put(String code, JSONObject config) {
        // A later config replaces the earlier one for the same code. ConcurrentHashMap throws on a
        // null code or config.
        CONFIGS.put(code, config);
    }

    /**
     * The value sent for the code under the key; null before any was sent.
     */
    public static Object getValue(String code, String key) {
        // A null code returns null here instead of letting ConcurrentHashMap throw.
        JSONObject config = code == null ? null : CONFIGS.get(code);
        return config == null ? null : config.opt(key);
    }

    /**
     * A URL list as a JSON array; empty text for none.
     */
    public static String asString(ArrayList<String> list) {
        // A null list gives "", while an empty list gives "[]".
        return list == null ? "" : new JSONArray(list).toString();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
