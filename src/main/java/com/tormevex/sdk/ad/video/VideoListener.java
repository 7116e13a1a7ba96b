/*
 * Callbacks a VideoPlayer sends about its playback; VideoPlayerView passes progress and total as
 * MediaPlayer positions in milliseconds.
 */
package com.tormevex.sdk.ad.video;

public interface VideoListener {
    void onVideoPlay(VideoPlayer video);

    void onVideoPause(VideoPlayer video);

    void onVideoResume(VideoPlayer video);

    void onVideoProgress(VideoPlayer video, int progress, int total);

    void onVideoComplete(VideoPlayer video);

    void onVideoError(VideoPlayer video);
}
