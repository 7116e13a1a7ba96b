/*
 * Lets the error view's primary tip be shown later, from whatever thread or queue runs this
 * Runnable.
 */
package com.ak.torch.videoplayer.layouter;

import com.ak.torch.videoplayer.widget.ErrorView;

final class PrimaryTipTask implements Runnable {

    private final ErrorView errorView;

    PrimaryTipTask(ErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void run() {
        errorView.showPrimaryTip();
    }
}
