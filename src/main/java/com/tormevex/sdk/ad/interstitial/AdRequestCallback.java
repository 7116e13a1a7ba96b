/*
 * Parses an ad server answer into an AdData on the HttpClient worker thread and stores any config
 * object in AdConfig under the answer's adid. The returned AdData becomes the AdResponse's data.
 * Invalid JSON, or a code that is missing or not numeric, throws, and HttpClient reports that as a
 * failure.
 */
package com.tormevex.sdk.ad.interstitial;

import com.tormevex.sdk.ad.net.AdResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Makes AdData of an ad request's answer, and keeps the config that came with it in AdConfig.
 */
public class AdRequestCallback implements AdResponse.ResponseHandler {

    @Override
    public Object handle(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        AdData ad = new AdData();
        ad.code = json.getInt("code");
        ad.msg = json.optString("msg");
        JSONObject config = json.optJSONObject("config");
        if (config != null) {
            AdConfig.put(json.optString(RequestKeys.AD_ID), config);
        }
        // A null fallback leaves absent text fields null rather than empty, so callers can test
        // for null.
        ad.html = json.optString("html", null);
        ad.endPageHtml = json.optString("endPageHtml", null);
        ad.videoUrl = json.optString("videoUrl", null);
        ad.packageName = json.optString("packageName", null);
        ad.appName = json.optString("appName", null);
        ad.iconUrl = json.optString("iconUrl", null);
        ad.showUrls = list(json, "showUrls");
        ad.clickUrls = list(json, "clickUrls");
        ad.videoStartUrls = list(json, "videoStartUrls");
        ad.videoCompleteUrls = list(json, "videoCompleteUrls");
        ad.videoClickUrls = list(json, "videoClickUrls");
        ad.downloadStartUrls = list(json, "downloadStartUrls");
        ad.downloadEndUrls = list(json, "downloadEndUrls");
        ad.installStartUrls = list(json, "installStartUrls");
        ad.installEndUrls = list(json, "installEndUrls");
        ad.openUrls = list(json, "openUrls");
        return ad;
    }

    /**
     * Always returns a list, which is empty when the key is absent or not an array, so AdData's
     * URL lists are never null.
     */
    private static ArrayList<String> list(JSONObject json, String key) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
