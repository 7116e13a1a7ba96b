package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Holds the video's surface; hidden until the video starts.
 */
public class PlayerView extends FrameLayout {

    public PlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // GONE until the video starts; when shown, black fills the area the surface leaves.
        setVisibility(GONE);
    }
}
