/*
 * Runs the whole ad flow in one JUnit method under Robolectric. It starts a local AdServer, stores
 * its url under HttpClient.SERVER_PROPERTY, and builds and resumes GameActivity. Site ids come
 * from the config's LHSlot_ entries. The driver checks availability twice, displays each site,
 * closes any window that opens, and toggles the first site's visibility. Between steps, run() lets
 * wall-clock time pass while calling Host.pass(0), then prints each new Unity-tagged log line.
 */
package com.brivozo.example;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.brivozo.ad.game.GGame;
import com.brivozo.host.GameHost;
import com.brivozo.host.Host;
import com.dalnora.game.plugin.sdk.FUtils;
import com.tormevex.sdk.ad.net.HttpClient;
import com.tormevex.sdk.ad.util.DownloadUtils;
import com.tormevex.server.AdServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's scripts, run under Robolectric against the ad server stand-in: they ask GGame for each
 * site in lh_config.info, show it, and print what Unity receives. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDriver {

    /**
     * Index of the first Unity log item not yet printed; run() advances it, so each line is
     * printed once across all calls.
     */
    private int printed;
    private GameActivity activity;

    @Test
    public void play() throws Exception {
        AdServer server = AdServer.start();
        // Set before the activity is built, so the value is there when GameActivity.onCreate runs.
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GGame game = GGame.getInstance();

        JSONObject config = new JSONObject(FUtils.getFromAssets(activity));
        List<String> sites = new ArrayList<>();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each slot's value is JSON inside a string and is parsed again for siteId: a value
            // like {"siteId":"s1"} adds s1, one without siteId adds an empty id, and one that is
            // not JSON object text throws JSONException.
            if (key.startsWith("LHSlot_")) {
                sites.add(new JSONObject(config.optString(key)).optString("siteId"));
            }
        }
        for (String site : sites) {
            say("game: adAvailable(" + site + ") = " + game.adAvailable(site));
        }
        run(3000);
        for (String site : sites) {
            say("game: adAvailable(" + site + ") = " + game.adAvailable(site));
        }

        // The device's media player knows the downloaded video as a 10 s clip.
        File video = new File(DownloadUtils.cacheDir, "video01.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(video)), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        for (String site : sites) {
            say("game: displayAd(" + site + ")");
            game.displayAd(site);
            run(500);
            View window = window();
            // window() gives null when the newest window is still the activity's decor view, so a
            // display that opened no window is skipped.
            if (window != null) {
                // 12 000 is more than the 10 000 ms clip length registered above.
                Host.pass(12_000);
                List<ImageButton> close = GameHost.find(window, ImageButton.class);
                say("player: taps close");
                // Taps the last ImageButton found; with none found, get(-1) throws
                // IndexOutOfBoundsException.
                close.get(close.size() - 1).performClick();
                run(500);
            }
        }
        FrameLayout banner = GGame.getInstance().getBannerContainer();
        // GONE is 8 and VISIBLE is 0, so the lines print ", 8)" then ", 0)"; an empty site list
        // throws at sites.get(0).
        for (int visibility : new int[]{View.GONE, View.VISIBLE}) {
            game.changeSiteVisibility(sites.get(0), visibility);
            run(100);
            say("game: changeSiteVisibility(" + sites.get(0) + ", " + visibility + "): banner visible = " + (banner.getVisibility() == View.VISIBLE));
        }
        server.stop();
    }

    private View window() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
        View last = views.get(views.size() - 1);
        return last == activity.getWindow().getDecorView() ? null : last;
    }

    /**
     * Lets the device run for a while of real time, printing what Unity receives meanwhile.
     */
    private void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // With 20 ms sleeps, run(500) makes roughly 25 passes.
        while (System.currentTimeMillis() < end) {
            Host.pass(0);
            Thread.sleep(20);
        }
        // Logs are read only after the wait, so lines logged during it are printed together at the
        // end.
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (; printed < messages.size(); printed++) {
            say("Unity <- " + messages.get(printed).msg);
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
