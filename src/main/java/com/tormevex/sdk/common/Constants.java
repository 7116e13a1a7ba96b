package com.tormevex.sdk.common;

/**
 * Example: video slot "v1" keeps its last show time under "v1_video_show".
 */
public final class Constants {

    /**
     * Appended to a video slot id to form the key under which its last show time is kept.
     */
    public static final String VIDEO_KEY_SUFFIX = "_video_show";

    private Constants() {
    }
}
