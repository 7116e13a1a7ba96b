/*
 * read builds a fresh JSONObject with the brand, model, OS release, API level and screen metrics.
 * AdLoader keeps the result in params only while params is still null, so the read is not repeated
 * on later inits.
 */
package com.tormevex.sdk.ad.interstitial;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device fields sent with each ad request; AdLoader.init fills them.
 */
public final class DeviceInfo {

    public static JSONObject params;

    private DeviceInfo() {
    }

    static JSONObject read(Context context) throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject json = new JSONObject();
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("os", "android");
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("sdkInt", Build.VERSION.SDK_INT);
        // Width and height are in pixels for the current orientation, and density is the display's
        // scale factor.
        json.put("screenWidth", metrics.widthPixels);
        json.put("screenHeight", metrics.heightPixels);
        json.put("density", metrics.density);
        return json;
    }
}
