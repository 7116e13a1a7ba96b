/*
 * Creates each shared piece once per player, so every part handed this context reaches the same
 * observers, state, status and switch. No accessor ever replaces one. The state machine is built
 * from the same view holder and PlayerState that the accessors return, so a state it applies is
 * what playerState() then reports.
 */
package com.ak.torch.videoplayer.control;

import android.app.Activity;

import com.ak.torch.videoplayer.model.PlayerState;
import com.ak.torch.videoplayer.model.ViewHolder;
import com.ak.torch.videoplayer.observer.ComponentEventObserver;
import com.ak.torch.videoplayer.observer.PlaybackObserver;
import com.ak.torch.videoplayer.status.PlaybackStatus;

/**
 * What one player's parts share: its activity and views, the observers that carry its events,
 * its state machine, layout state, playback status and switch.
 */
public class PlayerContext {

    private final Activity activity;
    private final ViewHolder viewHolder;
    private final ComponentEventObserver componentObserver = new ComponentEventObserver();
    private final PlaybackObserver playbackObserver = new PlaybackObserver();
    private final PlayerState playerState = new PlayerState();
    private final PlaybackStatus playbackStatus = new PlaybackStatus();
    private final PlayerSwitch playerSwitch = new PlayerSwitch();
    /**
     * Assigned in the constructor because it needs the viewHolder argument; playerState,
     * initialised at its declaration, is already set when the constructor body runs.
     */
    private final PlayerStateMachine stateMachine;

    public PlayerContext(Activity activity, ViewHolder viewHolder) {
        this.activity = activity;
        this.viewHolder = viewHolder;
        this.stateMachine = new PlayerStateMachine(viewHolder, playerState);
    }

    public Activity activity() {
        return activity;
    }

    public ViewHolder viewHolder() {
        return viewHolder;
    }

    public ComponentEventObserver componentObserver() {
        return componentObserver;
    }

    public PlaybackObserver playbackObserver() {
        return playbackObserver;
    }

    public PlayerStateMachine stateMachine() {
        return stateMachine;
    }

    public PlayerState playerState() {
        return playerState;
    }

    public PlaybackStatus playbackStatus() {
        return playbackStatus;
    }

    public PlayerSwitch playerSwitch() {
        return playerSwitch;
    }
}
