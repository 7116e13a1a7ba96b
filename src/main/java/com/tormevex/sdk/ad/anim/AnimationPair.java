/*
 * Builds the in and out Animation for one banner switch type; AnimationManager picks the type and
 * the ad size type supplies the distance to move.
 */
package com.tormevex.sdk.ad.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tormevex.sdk.ad.interstitial.AdSize;

/**
 * The in and out animation of one switch type, over the width or height of an ad size.
 */
public class AnimationPair {

    private static final long DURATION = 500;
    private final int type;

    AnimationPair(int type) {
        this.type = type;
    }

    public Animation inAnimation(int sizeType) {
        return make(sizeType, true);
    }

    public Animation outAnimation(int sizeType) {
        return make(sizeType, false);
    }

    private Animation make(int sizeType, boolean in) {
        Animation animation;
        // Type 2 moves sideways: the new view comes in from one width to the right and the old one
        // leaves one width to the left, 320 px for BANNER.
        if (type == 2) {
            int width = AdSize.getWidth(sizeType);
            animation = in ? new TranslateAnimation(width, 0, 0, 0) : new TranslateAnimation(0, -width, 0, 0);
        } else if (type == 3) {
            // Type 3 moves by the height: 50 px for BANNER and 250 for PANEL.
            int height = AdSize.getHeight(sizeType);
            animation = in ? new TranslateAnimation(0, 0, height, 0) : new TranslateAnimation(0, 0, 0, -height);
        } else {
            // Any type other than 2 or 3 falls back to a fade.
            animation = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        }
        animation.setDuration(DURATION);
        return animation;
    }
}
