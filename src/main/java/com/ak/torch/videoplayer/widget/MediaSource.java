package com.ak.torch.videoplayer.widget;

import android.media.MediaPlayer;

/**
 * The media behind the player's view: play and pause events reach its MediaPlayer.
 */
public class MediaSource {

    private final MediaPlayer mediaPlayer;

    public MediaSource(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void play() {
        // Repeated play or pause calls leave the player as it is.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
}
