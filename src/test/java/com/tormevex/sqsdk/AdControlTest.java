/*
 * Robolectric tests for ad control through the GameHost rule. One test loads a banner, an
 * interstitial and a video, then checks that destroyAd releases them. The other checks that
 * onPause on a showing SQInterstitial pauses its media player.
 */
package com.tormevex.sqsdk;

import static org.junit.Assert.*;

import android.media.MediaPlayer;
import android.net.Uri;

import com.brivozo.host.GameHost;
import com.brivozo.host.Host;
import com.tormevex.listener.InterstitialListener;
import com.tormevex.sdk.ad.interstitial.AdBannerView;
import com.tormevex.sdk.ad.util.DownloadUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdControlTest {

    @Rule
    public final GameHost host = new GameHost();

    @Test
    public void destroyReleasesAllAdsAndBannersAreNeverAvailable() {
        // Polling each site starts its load, so all three kinds of ad are requested.
        for (String site : new String[]{"banner_site", "video_site", "inter_site"}) {
            host.game.adAvailable(site);
        }
        // Waits until the interstitial and video report available and a banner view has been added
        // to the container.
        Host.await(() -> host.manager.adAvailable(host.activity, "inter_site")
                && host.manager.adAvailable(host.activity, "video_site")
                && !GameHost.find(host.bannerContainer, AdBannerView.class).isEmpty());
        // The banner site reports false even while its banner is on screen, and an unknown site
        // reports false too.
        assertFalse(host.manager.adAvailable(host.activity, "banner_site"));
        assertFalse(host.manager.adAvailable(host.activity, "no_such_site"));
        // With null as the second argument, every ad loaded in this test is released and the
        // banner container is emptied.
        host.manager.destroyAd(host.activity, null);
        assertFalse(host.manager.adAvailable(host.activity, "inter_site"));
        assertFalse(host.manager.adAvailable(host.activity, "video_site"));
        assertEquals(0, host.bannerContainer.getChildCount());
    }

    @Test
    public void pausePausesTheInterstitialsVideo() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer is recorded as it is created, so the test can ask the real player
        // whether it is playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SQInterstitial interstitial = new SQInterstitial(host.activity, "inter01", "video01",
                GameHost.recorder(InterstitialListener.class, new ArrayList<>()));
        interstitial.loadInterstitialAd();
        File video = new File(DownloadUtils.cacheDir, "video01");
        Host.await(() -> interstitial.isInterstitialAdReady() && GameHost.videoDownloaded());
        Host.pass(0);
        // The info is registered for video01.mp4 in the cache dir, the file the player opens; a 10
        // s duration keeps it playing well past the 100 ms step.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.activity, Uri.fromFile(new File(video.getPath() + ".mp4"))),
                new ShadowMediaPlayer.MediaInfo(10_000, 0));
        interstitial.showInterstitialAd(host.activity);
        // 100 ms lets preparation, which has no delay, and the start of playback run.
        Host.pass(100);
        assertTrue(players.get(0).isPlaying());
        interstitial.onPause();
        assertFalse(players.get(0).isPlaying());
    }
}
