package com.ak.torch.videoplayer.widget;

import android.content.Context;

/**
 * The player's progress: progress is the played position, secondary progress the seek position.
 */
public class SeekBar extends android.widget.SeekBar {

    /**
     * Adds nothing to the platform SeekBar; inside this package its name hides
     * android.widget.SeekBar.
     */
    public SeekBar(Context context) {
        super(context);
    }
}
