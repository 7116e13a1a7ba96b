/*
 * Robolectric tests that drive a rewarded video ad through the game-facing calls of the GameHost
 * rule, checking the window, the tracking hits on the local server and the messages sent back to
 * the game. setUp loads the video once, and each test then registers how ShadowMediaPlayer should
 * treat the cached file before play() shows the ad. Time is moved with Host.pass, so countdowns
 * and completion are checked at exact points. The tests cover the countdown and close button, a
 * tap on the video, a player error, and how the end page handles each kind of link.
 */
package com.tormevex.sdk.ad.interstitial;

import static com.brivozo.host.GameHost.find;
import static com.brivozo.host.GameHost.unity;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivozo.host.GameHost;
import com.brivozo.host.Host;
import com.brivozo.host.UmengAgentSpy;
import com.tormevex.sdk.ad.util.DownloadUtils;
import com.tormevex.sdk.ad.video.VideoPlayerView;
import com.tormevex.sdk.service.DownloadService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The site name the game passes on every call; the ad request for it is looked up on the
     * server under code video01.
     */
    private static final String SITE = "video_site";
    @Rule
    public final GameHost host = new GameHost();
    /**
     * The cached video as a ShadowMediaPlayer data source; a test registers media info or an
     * exception against it, which decides whether playback succeeds and how long it lasts.
     */
    private DataSource video;

    @Before
    public void setUp() throws Exception {
        // The game polls again while the video loads; that load is kept.
        assertFalse(host.game.adAvailable(SITE));
        // Both polls must report false, and the single hit on the request path below shows that
        // two polls made one request.
        assertFalse(host.game.adAvailable(SITE));
        awaitVideo();
        assertEquals(1, host.server.hits("/Api/AdTrack/index"));
        assertEquals(6, host.server.lastRequest("video01").getJSONObject("adslot").getInt("adtype"));
        assertTrue(unity().contains(unity("onAdAvailable", SITE)));
        // The path must match the file the player opens, or the media info registered against it
        // would not apply.
        video = DataSource.toDataSource(host.activity, Uri.fromFile(new File(DownloadUtils.cacheDir, "video01.mp4")));
    }

    /**
     * Waits until the manager reports the site available and the download has finished, then calls
     * Host.pass(0) so work already queued runs before the caller goes on.
     */
    private void awaitVideo() {
        Host.await(() -> host.manager.adAvailable(host.activity, SITE) && GameHost.videoDownloaded());
        Host.pass(0);
    }

    /**
     * The ad is shown in its own window, which is the view added last to the window manager, so
     * the last entry of the shadow's list is returned.
     */
    private ViewGroup play() {
        host.game.displayAd(SITE);
        Host.pass(0);
        WindowManager windowManager = (WindowManager) host.activity.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
        return (ViewGroup) windows.get(windows.size() - 1);
    }

    @Test
    public void videoPlaysCountsDownCompletesAndCloses() {
        // An interstitial loaded later keeps its own listener: the video's events still reach the video's.
        host.game.adAvailable("inter_site");
        Host.await(() -> unity().contains(unity("onAdAvailable", "inter_site")));
        // MediaInfo(10_000, 0) gives a 10 s video with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ViewGroup window = play();
        Host.await(() -> host.server.hits("/track/video01/start") == 1);
        // At 1 s the countdown reads 5 and there is no close button yet; by 6 s the countdown view
        // has been removed and the close button is present.
        Host.pass(1_000);
        TextView countdown = find(window, TextView.class).get(0);
        assertEquals("5", countdown.getText().toString());
        assertTrue(find(window, ImageButton.class).isEmpty());
        Host.pass(5_000);
        assertNull(countdown.getParent());
        ImageButton close = find(window, ImageButton.class).get(0);

        // This step ends at 11 s, past the 10 s duration, so completion has fired.
        Host.pass(5_000);
        assertTrue(unity().contains(unity("onAdPlayCompleted", SITE)));
        assertTrue(UmengAgentSpy.calls.contains("onEvent ad_rewardedVideo {ad_play_completed=video01}"));
        Host.await(() -> host.server.hits("/track/video01/complete") == 1);
        // After completion the player is hidden and the end page's container is shown.
        assertEquals(View.GONE, find(window, VideoPlayerView.class).get(0).getVisibility());
        assertEquals(View.VISIBLE, ((View) find(window, AdWebView.class).get(0).getParent()).getVisibility());

        close.performClick();
        assertNull(window.getParent());
        assertTrue(unity().contains(unity("onAdClosed", SITE)));

        // Shown again, not ready: the same video reloads, and its next showing counts down from 5.
        AdLoader.lastRequestTime = 0;
        host.game.displayAd(SITE);
        awaitVideo();
        // At 1 s into the second showing the countdown again reads 5, so it starts over for each
        // showing.
        window = play();
        Host.pass(1_000);
        assertEquals("5", find(window, TextView.class).get(0).getText().toString());
    }

    @Test
    public void tapSkipsToEndPageWithCloseButton() throws Exception {
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ViewGroup window = play();
        Thread.sleep(1_100);
        VideoPlayerView player = find(window, VideoPlayerView.class).get(0);
        player.performClick();
        // A tap reports video_click, hides the player and shows the end page, and one second later
        // a single close button is there.
        Host.await(() -> host.server.hits("/track/video01/video_click") == 1);
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, ((View) find(window, AdWebView.class).get(0).getParent()).getVisibility());
        Host.pass(1_000);
        assertEquals(1, find(window, ImageButton.class).size());
    }

    @Test
    public void playerErrorReportsClosed() throws Exception {
        // The exception makes the player fail, and the game is told the ad closed.
        ShadowMediaPlayer.addException(video, new IOException("bad video"));
        play();
        assertTrue(unity().contains(unity("onAdClosed", SITE)));
    }

    @Test
    public void endPageLinks() throws Exception {
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ViewGroup window = play();
        AdWebView endPage = find(window, AdWebView.class).get(0);
        ShadowWebView page = Shadow.extract(endPage);
        Application app = RuntimeEnvironment.getApplication();

        // tel and sms links are handled by the client, which returns true and starts an activity
        // with the same URI.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(endPage, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(host.activity).getNextStartedActivity().getData());
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(endPage, "sms:10086"));
        assertEquals(Uri.parse("sms:10086"), shadowOf(host.activity).getNextStartedActivity().getData());
        String landing = host.server.url() + "/landing/video01";
        // A landing page link loads inside the page itself, and the ad window stays open.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(endPage, landing));
        assertEquals(landing, page.getLastLoadedUrl());
        assertNotNull(window.getParent());
        // A market link starts an activity, removes the ad window and reports it closed.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(endPage, "market://details?id=com.example.game"));
        assertEquals("market", shadowOf(host.activity).getNextStartedActivity().getData().getScheme());
        assertNull(window.getParent());
        assertTrue(unity().contains(unity("onAdClosed", SITE)));

        String apk = host.server.url() + "/files/game.apk";
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(endPage, apk));
        // The wait requires four click hits in total across the links above and one
        // download_start.
        Host.await(() -> host.server.hits("/track/video01/click") == 4
                && host.server.hits("/track/video01/download_start") == 1);
        // The download service is not run by itself here, so the test builds it from the recorded
        // intent and starts it to perform the download.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(apk, service.getStringExtra(RequestKeys.URL));
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        Host.await(() -> host.server.hits("/track/video01/download_end") == 1);
        // When the download ends, an install activity is started with the package archive MIME
        // type and the path of a file that exists.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).exists());
    }
}
