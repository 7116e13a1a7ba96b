/*
 * Sets a drawable to BackgroundView's cover level; on a LevelListDrawable this selects the child
 * added for that level range.
 */
package com.ak.torch.videoplayer.layouter;

import android.graphics.drawable.Drawable;

import com.ak.torch.videoplayer.widget.BackgroundView;

final class CoverBackgroundTask implements Runnable {

    private final Drawable drawable;

    CoverBackgroundTask(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.setLevel(BackgroundView.LEVEL_COVER);
    }
}
