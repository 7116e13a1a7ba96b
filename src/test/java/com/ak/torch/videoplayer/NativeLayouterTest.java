/*
 * Checks, under Robolectric, how a NativeLayouter built over a PlayerContext changes the player's
 * views and state as playback events arrive through the context's PlaybackObserver. setUp wires a
 * MediaPlayer, prepared against a shadowed 60 second clip, into a ViewHolder together with the
 * controller, seek bar, time and title texts, error view and a background with cover and loading
 * levels. Where a change is posted, the tests drain the main looper before asserting. assertShown
 * checks every Part on each call.
 */
package com.ak.torch.videoplayer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.ak.torch.videoplayer.control.PlayerContext;
import com.ak.torch.videoplayer.control.PlayerStateMachine.Part;
import com.ak.torch.videoplayer.layouter.NativeLayouter;
import com.ak.torch.videoplayer.model.PlayerState.State;
import com.ak.torch.videoplayer.model.ViewHolder;
import com.ak.torch.videoplayer.observer.PlaybackObserver;
import com.ak.torch.videoplayer.status.PlaybackStatus;
import com.ak.torch.videoplayer.widget.BackgroundView;
import com.ak.torch.videoplayer.widget.Controller;
import com.ak.torch.videoplayer.widget.ErrorView;
import com.ak.torch.videoplayer.widget.MediaSource;
import com.ak.torch.videoplayer.widget.PlayerView;
import com.ak.torch.videoplayer.widget.SeekBar;
import com.ak.torch.videoplayer.widget.TimeTextView;
import com.ak.torch.videoplayer.widget.TitleView;
import com.brivozo.host.Host;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NativeLayouterTest {

    private PlayerContext player;
    private PlaybackObserver events;
    private Controller controller;
    private ViewHolder views;
    private MediaPlayer media;
    private NativeLayouter layouter;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataSource clip = DataSource.toDataSource("clip.mp4");
        // ShadowMediaPlayer needs media info for a data source before prepare; a 60_000 ms
        // duration with a 0 ms preparation delay lets prepare finish at once.
        ShadowMediaPlayer.addMediaInfo(clip, new ShadowMediaPlayer.MediaInfo(60_000, 0));
        media = new MediaPlayer();
        media.setDataSource("clip.mp4");
        media.prepare();
        controller = new Controller(activity);
        BackgroundView background = new BackgroundView(activity);
        LevelListDrawable levels = new LevelListDrawable();
        // The two levels get distinct drawables, so the tests can tell cover from loading by the
        // drawable's current level.
        levels.addLevel(BackgroundView.LEVEL_COVER, BackgroundView.LEVEL_COVER, new ColorDrawable(Color.DKGRAY));
        levels.addLevel(BackgroundView.LEVEL_LOADING, BackgroundView.LEVEL_LOADING, new ColorDrawable(Color.BLACK));
        background.setBackground(levels);
        SeekBar seekBar = new SeekBar(activity);
        // The max equals the clip length, so seek-bar progress uses the same millisecond values as
        // the events.
        seekBar.setMax(60_000);
        views = new ViewHolder(new PlayerView(activity), controller, seekBar, new TimeTextView(activity),
                new TitleView(activity), new ErrorView(activity), background, new MediaSource(media));
        player = new PlayerContext(activity, views);
        events = player.playbackObserver();
        layouter = new NativeLayouter(player);
    }

    /**
     * TITLE is read from the title view and every other Part from the controller.
     */
    private boolean shown(Part part) {
        View view = part == Part.TITLE ? views.titleView() : controller.part(part);
        return view.getVisibility() == View.VISIBLE;
    }

    private void assertShown(Part... parts) {
        for (Part part : Part.values()) {
            // Every Part is compared, not just the listed ones, so an unexpected visible part
            // fails with that part's name as the message; with no arguments it asserts that all
            // parts are hidden.
            assertEquals(part.name(), Arrays.asList(parts).contains(part), shown(part));
        }
    }

    @Test
    public void layoutFollowsPlayback() {
        // Start shows the player view and the controller, with the play button as the only visible
        // part.
        events.onVideoStart(0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, views.playerView().getVisibility());
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertShown(Part.PLAY_BUTTON);

        // Position 5_000 of 60_000 ms puts the seek bar at 5_000 and the time text at 00:05, sets
        // the state to PLAYING and switches the background to its loading level.
        events.onProgressUpdate(5_000, 60_000, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(5_000, views.seekBar().getProgress());
        assertEquals("00:05", views.timeTextView().getText().toString());
        assertEquals(State.PLAYING, player.playerState().getState());
        assertEquals(BackgroundView.LEVEL_LOADING, views.backgroundView().getBackground().getLevel());

        // The seek update is asserted with no looper drain, so it must reach the secondary
        // progress and the title text at once: 30_000 ms shows as 00:30.
        events.onSeekUpdate(30_000);
        assertEquals(30_000, views.seekBar().getSecondaryProgress());
        assertEquals("00:30", views.titleView().getText().toString());

        // Completion stops the player and leaves only the end state and the replay button visible,
        // again with no looper drain.
        events.onComplete();
        assertEquals(State.STOPPED, player.playerState().getState());
        assertShown(Part.END_STATE, Part.REPLAY_BUTTON);

        // Replay sets the state to REPLAY and puts the background back on its cover level.
        events.onReplay(0);
        ShadowLooper.idleMainLooper();
        assertEquals(State.REPLAY, player.playerState().getState());
        assertEquals(BackgroundView.LEVEL_COVER, views.backgroundView().getBackground().getLevel());
    }

    @Test
    public void pauseAndSeekCompletionShowTheEndState() {
        events.onVideoStart(0);
        // The bars are shown and applied first, so the seek completion has visible parts to hide.
        player.stateMachine().showBottomBar();
        player.stateMachine().showTitleBar();
        player.stateMachine().apply();
        // Seek completion disables the player switch, stops playback and leaves only the play
        // button visible.
        events.onSeekComplete(0);
        assertFalse(player.playerSwitch().isEnabled());
        assertEquals(State.STOPPED, player.playerState().getState());
        assertShown(Part.PLAY_BUTTON);

        events.onVideoStart(0);
        // A pause request after a new start also ends in STOPPED, with the cover background.
        events.onPauseRequest(0);
        ShadowLooper.idleMainLooper();
        assertEquals(State.STOPPED, player.playerState().getState());
        assertEquals(BackgroundView.LEVEL_COVER, views.backgroundView().getBackground().getLevel());
    }

    @Test
    public void errorsAndBufferingShowTips() {
        // Error code 1 shows the primary tip and leaves the state at IDLE.
        events.onVideoError(1);
        ShadowLooper.idleMainLooper();
        assertEquals(ErrorView.PRIMARY_TIP, views.errorView().getText().toString());
        assertEquals(State.IDLE, player.playerState().getState());

        // With playback marked PAUSED, a buffer change to 40 shows the secondary tip, and the
        // media is not playing.
        player.playbackStatus().setState(PlaybackStatus.PAUSED);
        events.onBufferChanged(40);
        ShadowLooper.idleMainLooper();
        assertEquals(ErrorView.SECONDARY_TIP, views.errorView().getText().toString());
        assertFalse(media.isPlaying());

        // After a start, a buffer change to 80 brings back the primary tip and the media plays,
        // while the state stays IDLE.
        events.onVideoStart(0);
        events.onBufferChanged(80);
        ShadowLooper.idleMainLooper();
        assertEquals(ErrorView.PRIMARY_TIP, views.errorView().getText().toString());
        assertTrue(media.isPlaying());
        assertEquals(State.IDLE, player.playerState().getState());

        // A further buffer change to 90 leaves the media not playing again.
        events.onBufferChanged(90);
        ShadowLooper.idleMainLooper();
        assertFalse(media.isPlaying());
    }

    @Test
    public void textureClickTogglesControlsThatHideByThemselves() {
        // A texture click is ignored while the playback status is idle.
        player.componentObserver().onTextureClick(views.playerView());
        assertFalse("ignored while idle", shown(Part.BOTTOM_BAR));
        player.playbackStatus().setState(PlaybackStatus.PLAYING);
        // While playing, one click shows the six control parts and a second click hides them all.
        player.componentObserver().onTextureClick(views.playerView());
        assertShown(Part.BOTTOM_BAR, Part.SPINNER, Part.TOP_BAR, Part.TITLE, Part.CONTROLS, Part.SKIP);
        player.componentObserver().onTextureClick(views.playerView());
        assertShown();

        player.componentObserver().onTextureClick(views.playerView());
        assertTrue(shown(Part.BOTTOM_BAR));
        // Waits via Host.await until the bottom bar is hidden; the elapsed time must exceed
        // 1_500_000_000 ns, which is 1.5 s, so the bar hides by itself only after that delay.
        long start = System.nanoTime();
        Host.await(() -> !shown(Part.BOTTOM_BAR));
        assertTrue(System.nanoTime() - start > 1_500_000_000L);
        assertShown();
    }

    @Test
    public void destroyStopsListening() {
        player.playbackStatus().setState(PlaybackStatus.PLAYING);
        player.componentObserver().onTextureClick(views.playerView());
        // After destroy, neither completion nor a further texture click changes the layout, so the
        // parts shown by the earlier click stay visible.
        layouter.destroy();
        events.onComplete();
        player.componentObserver().onTextureClick(views.playerView());
        assertShown(Part.BOTTOM_BAR, Part.SPINNER, Part.TOP_BAR, Part.TITLE, Part.CONTROLS, Part.SKIP);
        try {
            // 2.5 s is longer than the 1.5 s auto-hide above; the bottom bar still shows after the
            // looper drain, so destroy also stopped the hide timer.
            Thread.sleep(2_500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("the hide timer stopped", shown(Part.BOTTOM_BAR));
    }
}
