/*
 * Holds at most one MediaPlayer. Each play call releases the previous player, prepares the new
 * source asynchronously and starts playback once it is prepared. The surface callbacks attach or
 * detach the display as the SurfaceView's surface comes and goes. A progress task posts itself
 * again on the view's handler while the player is playing, and pause, completion, error and
 * release remove it.
 */
package com.tormevex.sdk.ad.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a video on a SurfaceView through android.media.MediaPlayer and reports play, pause,
 * resume, progress (each half second), completion and errors to its VideoListener.
 */
public class VideoPlayerView extends SurfaceView implements VideoPlayer, SurfaceHolder.Callback {

    /**
     * Milliseconds between progress reports, so a 30 s video gets about 60 reports.
     */
    private static final long PROGRESS_PERIOD = 500;

    private MediaPlayer mediaPlayer;
    private VideoListener listener;
    /**
     * Only pause sets this, so resume restarts playback only after a pause made by this view,
     * never after completion or before prepare.
     */
    private boolean paused;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops posting itself once the player is gone or no longer playing, so a
            // leftover post after pause or completion ends on its own.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onVideoProgress(VideoPlayerView.this, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                postDelayed(this, PROGRESS_PERIOD);
            }
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void playFile(Uri uri) {
        play(uri, null);
    }

    @Override
    public void playUrl(String url) {
        play(null, url);
    }

    private void play(Uri uri, String url) {
        // Releasing first drops any earlier player and its pending progress task, so a second play
        // call never leaves two players running.
        release();
        paused = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) {
                    listener.onVideoPlay(VideoPlayerView.this);
                }
                // Removing before posting keeps a single progress chain even if an earlier chain
                // is still queued when prepare finishes.
                removeCallbacks(progressTask);
                post(progressTask);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(progressTask);
                if (listener != null) {
                    listener.onVideoComplete(VideoPlayerView.this);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener after an error.
                return true;
            }
        });
        try {
            if (uri != null) {
                mediaPlayer.setDataSource(getContext(), uri);
            } else {
                mediaPlayer.setDataSource(url);
            }
            // The surface may not exist yet; in that case surfaceCreated attaches the display when
            // it appears.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(getHolder());
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad source or a state error thrown while setting up is reported through the same
            // path as a playback error.
            fail();
        }
    }

    private void fail() {
        removeCallbacks(progressTask);
        if (listener != null) {
            listener.onVideoError(this);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            removeCallbacks(progressTask);
            if (listener != null) {
                listener.onVideoPause(this);
            }
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null && paused) {
            paused = false;
            mediaPlayer.start();
            // pause already removed the task, so this post starts exactly one new progress chain.
            post(progressTask);
            if (listener != null) {
                listener.onVideoResume(this);
            }
        }
    }

    @Override
    public void release() {
        removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaching the display keeps the player from drawing to a destroyed surface; the
            // player itself is not paused here.
            mediaPlayer.setDisplay(null);
        }
    }
}
