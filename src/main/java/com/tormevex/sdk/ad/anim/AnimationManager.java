package com.tormevex.sdk.ad.anim;

/**
 * The banner's switch animations: 1 fades, 2 slides sideways, 3 slides up; each switch takes the
 * next one in turn.
 */
public final class AnimationManager {

    private static final int TYPES = 3;
    private static int current = 0;

    private AnimationManager() {
    }

    public static synchronized int nextType() {
        // Cycles 1, 2, 3, 1: from 0 it gives 1, and from 3, 3 % 3 + 1 gives 1. The count is shared
        // by every banner in the process.
        current = current % TYPES + 1;
        return current;
    }

    public static AnimationPair get(int type) {
        return new AnimationPair(type);
    }
}
