/*
 * Builds one player by hand from plain views, a shadow MediaPlayer prepared with a 90 000 ms clip,
 * and a two-level background drawable. These go through a ViewHolder into a PlayerContext, and a
 * NativeLayouter is attached. The driver then fires events straight into the context's playback
 * observer, plus one texture click through its component observer, and calls show() after each.
 * show() drains the main looper so work posted through AsyncTaskUtil has landed. It then condenses
 * the state, visible parts, seek bar, texts, background level and switch into one line and prints
 * it, or "no change" when it equals the previous line.
 */
package com.brivozo.example;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.ak.torch.videoplayer.control.PlayerContext;
import com.ak.torch.videoplayer.control.PlayerStateMachine.Part;
import com.ak.torch.videoplayer.layouter.NativeLayouter;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The torch layouter as a player drives it: a player context with its views, a few playback
 * events and texture clicks, and what each changes. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TorchDriver {

    private ViewHolder views;
    private PlayerContext player;
    /**
     * Last printed state line; starting empty makes the first show() print in full.
     */
    private String before = "";

    @Test
    public void drive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MediaInfo(90_000, 0) gives a 90 000 ms duration with no preparation delay, registered
        // before the MediaPlayer below uses that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("trailer.mp4"), new ShadowMediaPlayer.MediaInfo(90_000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource("trailer.mp4");
        media.prepare();
        LevelListDrawable background = new LevelListDrawable();
        // Each level range is a single value, so only LEVEL_COVER (dark grey) or LEVEL_LOADING
        // (black) selects a child; any other level draws nothing.
        background.addLevel(BackgroundView.LEVEL_COVER, BackgroundView.LEVEL_COVER, new ColorDrawable(Color.DKGRAY));
        background.addLevel(BackgroundView.LEVEL_LOADING, BackgroundView.LEVEL_LOADING, new ColorDrawable(Color.BLACK));
        BackgroundView backgroundView = new BackgroundView(activity);
        backgroundView.setBackground(background);
        SeekBar seekBar = new SeekBar(activity);
        // The max equals the 90 000 ms clip length, the same unit as the millisecond values fired
        // below.
        seekBar.setMax(90_000);
        views = new ViewHolder(new PlayerView(activity), new Controller(activity), seekBar, new TimeTextView(activity),
                new TitleView(activity), new ErrorView(activity), backgroundView, new MediaSource(media));
        player = new PlayerContext(activity, views);
        // This driver adds no listener itself, and PlayerContext's constructor adds none, so any
        // reaction to the events below comes from what constructing the layouter registers.
        NativeLayouter layouter = new NativeLayouter(player);
        PlaybackObserver events = player.playbackObserver();
        show("built");

        // This sets PlaybackStatus, a separate object from the PlayerState that show() prints as
        // "state".
        player.playbackStatus().setState(PlaybackStatus.PLAYING);
        events.onVideoStart(0);
        show("onVideoStart");
        events.onProgressUpdate(12_000, 90_000, 0);
        show("onProgressUpdate 12000 ms");
        player.componentObserver().onTextureClick(views.playerView());
        show("texture click");
        // The driver never advances Robolectric's clock, so timed work needs real time; a
        // TimerTask such as HideTask runs on its timer's thread and only posts, and the next
        // show() drains that post.
        Thread.sleep(2_300);
        show("2 s later");
        events.onSeekUpdate(45_000);
        show("onSeekUpdate 45000 ms");
        events.onBufferChanged(30);
        show("onBufferChanged 30%");
        events.onPauseRequest(0);
        show("onPauseRequest");
        events.onComplete();
        show("onComplete");
        events.onReplay(0);
        show("onReplay");
        events.onVideoError(1);
        show("onVideoError");
        // Destroy leaves the same observer objects in the context, so this onVideoStart shows
        // whether anything still reacts.
        layouter.destroy();
        events.onVideoStart(0);
        show("destroyed, then onVideoStart");
    }

    private void show(String event) {
        // Runs main-looper work that events or the click posted before any view is read.
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        for (Part part : Part.values()) {
            // Every part other than TITLE is looked up on the controller, so each must map to a
            // non-null view there or getVisibility throws NullPointerException.
            View view = part == Part.TITLE ? views.titleView() : views.controller().part(part);
            if (view.getVisibility() == View.VISIBLE) {
                shown.add(part.name());
            }
        }
        String now = "state " + player.playerState().getState() + ", shown " + shown
                + ", player " + (views.playerView().getVisibility() == View.VISIBLE ? "visible" : "hidden")
                + ", seek " + views.seekBar().getProgress() + "/" + views.seekBar().getSecondaryProgress()
                + ", time '" + views.timeTextView().getText() + "', title '" + views.titleView().getText()
                + "', tip '" + views.errorView().getText() + "', background level " + views.backgroundView().getBackground().getLevel()
                + ", switch " + (player.playerSwitch().isEnabled() ? "on" : "off");
        // For example, an event that changes nothing prints "onPauseRequest: no change"; otherwise
        // the new line follows on its own line, indented four spaces.
        System.out.println(event + (now.equals(before) ? ": no change" : ":\n    " + now));
        before = now;
    }
}
