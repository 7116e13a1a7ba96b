package com.tormevex.sdk.ad.interstitial;

import static com.brivozo.host.GameHost.find;
import static com.brivozo.host.GameHost.unity;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.brivozo.host.GameHost;
import com.brivozo.host.Host;
import com.brivozo.host.UmengAgentSpy;
import com.tormevex.listener.InterstitialListener;
import com.tormevex.sqsdk.SQInterstitial;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private static final String SITE = "inter_site";
    @Rule
    public final GameHost host = new GameHost();

    /**
     * Waits for Unity's onAdAvailable, after which the same poll reports the ad as ready.
     */
    private void load() {
        // The game polls again while the ad loads; that load is kept.
        assertFalse(host.game.adAvailable(SITE));
        assertFalse(host.game.adAvailable(SITE));
        Host.await(() -> unity().contains(unity("onAdAvailable", SITE)));
        assertTrue(host.game.adAvailable(SITE));
    }

    /**
     * Displays the loaded ad and returns the window it opened once Unity has heard of the
     * impression.
     */
    private View show() {
        host.game.displayAd(SITE);
        Host.await(() -> unity().contains(unity("onAdImpressed", SITE)));
        return window();
    }

    /**
     * The ad's window is taken as the last view added to the activity's window manager.
     */
    private View window() {
        WindowManager windowManager = (WindowManager) host.activity.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
        return windows.get(windows.size() - 1);
    }

    @Test
    public void interstitialLoadsShowsTracksIsClickedAndCloses() throws Exception {
        load();
        // adtype 3 marks an interstitial request.
        assertEquals(3, host.server.lastRequest("inter01").getJSONObject("adslot").getInt("adtype"));
        View window = show();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // In portrait the window keeps the ad's full 300 by 250 and is an ordinary application
        // window.
        assertEquals(300, params.width);
        assertEquals(250, params.height);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, params.type);
        assertTrue(UmengAgentSpy.calls.contains("onEvent ad_interstitial {ad_impression=inter01}"));
        Host.await(() -> host.server.hits("/track/inter01/show") == 1);

        GameHost.tap(find(window, AdWebView.class).get(0));
        assertTrue(unity().contains(unity("onAdClicked", SITE)));

        // The close button removes the window, reports play completed, and leaves nothing
        // available until the next load.
        find(window, ImageButton.class).get(0).performClick();
        assertNull(window.getParent());
        assertTrue(unity().contains(unity("onAdPlayCompleted", SITE)));
        assertFalse(host.game.adAvailable(SITE));
    }

    @Test
    public void showingAClosedAdAgainReportsNoData() {
        List<String> events = new ArrayList<>();
        // Uses the SDK class directly with a recording listener, so its own callbacks are checked
        // without GGame in between.
        SQInterstitial ad = new SQInterstitial(host.activity, "inter01", "", GameHost.recorder(InterstitialListener.class, events));
        ad.loadInterstitialAd();
        Host.await(ad::isInterstitialAdReady);
        ad.showInterstitialAd(host.activity);
        find(window(), ImageButton.class).get(0).performClick();
        // A second show after closing reports "no data", and onInterstitialAdShow is counted once,
        // so no empty window opens.
        ad.showInterstitialAd(host.activity);
        assertTrue(events.contains("onInterstitialAdFailed no data"));
        assertEquals("no empty window", 1, Collections.frequency(events, "onInterstitialAdShow"));
    }

    @Test
    public void landscapeWindowFitsTheShortSide() {
        // In landscape the short side is the screen height; the width is that minus 55 and the
        // height keeps 250:300, so a 320 px side gives a width of 265 and a height of 250*265/300
        // = 220.
        RuntimeEnvironment.setQualifiers("+land");
        load();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) show().getLayoutParams();
        int shortSide = host.activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(shortSide - 55, params.width);
        assertEquals(250 * (shortSide - 55) / 300, params.height);
    }

    @Test
    public void showBeforeReadyReloads() {
        List<String> events = host.record();
        // The first load fails against the unreachable port and gives exactly one event; the real
        // server is then restored.
        System.setProperty("tormevex.server", "http://127.0.0.1:1");
        host.game.adAvailable(SITE);
        Host.await(() -> events.size() == 1);
        System.setProperty("tormevex.server", host.server.url());
        // The last request time is static and holds back an immediate retry, so it is reset to let
        // the display start a new request.
        AdLoader.lastRequestTime = 0;
        host.game.displayAd(SITE);
        Host.await(() -> events.contains("onAdLoaded " + SITE));
        // Showing before the ad is ready starts a load that reports onAdLoaded, and only that one
        // request reaches the server.
        assertEquals(1, host.server.hits("/Api/AdTrack/index"));
    }

    @Test
    public void loadGatesEndInLoadError() throws Exception {
        List<String> events = host.record();
        ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the load ends in "network error!" without a request; the saved
        // network is restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.game.adAvailable(SITE);
        Host.await(() -> events.contains("onAdLoadError inter_siteerror:network error!"));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The ad made offline loads once the network is back.
        host.server.ad("inter01").getJSONObject("config").put("status", false).put("frequency", 0);
        // The disabled config with frequency 0 is served with this load; the ad still loads, and
        // later loads are refused.
        host.game.displayAd(SITE);
        Host.await(() -> events.contains("onAdLoaded " + SITE));
        String noData = "onAdLoadError inter_siteerror:no data";
        // Later loads end in "no data" without a request, even after the request timer is reset.
        host.manager.loadAd(host.activity, SITE);
        Host.await(() -> events.contains(noData));
        AdLoader.lastRequestTime = 0;
        host.manager.loadAd(host.activity, SITE);
        Host.await(() -> events.stream().filter(noData::equals).count() == 2);
        // A stored config with only frequency 0 and no status gives "no data" too, and the server
        // still counts one request.
        AdConfig.put("inter01", new JSONObject().put("frequency", 0));
        AdLoader.lastRequestTime = 0;
        host.manager.loadAd(host.activity, SITE);
        Host.await(() -> events.stream().filter(noData::equals).count() == 3);
        assertEquals(1, host.server.hits("/Api/AdTrack/index"));
        // A new session starts the count afresh.
        for (int session = SessionInfo.getSessionId(); session == SessionInfo.getSessionId(); ) {
            // start is called until the session id changes, since a single call may keep the same
            // id; in the new session the load reaches the server again.
            SessionInfo.start(host.activity);
        }
        AdLoader.lastRequestTime = 0;
        host.manager.loadAd(host.activity, SITE);
        Host.await(() -> host.server.hits("/Api/AdTrack/index") == 2);
    }
}
