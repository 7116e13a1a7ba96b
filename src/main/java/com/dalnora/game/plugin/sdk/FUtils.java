/*
 * Reads the lh_config.info asset and turns its LHSlot_-prefixed entries into FSlot objects that
 * callers look up by site id. getFromAssets supplies the raw text, readSlotFromConfig parses it
 * into a static list on first use, and findAdSlotBySite searches that list. The list is built once
 * per process and reused by every later lookup.
 */
package com.dalnora.game.plugin.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class FUtils {

    /**
     * Null until the first read; once set, it is returned as is, even when parsing failed and left
     * it empty or partial.
     */
    private static ArrayList<FSlot> adSlots;

    private FUtils(){}

    private static ArrayList<FSlot> readSlotFromConfig(Context context) {

        if(adSlots != null){
            return adSlots;
        }

        // Assigned before parsing, so an exception partway keeps the slots added so far and the
        // read is not retried.
        adSlots = new ArrayList<>();

        String jsonString = getFromAssets(context);
        AdLog.e(jsonString);

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();

                if(TextUtils.isEmpty(key)){
                    continue;
                }

                //遍历广告所有位
                if(key.startsWith("LHSlot_")){
                    // Each slot value must itself be a JSON object, e.g.
                    // "LHSlot_1":{"siteId":"s1","slotId":"123","adType":2}; optString gives its
                    // text, which is parsed again.
                    String adSlot = jsonObject.optString(key);
                    AdLog.e(adSlot);

                    FSlot slot = new FSlot();
                    JSONObject jsonSlot = new JSONObject(adSlot);

                    // Absent fields keep their defaults: null ids and adType 0.
                    if(jsonSlot.has("slotId"))
                        slot.setSlotId(jsonSlot.optString("slotId"));
                    if(jsonSlot.has("adType"))
                        slot.setAdType(jsonSlot.optInt("adType"));
                    if(jsonSlot.has("siteId"))
                        slot.setSiteId(jsonSlot.optString("siteId"));

                    adSlots.add(slot);
                }
            }
        } catch (Exception e) {
            // Also a missing file, which getFromAssets gives as null: no slots.
            e.printStackTrace();
        }

        return adSlots;
    }

    /**
     * Joins all lines of the asset file without newlines. Returns null on any failure, such as a
     * missing file.
     */
    public static String getFromAssets(Context context ){
        try {
            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open("lh_config.info"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            StringBuilder result= new StringBuilder();
            while((line = bufReader.readLine()) != null){
                result.append(line);
            }
            bufReader.close();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static FSlot findAdSlotBySite(Context context, String siteId) {

        ArrayList<FSlot> adSlots = readSlotFromConfig(context);
        // A null or empty site id never matches.
        if (adSlots == null || adSlots.isEmpty() || TextUtils.isEmpty(siteId))
            return null;

        for (FSlot slot : adSlots) {

            // Comparing from the siteId side skips slots with a null site id; with duplicate site
            // ids the first in key iteration order wins.
            if (siteId.equals(slot.getSiteId()))
                return slot;
        }
        return null;
    }
}
