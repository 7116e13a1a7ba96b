/*
 * A Robolectric shadow that replaces MobclickAgent's static methods, so each call appends one
 * formatted line to a shared list instead of reaching Umeng. Tests read the list to check the
 * order and content of analytics calls. Tests clear it before they run.
 */
package com.brivozo.host;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records what the plug-in hands to Umeng's MobclickAgent (and, through UmengConfigureSpy, to
 * UMConfigure), one line a call, instead of sending it.
 */
@Implements(MobclickAgent.class)
public class UmengAgentSpy {

    /**
     * Static and shared by every test and by UmengConfigureSpy; it is never cleared here.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    public static void onEvent(Context context, String id, Map<String, String> attributes) {
        // The map is printed with its own toString, so a click on banner01 appears as "onEvent
        // ad_banner {ad_click=banner01}".
        calls.add("onEvent " + id + " " + attributes);
    }

    @Implementation
    public static void onEvent(Context context, String id, String label) {
        calls.add("onEvent " + id + " " + label);
    }

    @Implementation
    public static void onPageStart(String page) {
        calls.add("onPageStart " + page);
    }

    @Implementation
    public static void onPageEnd(String page) {
        calls.add("onPageEnd " + page);
    }

    @Implementation
    public static void onResume(Context context) {
        calls.add("onResume");
    }

    @Implementation
    public static void onPause(Context context) {
        calls.add("onPause");
    }
}
