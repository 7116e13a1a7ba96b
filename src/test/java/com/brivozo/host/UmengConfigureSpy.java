/*
 * Shadows UMConfigure.init so that it only appends "init appKey channel" to UmengAgentSpy's list,
 * keeping initialisation and events in one ordered record.
 */
package com.brivozo.host;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UMConfigure.class)
public class UmengConfigureSpy {

    @Implementation
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UmengAgentSpy.calls.add("init " + appKey + " " + channel);
    }
}
