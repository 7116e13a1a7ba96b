package com.ak.torch.videoplayer.status;

/**
 * What the player reports it is doing: IDLE before playback, PLAYING or PAUSED.
 */
public class PlaybackStatus {

    public static final int IDLE = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;

    /**
     * volatile, so a state set on one thread is seen by a reader on another; it starts IDLE.
     */
    private volatile int state = IDLE;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isIdle() {
        return state == IDLE;
    }
}
