package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The played time, as TimeFormatter writes it.
 */
public class TimeTextView extends TextView {

    public TimeTextView(Context context) {
        // Holds text only; callers set it, such as from TimeFormatter.format.
        super(context);
        setTextColor(Color.WHITE);
    }
}
