package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.view.View;

/**
 * Shows the video's cover or its loading picture behind the video: its background drawable (a
 * level list, say) is switched to LEVEL_COVER or LEVEL_LOADING.
 */
public class BackgroundView extends View {

    /**
     * These must match the levels the background drawable's items answer to.
     */
    public static final int LEVEL_COVER = 1;
    public static final int LEVEL_LOADING = 2;

    public BackgroundView(Context context) {
        super(context);
    }
}
