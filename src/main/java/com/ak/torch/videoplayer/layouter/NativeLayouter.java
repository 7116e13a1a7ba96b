/*
 * Drives the player's on-screen layout from playback and texture-click events. Each callback
 * updates views taken from the player context's view holder, then sets a batch of flags on the
 * shared state machine and ends that batch with apply(). Texture clicks toggle the controls: a
 * first click in the PLAYING status shows them and schedules a HideTask on a Timer that is created
 * lazily, and later start, pause, seek and replay events cancel that task and clear bottomShown.
 * Tip, media-source and background work is handed to AsyncTaskUtil, while title text is set
 * through the activity's UI thread. destroy() stops the timer before the base class tears down.
 */
package com.ak.torch.videoplayer.layouter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.ak.base.log.AkLogUtils;
import com.ak.base.thread.AsyncTaskUtil;
import com.ak.torch.videoplayer.base.BaseLayouter;
import com.ak.torch.videoplayer.model.PlayerState;
import com.ak.torch.videoplayer.model.ViewHolder;
import com.ak.torch.videoplayer.widget.BackgroundView;
import com.ak.torch.videoplayer.widget.Controller;
import com.ak.torch.videoplayer.widget.ErrorView;
import com.ak.torch.videoplayer.widget.MediaSource;
import com.ak.torch.videoplayer.widget.PlayerView;
import com.ak.torch.videoplayer.widget.SeekBar;
import com.ak.torch.videoplayer.widget.TimeTextView;
import com.ak.torch.videoplayer.widget.TitleView;
import com.ak.torch.videoplayer.control.PlayerContext;
import com.ak.torch.videoplayer.control.PlayerStateMachine;
import com.ak.torch.videoplayer.control.PlayerSwitch;
import com.ak.torch.videoplayer.status.PlaybackStatus;
import com.ak.torch.videoplayer.util.TimeFormatter;
import com.ak.torch.videoplayer.observer.ComponentEventObserver;
import com.ak.torch.videoplayer.observer.PlaybackObserver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor registers this layouter for texture clicks, and addListeners registers it with
 * the playback observer.
 */
public final class NativeLayouter extends BaseLayouter implements
        ComponentEventObserver.TextureClickListener,
        PlaybackObserver.CompletionListener,
        PlaybackObserver.ErrorListener,
        PlaybackObserver.BufferListener,
        PlaybackObserver.SeekListener,
        PlaybackObserver.ProgressListener,
        PlaybackObserver.PrepareListener,
        PlaybackObserver.StartListener,
        PlaybackObserver.PauseStateListener,
        PlaybackObserver.ResumeListener {

    /**
     * True while controls shown by a texture click are up, and it decides whether the next click
     * shows or hides them. The start, pause, seek-complete and replay paths and resetAndHide all
     * set it back to false.
     */
    private boolean bottomShown = false;
    /**
     * Created on the first click in PLAYING status and reused for every later hide task. destroy()
     * cancels it and sets it to null, so a click after destroy builds a new one.
     */
    private Timer timer = null;
    /**
     * The pending auto-hide task, or null. cancelHideTimer cancels it before clearing it, so a
     * stale task cannot fire after the layout has changed.
     */
    private TimerTask hideTask = null;
    /**
     * Passed to Timer.schedule, which counts in milliseconds, so controls auto-hide two seconds
     * after a click shows them.
     */
    private long hideDelay = 2000;

    public NativeLayouter(PlayerContext playerContext) {
        super(playerContext);
        // Texture clicks come from the component observer, not the playback observer, so this
        // registration sits here and not in addListeners.
        this.playerContext.componentObserver().addTextureClickListener(this);
    }

    @Override
    protected void addListeners() {
        // The base class's registrations run before this layouter adds itself to each playback
        // listener list.
        super.addListeners();
        PlaybackObserver observer = playerContext.playbackObserver();
        observer.addProgressListener(this);
        observer.addCompletionListener(this);
        observer.addStartListener(this);
        observer.addPrepareListener(this);
        observer.addBufferListener(this);
        observer.addResumeListener(this);
        observer.addErrorListener(this);
        observer.addSeekListener(this);
    }

    /**
     * Called on every progress update, so each tick keeps the state machine playing with the play
     * button showing.
     */
    @Override
    public void onPlaying() {
        PlayerStateMachine stm = playerContext.stateMachine();
        stm.setPlaying();
        stm.showPlayButton();
        stm.apply();
    }

    /**
     * Returns the layout to idle with default controls. It runs after buffer changes and from
     * resetAndHide.
     */
    private void resetLayout() {
        PlayerStateMachine stm = playerContext.stateMachine();
        stm.setIdle();
        stm.resetControls();
        stm.apply();
    }

    /**
     * Gives the stopped look with the bottom bar and title hidden. Pause requests and seek
     * completion share it.
     */
    private void showEndState() {
        PlayerStateMachine stm = playerContext.stateMachine();
        stm.setStopped();
        stm.hideBottomBar();
        stm.hideTitle();
        stm.apply();
    }

    @Override
    public void playOrShowTip() {
        PlayerState ps = playerContext.playerState();
        PlaybackStatus status = playerContext.playbackStatus();

        // For example, a playing player picks the primary tip, and so does an idle one. Only a
        // player that is neither playing nor idle shows the secondary tip.
        if (ps.isPlaying() || status.isIdle()) {
            showPrimaryTip();
        } else {
            showSecondaryTip();
        }
    }

    @Override
    public void showPrimaryTip() {
        final ErrorView errorView = playerContext.viewHolder().errorView();
        if (errorView != null) {
            // Skipped when there is no error view, and the tip work goes through AsyncTaskUtil
            // instead of running inside this call.
            AsyncTaskUtil.execute(new PrimaryTipTask(errorView));
        }
    }

    @Override
    public void showSecondaryTip() {
        final ErrorView errorView = playerContext.viewHolder().errorView();
        if (errorView != null) {
            AsyncTaskUtil.execute(new SecondaryTipTask(errorView));
        }
    }

    @Override
    public void postPlayEvent() {
        final MediaSource mediaSource = playerContext.viewHolder().mediaSource();
        if (mediaSource != null) {
            // Nothing is posted when the view holder has no media source. postPauseEvent follows
            // the same rule.
            AsyncTaskUtil.execute(new PlayEventTask(mediaSource));
        }
    }

    @Override
    public void postPauseEvent() {
        final MediaSource mediaSource = playerContext.viewHolder().mediaSource();
        if (mediaSource != null) {
            AsyncTaskUtil.execute(new PauseEventTask(mediaSource));
        }
    }

    @Override
    public void onComplete() {
        // Completion posts the loading background first. It then moves the state machine to idle
        // and stopped with the end state and replay button, all applied in one batch.
        postLoadingBackground();
        PlayerStateMachine stm = playerContext.stateMachine();
        stm.setIdle();
        stm.setStopped();
        stm.resetControls();
        stm.showEndState();
        stm.showReplayButton();
        stm.apply();
    }

    @Override
    public void onProgressUpdate(int progress, int size, int level) {
        // The loading background is posted on every progress tick, so its task is queued once per
        // update.
        postLoadingBackground();

        SeekBar seekBar = playerContext.viewHolder().seekBar();
        if (seekBar != null) {
            // The same progress value feeds the seek bar and, after TimeFormatter formats it, the
            // time text. Either view may be absent and is then skipped.
            seekBar.setProgress(progress);
        }

        final String time = TimeFormatter.format(progress);
        TimeTextView timeView = playerContext.viewHolder().timeTextView();
        if (timeView != null) {
            timeView.setText(time);
        }

        // onPlaying runs last, so each tick ends with the state machine set to playing.
        onPlaying();
    }

    @Override
    public void onBufferChanged(int percent) {
        // The tip choice and the play-or-pause event both read player state at the moment the
        // buffer changes.
        playOrShowTip();

        if (playerContext.playerState().isPlaying()) {
            postPlayEvent();
        } else {
            postPauseEvent();
        }

        // Runs after the events are posted, so the layout ends idle whichever branch ran.
        resetLayout();
    }

    @Override
    public void onSeekUpdate(int mills) {
        SeekBar seekBar = playerContext.viewHolder().seekBar();
        if (seekBar != null) {
            // The seek position goes to the secondary progress, leaving the primary progress to
            // onProgressUpdate.
            seekBar.setSecondaryProgress(mills);
        }

        final String text = TimeFormatter.format(mills);
        TitleView titleView = playerContext.viewHolder().titleView();
        if (titleView != null) {
            Activity activity = playerContext.activity();
            if (activity != null) {
                // The title is set on the UI thread through runOnUiThread. With no activity, the
                // title is not updated.
                activity.runOnUiThread(new TitleUpdateTask(titleView, text));
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onVideoStart(int flags) {
        ViewHolder holder = playerContext.viewHolder();
        PlayerView playerView = holder.playerView();
        Controller controller = holder.controller();
        if (playerView != null && controller != null) {
            // Needs both the player view and the controller. If either is missing, the show task
            // is not posted, but the state reset below still runs.
            AsyncTaskUtil.execute(new ShowPlayerTask(playerView, controller));
        }

        // Clears any pending hide and the shown flag, so the first click after a start shows the
        // controls again.
        cancelHideTimer();
        bottomShown = false;
        PlayerStateMachine stm = playerContext.stateMachine();
        stm.setPlaying();
        stm.resetControls();
        stm.showPlayButton();
        stm.apply();
    }

    @Override
    public void onVideoError(int level) {
        // The tip choice reads state before the reset below sets idle, so an error while playing
        // still shows the primary tip.
        playOrShowTip();

        PlayerStateMachine stm = playerContext.stateMachine();
        stm.setIdle();
        stm.resetControls();
        stm.apply();
    }

    @Override
    public void onPauseRequest(int flags) {
        postCoverBackground();
        cancelHideTimer();
        bottomShown = false;
        showEndState();
    }

    @Override
    public void onSeekComplete(int flags) {
        postCoverBackground();

        PlayerState ps = playerContext.playerState();
        PlayerSwitch playerSwitch = playerContext.playerSwitch();

        if (ps.isPlaying()) {
            // The player switch is disabled only if the state reads playing when the seek
            // completes. The stopped layout follows either way.
            playerSwitch.disable();
        }

        cancelHideTimer();
        bottomShown = false;
        showEndState();
    }

    private void postCoverBackground() {
        BackgroundView backgroundView = playerContext.viewHolder().backgroundView();
        if (backgroundView != null) {
            Drawable drawable = backgroundView.getBackground();
            if (drawable != null) {
                // Posts only when the background view exists and already has a drawable.
                // postLoadingBackground makes the same check.
                AsyncTaskUtil.execute(new CoverBackgroundTask(drawable));
            }
        }
    }

    private void postLoadingBackground() {
        BackgroundView backgroundView = playerContext.viewHolder().backgroundView();
        if (backgroundView != null) {
            Drawable drawable = backgroundView.getBackground();
            if (drawable != null) {
                AsyncTaskUtil.execute(new LoadingBackgroundTask(drawable));
            }
        }
    }

    @Override
    public void onReplay(int flags) {
        postCoverBackground();
        cancelHideTimer();
        bottomShown = false;
        PlayerStateMachine stm = playerContext.stateMachine();
        // Sets the stopped, ready and replay flags in that order and applies them together.
        stm.setStopped();
        stm.setReady();
        stm.setReplayState();
        stm.apply();
    }

    @Override
    public void onVideoDetach() {
        playerContext.viewHolder().seekBar();
    }

    /**
     * Only the PLAYING playback state reacts to a texture click; every other state ignores it.
     */
    @Override
    public void onTextureClick(View v) {
        PlaybackStatus status = playerContext.playbackStatus();
        int state = status.getState();
        switch (state) {
            // Any other status falls out of the switch and leaves the layout unchanged.
            case PlaybackStatus.PLAYING:
                // First click shows the controls and schedules their auto-hide; a second click hides them
                if (!bottomShown) {
                    // Double-checked creation under the layouter's own lock, so one Timer serves
                    // every hide task.
                    if (timer == null) {
                        synchronized (this) {
                            if (timer == null)
                                timer = new Timer();
                        }
                    }
                    // A new HideTask is built each time because a TimerTask can be scheduled only
                    // once. The task is handed this layouter.
                    hideTask = new HideTask(this);
                    timer.schedule(hideTask, hideDelay);
                    bottomShown = true;

                    AkLogUtils.log("Player Layouter bottom");
                    // Example: a click at PLAYING with bottomShown false schedules the hide for
                    // 2000 ms and sets the flag. It then shows the bottom bar, spinner, top bar,
                    // title bar, controls and skip in one apply.
                    PlayerStateMachine stm = playerContext.stateMachine();
                    stm.setIdle();
                    stm.resetControls();
                    stm.showBottomBar();
                    stm.showSpinner();
                    stm.showTopBar();
                    stm.showTitleBar();
                    stm.showControls();
                    stm.showSkip();
                    stm.apply();
                } else {
                    resetAndHide();
                }
                break;
        }
    }

    /**
     * Package-private, so other classes in this package can call it; in this file it runs on the
     * second click. It cancels the hide task, clears the flag and returns to the idle layout.
     */
    void resetAndHide() {
        cancelHideTimer();
        bottomShown = false;
        resetLayout();
    }

    /**
     * Does nothing when no task is pending, and leaves the Timer itself running.
     */
    private void cancelHideTimer() {
        if (this.hideTask != null) {
            this.hideTask.cancel();
            this.hideTask = null;
        }
    }

    @Override
    public void destroy() {
        // The pending task is cancelled first. The timer is then purged and cancelled, which ends
        // its thread, and nulling the field lets a later click create a fresh Timer.
        cancelHideTimer();

        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

        // Base teardown runs only after the timer has stopped, so no hide task can fire during it.
        super.destroy();

        AkLogUtils.log("NativeLayouter has destroyed");
    }
}
