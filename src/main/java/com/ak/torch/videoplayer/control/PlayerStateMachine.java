/*
 * Nothing reaches a view or the state before apply(). The state setters only overwrite one pending
 * slot, and the show, hide and reset methods only write into a per-part map where the last call
 * for a part wins. apply() writes the queued state if any and sets each queued part to VISIBLE or
 * GONE. Parts not queued since the previous apply() keep whatever visibility they had.
 */
package com.ak.torch.videoplayer.control;

import android.view.View;

import com.ak.torch.videoplayer.model.PlayerState;
import com.ak.torch.videoplayer.model.ViewHolder;

import java.util.EnumMap;
import java.util.Map;

/**
 * Queues a state and show/hide changes of the player's parts; apply() makes them take effect on
 * the view holder's views and the player state, and clears the queue.
 */
public class PlayerStateMachine {

    /**
     * The parts of the player that the machine shows and hides: the title is the view holder's
     * title view, the others are the controller's parts.
     */
    public enum Part {PLAY_BUTTON, REPLAY_BUTTON, BOTTOM_BAR, TOP_BAR, TITLE, SPINNER, CONTROLS, SKIP, END_STATE}

    private final ViewHolder viewHolder;
    private final PlayerState playerState;
    /**
     * EnumMap keeps at most one entry per part and iterates in declaration order, so apply()
     * visits PLAY_BUTTON first and END_STATE last.
     */
    private final Map<Part, Boolean> pending = new EnumMap<>(Part.class);
    /**
     * Null means no state change is queued; each setter overwrites it, so only the last one before
     * apply() counts.
     */
    private PlayerState.State pendingState;

    public PlayerStateMachine(ViewHolder viewHolder, PlayerState playerState) {
        this.viewHolder = viewHolder;
        this.playerState = playerState;
    }

    public void setIdle() {
        pendingState = PlayerState.State.IDLE;
    }

    public void setReady() {
        pendingState = PlayerState.State.READY;
    }

    public void setPlaying() {
        pendingState = PlayerState.State.PLAYING;
    }

    public void setStopped() {
        pendingState = PlayerState.State.STOPPED;
    }

    public void setReplayState() {
        pendingState = PlayerState.State.REPLAY;
    }

    /**
     * Hides every part.
     */
    public void resetControls() {
        // For example, resetControls() then showPlayButton() leaves PLAY_BUTTON true and the other
        // eight parts false, so apply() shows only the play button.
        for (Part part : Part.values()) {
            pending.put(part, false);
        }
    }

    public void showPlayButton() {
        pending.put(Part.PLAY_BUTTON, true);
    }

    public void showReplayButton() {
        pending.put(Part.REPLAY_BUTTON, true);
    }

    public void showBottomBar() {
        pending.put(Part.BOTTOM_BAR, true);
    }

    public void hideBottomBar() {
        pending.put(Part.BOTTOM_BAR, false);
    }

    public void showTopBar() {
        pending.put(Part.TOP_BAR, true);
    }

    public void showTitleBar() {
        pending.put(Part.TITLE, true);
    }

    public void hideTitle() {
        pending.put(Part.TITLE, false);
    }

    public void showSpinner() {
        pending.put(Part.SPINNER, true);
    }

    public void showControls() {
        pending.put(Part.CONTROLS, true);
    }

    public void showSkip() {
        pending.put(Part.SKIP, true);
    }

    public void showEndState() {
        pending.put(Part.END_STATE, true);
    }

    public void apply() {
        if (pendingState != null) {
            playerState.setState(pendingState);
            pendingState = null;
        }
        for (Map.Entry<Part, Boolean> change : pending.entrySet()) {
            // A null controller, or a null view from part(), makes that entry a silent no-op
            // rather than an error.
            View view = change.getKey() == Part.TITLE ? viewHolder.titleView()
                    : viewHolder.controller() == null ? null : viewHolder.controller().part(change.getKey());
            if (view != null) {
                view.setVisibility(change.getValue() ? View.VISIBLE : View.GONE);
            }
        }
        pending.clear();
    }
}
