package com.ak.torch.videoplayer.base;

import com.ak.torch.videoplayer.control.PlayerContext;
import com.ak.torch.videoplayer.observer.PlaybackObserver;

/**
 * A layout driver of a player: it registers for the player's events when built and lays out the
 * player's views from them. Subclasses say how tips, play and pause events and detaching are shown.
 */
public abstract class BaseLayouter implements PlaybackObserver.PauseStateListener {

    protected final PlayerContext playerContext;

    protected BaseLayouter(PlayerContext playerContext) {
        this.playerContext = playerContext;
        // addListeners runs inside this constructor, so a subclass override runs before that
        // subclass's own fields are assigned.
        addListeners();
    }

    /**
     * Registers for pause requests; subclasses add the events they handle.
     */
    protected void addListeners() {
        playerContext.playbackObserver().addPauseStateListener(this);
    }

    public abstract void playOrShowTip();

    public abstract void showPrimaryTip();

    public abstract void showSecondaryTip();

    public abstract void postPlayEvent();

    public abstract void postPauseEvent();

    public abstract void onVideoDetach();

    /**
     * Stops listening: empties the player's observers.
     */
    public void destroy() {
        // This clears every listener on both observers, including ones this layouter never added.
        playerContext.playbackObserver().clearAllListeners();
        playerContext.componentObserver().clearAllListeners();
    }
}
