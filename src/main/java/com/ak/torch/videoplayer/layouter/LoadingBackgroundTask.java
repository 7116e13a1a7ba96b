/*
 * When run, switches a drawable to BackgroundView's loading level, which on a LevelListDrawable
 * picks the child covering that level.
 */
package com.ak.torch.videoplayer.layouter;

import android.graphics.drawable.Drawable;

import com.ak.torch.videoplayer.widget.BackgroundView;

final class LoadingBackgroundTask implements Runnable {

    private final Drawable drawable;

    LoadingBackgroundTask(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.setLevel(BackgroundView.LEVEL_LOADING);
    }
}
