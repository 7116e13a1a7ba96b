package com.ak.torch.videoplayer.layouter;

import com.ak.base.thread.AsyncTaskUtil;

import java.util.TimerTask;

/**
 * Hides the controls that a texture click showed; the timer's thread hands the work to the main
 * thread.
 */
final class HideTask extends TimerTask {

    private final NativeLayouter layouter;

    HideTask(NativeLayouter layouter) {
        this.layouter = layouter;
    }

    @Override
    public void run() {
        // TimerTask.run runs on the timer's thread, so the view work is posted to the main thread
        // and runs after this returns.
        AsyncTaskUtil.execute(new Runnable() {
            @Override
            public void run() {
                layouter.resetAndHide();
            }
        });
    }
}
