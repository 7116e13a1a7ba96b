/*
 * Captures a title view and a text when built and sets that text when run; rerunning writes the
 * same text.
 */
package com.ak.torch.videoplayer.layouter;

import com.ak.torch.videoplayer.widget.TitleView;

final class TitleUpdateTask implements Runnable {

    private final TitleView titleView;
    private final String text;

    TitleUpdateTask(TitleView titleView, String text) {
        this.titleView = titleView;
        this.text = text;
    }

    @Override
    public void run() {
        titleView.setText(text);
    }
}
