package com.tormevex.sdk.ad.util;

import android.content.Context;

import com.tormevex.sdk.ad.interstitial.TrackResponseHandler;
import com.tormevex.sdk.ad.net.HttpClient;

import org.json.JSONArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports a download click: fires its download-start URLs and keeps the action by its click URL,
 * so that DownloadService fires its download-end URLs once the file is saved.
 */
public final class ClickReporter {

    /**
     * Keyed by click URL, so a later report for the same URL replaces the earlier action until
     * DownloadService takes it.
     */
    private static final Map<String, ClickAction> ACTIONS = new ConcurrentHashMap<>();

    private ClickReporter() {
    }

    public static void report(Context context, ClickAction action) {
        // ConcurrentHashMap takes no null keys, so an action without a click URL throws here and
        // its start URLs never fire.
        ACTIONS.put(action.getClickUrl(), action);
        fire(action.getDownloadStartUrls());
    }

    /**
     * The action reported for this click URL, taken out; null when none was.
     */
    public static ClickAction take(String clickUrl) {
        return clickUrl == null ? null : ACTIONS.remove(clickUrl);
    }

    /**
     * Sends a GET to each URL of a JSON array; an empty or malformed list sends nothing.
     */
    public static void fire(String urls) {
        try {
            JSONArray array = new JSONArray(urls);
            for (int i = 0; i < array.length(); i++) {
                HttpClient.get(array.getString(i), null, 261, new TrackResponseHandler(), null);
            }
        } catch (Exception e) {
            // Any exception stops the loop, but URLs before the failing entry have already been
            // sent.
            AdLog2.debug("ClickReporter", "no urls: " + urls);
        }
    }
}
