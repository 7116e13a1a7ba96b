/*
 * Calls showSecondaryTip on the held error view when run; the view is fixed when the task is
 * built.
 */
package com.ak.torch.videoplayer.layouter;

import com.ak.torch.videoplayer.widget.ErrorView;

final class SecondaryTipTask implements Runnable {

    private final ErrorView errorView;

    SecondaryTipTask(ErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void run() {
        errorView.showSecondaryTip();
    }
}
