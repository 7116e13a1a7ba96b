/*
 * Checks the plug-in's ad manager and helpers. At application start, Umeng is started from the
 * packaged config on the next main-loop turn. A config without an app key only produces a log
 * line. Lifecycle calls feed Umeng's page and session tracking. Slot lookup by site reads the
 * config, and the Unity-or-native choice comes from manifest metadata. The advertising proxy's
 * object pool is also checked. Umeng calls are observed through UmengAgentSpy, whose static list
 * is cleared before each test.
 */
package com.dalnora.game.plugin.sdk;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.brivozo.host.UmengAgentSpy;
import com.dalnora.game.ad.plugin.meizu.AdvertisingProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final IFAdManager manager = FAdHelper.getAdManager();

    @Before
    public void clearUmeng() {
        UmengAgentSpy.calls.clear();
    }

    @Test
    public void applicationStartRunsAdapterAndStartsUmengFromConfig() {
        // Nothing reaches Umeng during the two calls themselves; the single init, with the key and
        // channel from the packaged config, appears only after the main loop is idled.
        manager.applicationAttachBaseContext(RuntimeEnvironment.getApplication(), null);
        manager.onApplicationCreate(RuntimeEnvironment.getApplication(), null);
        assertTrue(UmengAgentSpy.calls.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("init 5f1a0c7e8a1b2c3d4e5f6a7b meizu"), UmengAgentSpy.calls);
    }

    @Test
    public void applicationStartWithoutUmengKeyOnlyLogs() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Resources resources = mock(Resources.class);
        AssetManager assets = mock(AssetManager.class);
        when(resources.getAssets()).thenReturn(assets);
        // The mocked assets serve a config with a channel but no umengAppKey, so init must be
        // skipped and a log line naming the missing key written instead.
        when(assets.open("lh_config.info")).thenReturn(new ByteArrayInputStream("{\"umengChannel\":\"c\"}".getBytes()));
        manager.onApplicationCreate(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        }, null);
        ShadowLooper.idleMainLooper();
        assertTrue(UmengAgentSpy.calls.isEmpty());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("umengAppKey")));
    }

    @Test
    public void lifecycleReachesAdapterAndTracksPages() {
        // The activity is built but not created, so only the manager's own calls below drive the
        // lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        manager.onCreate(activity, null);
        manager.onStart(activity, null);
        manager.onRestart(activity, null);
        manager.onResume(activity, null);
        manager.onPause(activity, null);
        manager.onNewIntent(activity, new Intent(), null);
        manager.onStop(activity, null);
        manager.onDestroy(activity, null);
        // Of eight lifecycle calls only resume and pause reach Umeng: a page start named after the
        // activity's simple class name, then onResume, then a page end, then onPause.
        assertEquals(Arrays.asList("onPageStart Activity", "onResume", "onPageEnd Activity", "onPause"), UmengAgentSpy.calls);
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                manager.requiredPermissions(activity));
        // For a plain activity the exit call is expected to return false.
        assertFalse(manager.excuteSDKExit(activity, null));
    }

    @Test
    public void slotLookupBySite() {
        Application app = RuntimeEnvironment.getApplication();
        // The site name maps through the config to slot video01 as a rewarded video; an unknown
        // site and an empty site both give null.
        FSlot slot = FUtils.findAdSlotBySite(app, "video_site");
        assertEquals("video01", slot.getSlotId());
        assertEquals(IFAdType.RewardedVideo, slot.getAdType());
        assertNull(FUtils.findAdSlotBySite(app, "nowhere"));
        assertNull(FUtils.findAdSlotBySite(app, ""));
    }

    @Test
    public void slotLookupWithoutConfigFindsNothing() throws Exception {
        // adSlots is a static cache; clearing it makes the lookup read the config again, here from
        // mocked assets that throw FileNotFoundException.
        Field slots = FUtils.class.getDeclaredField("adSlots");
        slots.setAccessible(true);
        slots.set(null, null);
        final Resources resources = mock(Resources.class);
        AssetManager assets = mock(AssetManager.class);
        when(resources.getAssets()).thenReturn(assets);
        when(assets.open("lh_config.info")).thenThrow(new FileNotFoundException("lh_config.info"));
        try {
            assertNull(FUtils.findAdSlotBySite(new ContextWrapper(RuntimeEnvironment.getApplication()) {
                @Override
                public Resources getResources() {
                    return resources;
                }
            }, "video_site"));
        } finally {
            // Cleared again on the way out so later tests load the real config instead of seeing
            // the empty result from this one.
            slots.set(null, null);
        }
    }

    @Test
    public void unityAppUnlessMarkedNative() {
        Application app = RuntimeEnvironment.getApplication();
        // With no metadata the app counts as Unity; "lh_native" switches it to native and "unity"
        // switches it back.
        assertTrue(manager.isUnityApp(app));
        Bundle metaData = new Bundle();
        metaData.putString("LH_APP_TYPE", "lh_native");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertFalse(manager.isUnityApp(app));
        metaData.putString("LH_APP_TYPE", "unity");
        assertTrue(manager.isUnityApp(app));
    }

    @Test
    public void adPoolHandsOutNewestObjectOnce() {
        // The pool keeps only the newest object per code and hands it out once: after "second" is
        // popped, "first" is not returned and the pop gives null.
        AdvertisingProxy proxy = new AdvertisingProxy();
        proxy.pushAdObject("inter01", "first");
        proxy.pushAdObject("inter01", "second");
        assertEquals("second", proxy.popAdObject("inter01"));
        assertNull(proxy.popAdObject("inter01"));
    }
}
