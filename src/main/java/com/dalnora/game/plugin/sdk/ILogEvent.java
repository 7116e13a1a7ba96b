/*
 * Sends one Umeng event whose id names the ad type and whose single attribute is a key and value;
 * e.g. logAdEvent(ctx, id_banner, key_ad_click, "s1") sends event "ad_banner" with
 * {"ad_click":"s1"}.
 */
package com.dalnora.game.plugin.sdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 广告事件统计
 */
public class ILogEvent {
    private ILogEvent(){

    }


    public static String id_banner = "ad_banner";
    public static String id_interstitial = "ad_interstitial";
    public static String id_rewardedVideo   = "ad_rewardedVideo";
    public static String key_ad_impression = "ad_impression";
    public static String key_ad_play_completed = "ad_play_completed";
    public static String key_ad_click = "ad_click";

    public static void logAdEvent(Context context,String id,String key,String value){
        HashMap<String,String> map = new HashMap<>();
        map.put(key,value);
        MobclickAgent.onEvent(context,id,map);
    }
}
