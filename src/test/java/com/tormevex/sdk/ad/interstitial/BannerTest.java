package com.tormevex.sdk.ad.interstitial;

import static com.brivozo.host.GameHost.find;
import static com.brivozo.host.GameHost.unity;
import static org.junit.Assert.*;

import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import java.util.List;

import com.brivozo.host.GameHost;
import com.brivozo.host.Host;
import com.brivozo.host.UmengAgentSpy;

import com.tormevex.sdk.ad.net.HttpClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives banner01 on banner_site through GameHost's activity and ad server. It covers the request
 * fields, the impression and click tracking sent to Unity, Umeng and the server, and closing. It
 * covers refreshing, which waits for window focus and switches between two web views. It also
 * covers stopping when the config is disabled or its frequency is spent, and resuming in a new
 * session. Time is moved on the main loop's clock with Host.pass; Host.await covers the HTTP work
 * that runs in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private static final String SITE = "banner_site";
    @Rule
    public final GameHost host = new GameHost();

    /**
     * Counts ad requests, as opposed to the per-ad show tracking hits.
     */
    private int requests() {
        return host.server.hits("/Api/AdTrack/index");
    }

    private void showBanner() {
        // The first poll reports no ad but starts the banner's load and display; the helper then
        // waits until Unity hears of the impression.
        assertFalse(host.game.adAvailable(SITE));
        Host.await(() -> unity().contains(unity("onAdImpressed", SITE)));
    }

    @Test
    public void bannerShowsTracksClosesAndIsClicked() throws Exception {
        showBanner();
        AdBannerView banner = find(host.bannerContainer, AdBannerView.class).get(0);
        JSONObject request = host.server.lastRequest("banner01");
        // adtype 2 marks a banner request, while the interstitial tests expect 3; the size sent is
        // 320 by 50.
        assertEquals(2, request.getJSONObject("adslot").getInt("adtype"));
        assertEquals(4, request.getInt("sdktype"));
        assertEquals(320, request.getInt("adwidth"));
        assertEquals(50, request.getInt("adheight"));
        assertTrue(request.getJSONObject("device").has("model"));
        assertTrue(request.getJSONObject("session").has("sessionId"));
        assertTrue(UmengAgentSpy.calls.contains("onEvent ad_banner {ad_impression=banner01}"));
        Host.await(() -> host.server.hits("/track/banner01/show") == 1);

        // Keeps the web view from before the close to prove that the refresh later shows a
        // different one.
        AdWebView closed = find(banner.viewSwitcher, AdWebView.class).get(0);
        // The close button empties the switcher and reports play completed to Unity.
        find(banner, ImageButton.class).get(0).performClick();
        assertTrue(unity().contains(unity("onAdPlayCompleted", SITE)));
        assertEquals(0, banner.viewSwitcher.getChildCount());
        // The refresh needs window focus; with focus, 119 s later there has been no second
        // request, and one more second brings it, so the close defers the next banner by 120 s.
        host.controller.windowFocusChanged(true);
        Host.pass(119_000);
        assertEquals(1, requests());
        Host.pass(1_000);
        Host.await(() -> host.server.hits("/track/banner01/show") == 2);
        assertEquals(2, requests());
        assertNotSame("the new ad shows", closed, find(banner.viewSwitcher, AdWebView.class).get(0));

        // A tap on the ad reports the click to Unity and Umeng and removes the banner from its
        // container.
        GameHost.tap(find(banner, AdWebView.class).get(0));
        assertTrue(unity().contains(unity("onAdClicked", SITE)));
        assertTrue(UmengAgentSpy.calls.contains("onEvent ad_banner {ad_click=banner01}"));
        assertEquals(0, host.bannerContainer.getChildCount());
    }

    @Test
    public void refreshFetchesWithFocusAndSwitchesBanners() {
        showBanner();
        AdBannerView banner = find(host.bannerContainer, AdBannerView.class).get(0);
        ViewSwitcher switcher = banner.viewSwitcher;
        // Without focus 20 s pass with no new request; once focus is given the next 20 s bring
        // one.
        Host.pass(20_000);
        assertEquals("no focus, no fetch", 1, requests());
        host.controller.windowFocusChanged(true);
        Host.pass(20_000);
        Host.await(() -> host.server.hits("/track/banner01/show") == 2);
        // After a refresh the switcher holds two children and shows the second, which holds the
        // spare web view.
        assertEquals(2, switcher.getChildCount());
        assertEquals(1, switcher.getDisplayedChild());
        assertSame(banner.spareWebView, find(switcher.getChildAt(1), AdWebView.class).get(0));
        Host.pass(20_000);
        Host.await(() -> host.server.hits("/track/banner01/show") == 3);
        // A further refresh still leaves two children with the second displayed, so old views are
        // dropped rather than piling up.
        assertEquals(2, switcher.getChildCount());
        assertEquals(1, switcher.getDisplayedChild());
        assertEquals(3, requests());
    }

    @Test
    public void disabledOrSpentBannerStopsRequesting() throws Exception {
        JSONObject config = host.server.ad("banner01").getJSONObject("config");
        config.put("status", false);
        showBanner();
        host.controller.windowFocusChanged(true);
        Host.pass(40_000);
        assertEquals("disabled", 1, requests());
        // Storing status true with frequency 2 directly in AdConfig allows two more shows, at 20 s
        // and 40 s, and the next 40 s bring no request, giving 3 in all.
        AdConfig.put("banner01", config.put("status", true).put("frequency", 2));
        Host.pass(20_000);
        Host.await(() -> host.server.hits("/track/banner01/show") == 2);
        Host.pass(20_000);
        Host.await(() -> host.server.hits("/track/banner01/show") == 3);
        Host.pass(40_000);
        assertEquals("frequency spent", 3, requests());
        // start is called until the session id really changes, since a single call may keep the
        // same id; the new session lets a fourth request through.
        for (int session = SessionInfo.getSessionId(); session == SessionInfo.getSessionId(); ) {
            SessionInfo.start(host.activity);
        }
        Host.pass(20_000);
        Host.await(() -> requests() == 4);
    }

    @Test
    public void failedRequestReportsLoadError() {
        List<String> events = host.record();
        // Port 1 on the loopback address is unreachable, so the load fails; the recorder joins the
        // method and its argument, giving "banner_site" followed directly by "error:".
        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        host.game.adAvailable(SITE);
        Host.await(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("onAdLoadError banner_siteerror:"));
    }
}
