/*
 * A text view with white text on translucent black that serves as the player's title bar; it sets
 * only colours and leaves text and layout to callers.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The player's title bar.
 */
public class TitleView extends TextView {

    public TitleView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
    }
}
