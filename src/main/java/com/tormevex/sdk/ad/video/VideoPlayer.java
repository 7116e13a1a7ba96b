/*
 * Playback control over a local file Uri or a URL, with listener registration, pause, resume and
 * release.
 */
package com.tormevex.sdk.ad.video;

import android.net.Uri;

public interface VideoPlayer {
    void setVideoListener(VideoListener listener);

    void playFile(Uri uri);

    void playUrl(String url);

    void pause();

    void resume();

    void release();
}
