/*
 * Checks GGame, the shared instance that the ad manager reports as its listener. It turns ad
 * callbacks into "GSdk.method(json)" messages for Unity unless the app's metadata marks it native.
 * It also hides and shows the banner container for a site, vibrates on a shake and passes game and
 * ad events to Umeng. Each test binds the one instance to a fresh Robolectric activity and empties
 * the Umeng spy's record. Unity messages are read back from the log under UnityPlayer's tag.
 */
package com.brivozo.ad.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;

import com.brivozo.host.UmengAgentSpy;
import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.ILogEvent;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GGameTest {

    private Activity activity;
    /**
     * One instance serves every test, so whatever a test sets on it stays for the next; setUp
     * rebinds it to the new activity each time.
     */
    private final GGame game = GGame.getInstance();

    @Before
    public void setUp() {
        // The spy's list is static and keeps growing across tests, so it is emptied here to let
        // each test compare only the calls it made.
        UmengAgentSpy.calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game.setActivity(activity);
    }

    /**
     * Unity's messages are taken from the log entries under UnityPlayer.TAG, in the order they
     * were written.
     */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Fires all six listener callbacks for the same site, in the order the Unity test expects to
     * see their messages.
     */
    private void fireEveryCallback() {
        game.onAdLoaded("s1");
        game.onAdLoadError("s1");
        game.onAdCliked("s1");
        game.onAdClosed("s1");
        game.onAdImpressed("s1");
        game.onAdPlayCompleted("s1");
    }

    @Test
    public void callbacksReachUnityInAUnityApp() {
        assertSame(game, FAdHelper.getAdManager().getAdListener());
        fireEveryCallback();
        // Six callbacks give five messages: the load error sends nothing to Unity, onAdLoaded
        // arrives as onAdAvailable, and onAdCliked arrives as onAdClicked.
        assertEquals(Arrays.asList(
                "GSdk.onAdAvailable({\"adSite\":\"s1\"})",
                "GSdk.onAdClicked({\"adSite\":\"s1\"})",
                "GSdk.onAdClosed({\"adSite\":\"s1\"})",
                "GSdk.onAdImpressed({\"adSite\":\"s1\"})",
                "GSdk.onAdPlayCompleted({\"adSite\":\"s1\"})"), unityMessages());
    }

    @Test
    public void nativeAppSendsNothingToUnity() {
        Bundle metaData = new Bundle();
        metaData.putString("LH_APP_TYPE", "lh_native");
        // The app type is set after setUp has bound the activity, so this passes only if the type
        // is read when each callback arrives and not captured at binding.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        fireEveryCallback();
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void siteVisibilityShowsAndHidesBanner() {
        FrameLayout container = new FrameLayout(activity);
        game.setBannerContainer(container);
        // The value 4 leaves the container GONE, not merely invisible, and 0 makes it VISIBLE
        // again; each change is posted to the main loop, which is why the loop is idled before
        // every check.
        game.changeSiteVisibility("banner_site", 4);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, container.getVisibility());
        game.changeSiteVisibility("banner_site", 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void shakeVibratesForTheGivenTime() {
        // Only the duration of 300 ms is checked against the shadow vibrator; the third argument
        // is not checked.
        GGame.runShake(activity, 300, 128);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void gameAndAdEventsGoToUmeng() {
        game.logEvent("level_up", "3");
        ILogEvent.logAdEvent(activity, ILogEvent.id_banner, ILogEvent.key_ad_click, "banner01");
        // The strings follow the spy's formats: a label call gives "onEvent id label", and a map
        // call prints the map, so a banner click for banner01 becomes ad_banner with
        // {ad_click=banner01}.
        assertEquals(Arrays.asList("onEvent level_up 3", "onEvent ad_banner {ad_click=banner01}"), UmengAgentSpy.calls);
    }
}
