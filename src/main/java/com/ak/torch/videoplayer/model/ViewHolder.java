/*
 * Keeps the eight parts of one player behind read-only accessors: the constructor fixes them,
 * every field is final, and there are no setters. A player that needs another view therefore needs
 * a new holder, and with it a new PlayerContext, whose state machine takes the holder once.
 * PlayerStateMachine.apply() skips a missing controller or title view, while TorchDriver.show()
 * reads the getters without such checks.
 */
package com.ak.torch.videoplayer.model;

import com.ak.torch.videoplayer.widget.BackgroundView;
import com.ak.torch.videoplayer.widget.Controller;
import com.ak.torch.videoplayer.widget.ErrorView;
import com.ak.torch.videoplayer.widget.MediaSource;
import com.ak.torch.videoplayer.widget.PlayerView;
import com.ak.torch.videoplayer.widget.SeekBar;
import com.ak.torch.videoplayer.widget.TimeTextView;
import com.ak.torch.videoplayer.widget.TitleView;

/**
 * The player's views; any of them may be null when a player has no such part.
 */
public class ViewHolder {

    private final PlayerView playerView;
    private final Controller controller;
    private final SeekBar seekBar;
    private final TimeTextView timeTextView;
    private final TitleView titleView;
    private final ErrorView errorView;
    private final BackgroundView backgroundView;
    private final MediaSource mediaSource;

    /**
     * The eight parameter types all differ, so swapping two arguments fails to compile, but a null
     * is accepted in any position.
     */
    public ViewHolder(PlayerView playerView, Controller controller, SeekBar seekBar, TimeTextView timeTextView,
                      TitleView titleView, ErrorView errorView, BackgroundView backgroundView, MediaSource mediaSource) {
        this.playerView = playerView;
        this.controller = controller;
        this.seekBar = seekBar;
        this.timeTextView = timeTextView;
        this.titleView = titleView;
        this.errorView = errorView;
        this.backgroundView = backgroundView;
        this.mediaSource = mediaSource;
    }

    public PlayerView playerView() {
        return playerView;
    }

    public Controller controller() {
        return controller;
    }

    public SeekBar seekBar() {
        return seekBar;
    }

    public TimeTextView timeTextView() {
        return timeTextView;
    }

    public TitleView titleView() {
        return titleView;
    }

    public ErrorView errorView() {
        return errorView;
    }

    public BackgroundView backgroundView() {
        return backgroundView;
    }

    public MediaSource mediaSource() {
        return mediaSource;
    }
}
