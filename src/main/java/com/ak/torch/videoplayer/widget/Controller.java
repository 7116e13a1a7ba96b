/*
 * Builds the player's overlay. The constructor makes one child view per part, records each in a
 * map keyed by Part and adds it to this FrameLayout, all starting hidden. Other code fetches a
 * part through part() and changes its visibility to show or hide it.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ak.torch.videoplayer.control.PlayerStateMachine.Part;

import java.util.EnumMap;
import java.util.Map;

/**
 * The player's controls over the video, one child view a part, all hidden until the state
 * machine shows them.
 */
public class Controller extends FrameLayout {

    /**
     * An EnumMap keyed by Part; a part that the constructor never adds maps to null.
     */
    private final Map<Part, View> parts = new EnumMap<>(Part.class);

    public Controller(Context context) {
        super(context);
        // The bar height of 48 goes straight into LayoutParams, which reads it as pixels.
        add(Part.TOP_BAR, bar(context, Color.argb(160, 0, 0, 0)), LayoutParams.MATCH_PARENT, 48, Gravity.TOP);
        add(Part.BOTTOM_BAR, bar(context, Color.argb(160, 0, 0, 0)), LayoutParams.MATCH_PARENT, 48, Gravity.BOTTOM);
        // CONTROLS is a translucent white layer that fills the whole overlay, drawn above the two
        // bars.
        add(Part.CONTROLS, bar(context, Color.argb(96, 255, 255, 255)), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        add(Part.END_STATE, label(context, "The end"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        add(Part.PLAY_BUTTON, button(context, "Play"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        add(Part.REPLAY_BUTTON, button(context, "Replay"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        add(Part.SPINNER, new ProgressBar(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        add(Part.SKIP, button(context, "Skip"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
    }

    /**
     * The view of a part; null for the title, which the view holder keeps.
     */
    public View part(Part part) {
        return parts.get(part);
    }

    private void add(Part part, View view, int width, int height, int gravity) {
        // Each part starts GONE, so adding it here never makes it appear.
        view.setVisibility(GONE);
        parts.put(part, view);
        // FrameLayout draws later children on top, so the order of the add calls sets stacking:
        // the buttons and spinner lie above the bars.
        addView(view, new LayoutParams(width, height, gravity));
    }

    private static View bar(Context context, int color) {
        View bar = new View(context);
        bar.setBackgroundColor(color);
        return bar;
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        return label;
    }

    private static Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        return button;
    }
}
