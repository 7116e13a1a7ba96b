package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, which hosts the plug-in in a real game: it logs each message that
 * the plug-in sends to a game object instead of delivering it to a script. Not part of the plug-in.
 */
public class UnityPlayer {

    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
