/*
 * Defers one media source's play() call: each run of this Runnable calls it once, wherever it is
 * posted.
 */
package com.ak.torch.videoplayer.layouter;

import com.ak.torch.videoplayer.widget.MediaSource;

final class PlayEventTask implements Runnable {

    private final MediaSource mediaSource;

    PlayEventTask(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public void run() {
        mediaSource.play();
    }
}
