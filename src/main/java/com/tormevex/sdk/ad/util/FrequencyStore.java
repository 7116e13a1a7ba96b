package com.tormevex.sdk.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormevex.sdk.ad.interstitial.SessionInfo;

/**
 * Counters kept across runs: the banner's request count, the interstitial's show count, the
 * session they were counted in, the share of shows that play a video, and show times by key.
 */
public class FrequencyStore {

    private final SharedPreferences preferences;

    private FrequencyStore(Context context) {
        preferences = context.getSharedPreferences("tormevex_frequency", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper, but all read and write the same preferences file.
     */
    public static FrequencyStore get(Context context) {
        return new FrequencyStore(context);
    }

    public int getCount() {
        return countOfThisSession("count");
    }

    public void setCount(int count) {
        saveCount("count", count);
    }

    public int getShowCount() {
        return countOfThisSession("show_count");
    }

    public void setShowCount(int count) {
        saveCount("show_count", count);
    }

    /**
     * Each count is kept with the session it was counted in; one from an earlier session reads as
     * 0, so a new session starts each limit afresh.
     */
    private int countOfThisSession(String key) {
        if (preferences.getInt(key + "_session", 0) != SessionInfo.getSessionId()) {
            return 0;
        }
        return preferences.getInt(key, 0);
    }

    private void saveCount(String key, int count) {
        // Count and session go in one edit, so they are saved together. apply writes to disk in
        // the background.
        preferences.edit().putInt(key, count).putInt(key + "_session", SessionInfo.getSessionId()).apply();
    }

    /**
     * The id last stored by saveSessionId; 0 when none was stored.
     */
    public int getSessionId() {
        return preferences.getInt("session_id", 0);
    }

    public void saveSessionId() {
        preferences.edit().putInt("session_id", SessionInfo.getSessionId()).apply();
    }

    /**
     * Percentage of shows that play the video when one is ready; 100 when unset.
     */
    public int getVideoRate() {
        return preferences.getInt("video_rate", 100);
    }

    public void saveTime(String key) {
        preferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    public long getTime(String key) {
        // 0 when the key was never saved, so it reads as a time long past.
        return preferences.getLong(key, 0);
    }
}
