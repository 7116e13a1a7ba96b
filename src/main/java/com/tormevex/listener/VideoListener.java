package com.tormevex.listener;

/**
 * Rewarded video events as the channel adapter receives them from SQVideo.
 */
public interface VideoListener {
    void onVideoAdReady();

    /**
     * onVideoAdFailed and onVideoAdPlayFailed are separate callbacks, each with its own msg.
     */
    void onVideoAdFailed(String msg);

    void onVideoAdPlayFailed(String msg);

    void onVideoAdPlayComplete();

    void onVideoAdClose();
}
