/*
 * start takes a session id from the current time in seconds and returns JSON holding that id, the
 * app package and the start time in ms. AdLoader stores the JSON in session.
 */
package com.tormevex.sdk.ad.interstitial;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This run of the app, sent with each ad request; AdLoader.init fills it.
 */
public final class SessionInfo {

    public static JSONObject session;
    private static int sessionId;

    private SessionInfo() {
    }

    public static int getSessionId() {
        return sessionId;
    }

    static JSONObject start(Context context) throws JSONException {
        sessionId = (int) (System.currentTimeMillis() / 1000);
        JSONObject json = new JSONObject();
        json.put("sessionId", sessionId);
        json.put("package", context.getPackageName());
        // The clock is read a second time, so startTime is at least sessionId × 1000 and may be a
        // few ms later.
        json.put("startTime", System.currentTimeMillis());
        return json;
    }
}
