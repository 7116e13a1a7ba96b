package com.ak.torch.videoplayer.model;

/**
 * The layout's state, as the state machine last applied it.
 */
public class PlayerState {

    public enum State {IDLE, READY, PLAYING, STOPPED, REPLAY}

    /**
     * The state starts as IDLE. It is volatile, so a read on another thread sees the last applied
     * state.
     */
    private volatile State state = State.IDLE;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isPlaying() {
        return state == State.PLAYING;
    }
}
