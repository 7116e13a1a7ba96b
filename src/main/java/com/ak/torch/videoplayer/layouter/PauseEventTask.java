/*
 * Wraps one media source's pause call in a Runnable, so it can be posted and run later.
 */
package com.ak.torch.videoplayer.layouter;

import com.ak.torch.videoplayer.widget.MediaSource;

final class PauseEventTask implements Runnable {

    private final MediaSource mediaSource;

    PauseEventTask(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    @Override
    public void run() {
        mediaSource.pause();
    }
}
