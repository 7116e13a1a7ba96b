package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Tells the viewer why the video does not play: the primary tip for a failure, the secondary one
 * while it waits for data.
 */
public class ErrorView extends TextView {

    public static final String PRIMARY_TIP = "The video cannot be played. Tap to try again.";
    public static final String SECONDARY_TIP = "Loading the video…";

    public ErrorView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        // Hidden until a tip is shown; nothing in this class hides it again.
        setVisibility(GONE);
    }

    /**
     * Each tip replaces the text of the other, so one view shows one tip at a time.
     */
    public void showPrimaryTip() {
        setText(PRIMARY_TIP);
        setVisibility(VISIBLE);
    }

    public void showSecondaryTip() {
        setText(SECONDARY_TIP);
        setVisibility(VISIBLE);
    }
}
