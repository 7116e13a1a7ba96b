/*
 * Acts as the hub for player UI component events. A widget calls an on...() method, which logs and
 * then invokes, in the order they were added, each listener registered through the matching
 * add...() method. Each of the eighteen event kinds has its own list that is created lazily, so a
 * kind nobody listens to costs only a null field. Listeners leave only through clearAllListeners,
 * which empties every list at teardown.
 */
package com.ak.torch.videoplayer.observer;

import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ak.base.log.AkLogUtils;

import java.util.ArrayList;
import java.util.List;

public final class ComponentEventObserver {

    /**
     * Each list stays null until its add method first runs, and dispatch skips a list that is null
     * or empty.
     */
    private List<CoverClickListener> coverClickListeners = null;
    private List<TextureTouchListener> textureTouchListeners = null;
    /**
     * NativeLayouter adds itself to this list from its constructor.
     */
    private List<TextureClickListener> textureClickListeners = null;
    private List<FailListener> failListeners = null;
    private List<FullRestoreListener> fullRestoreListeners = null;
    private List<MoreTouchListener> moreTouchListeners = null;
    private List<MoreClickListener> moreClickListeners = null;
    private List<MoreCenterTouchListener> moreCenterTouchListeners = null;
    private List<MoreCenterClickListener> moreCenterClickListeners = null;
    private List<PlayListener> playListeners = null;
    private List<PauseListener> pauseListeners = null;
    private List<ReplayListener> replayListeners = null;
    private List<SkipListener> skipListeners = null;
    private List<VocalMuteListener> vocalMuteListeners = null;
    private List<SurfaceAvailableListener> surfaceAvailableListeners = null;
    private List<SurfaceDestroyedListener> surfaceDestroyedListeners = null;
    private List<LandingPageListener> landingPageListeners = null;
    private List<KeyListener> keyListeners = null;

    /**
     * Dispatch runs synchronously on the caller's thread. A listener that throws stops the
     * listeners after it from being called.
     */
    public final void onCoverClick() {
        AkLogUtils.log("Compnent event callback onCoverClick");
        if (coverClickListeners != null && coverClickListeners.size() > 0) {
            for (CoverClickListener listener : coverClickListeners) {
                listener.onCoverClick();
            }
        }
    }

    /**
     * The MotionEvent is passed unchanged, so every listener sees the same event object.
     */
    public final void onTextureTouch(MotionEvent event) {
        AkLogUtils.log("Compnent event callback onTextureTouch");
        if (textureTouchListeners != null && textureTouchListeners.size() > 0) {
            for (TextureTouchListener listener : textureTouchListeners) {
                listener.onTextureTouch(event);
            }
        }
    }

    /**
     * Delivers the clicked view to listeners such as NativeLayouter, which toggles its controls
     * only in PLAYING status.
     */
    public final void onTextureClick(View v) {
        AkLogUtils.log("Compnent event callback onTextureClick");
        if (textureClickListeners != null && textureClickListeners.size() > 0) {
            for (TextureClickListener listener : textureClickListeners) {
                listener.onTextureClick(v);
            }
        }
    }

    /**
     * The method names differ here: a fail click reaches FailListener.onFail, and no view is
     * passed.
     */
    public final void onFailClick() {
        AkLogUtils.log("Compnent event callback onFailClick");
        if (failListeners != null && failListeners.size() > 0) {
            for (FailListener listener : failListeners) {
                listener.onFail();
            }
        }
    }

    /**
     * Passes the clicked view on to each full-restore listener.
     */
    public final void onFullRestoreClick(View v) {
        AkLogUtils.log("Compnent event callback onFull_restoreClick");
        if (fullRestoreListeners != null && fullRestoreListeners.size() > 0) {
            for (FullRestoreListener listener : fullRestoreListeners) {
                listener.onFullRestoreClick(v);
            }
        }
    }

    /**
     * Touch and click on the more control use separate lists, so a listener that wants both must
     * register with each.
     */
    public final void onMoreTouch(MotionEvent event) {
        AkLogUtils.log("Compnent event callback onMoreTouch");
        if (moreTouchListeners != null && moreTouchListeners.size() > 0) {
            for (MoreTouchListener listener : moreTouchListeners) {
                listener.onMoreTouch(event);
            }
        }
    }

    /**
     * Receives only clicks; touches on the same control go to onMoreTouch.
     */
    public final void onMoreClick(View v) {
        AkLogUtils.log("Compnent event callback onMoreClick");
        if (moreClickListeners != null && moreClickListeners.size() > 0) {
            for (MoreClickListener listener : moreClickListeners) {
                listener.onMoreClick(v);
            }
        }
    }

    /**
     * The center variant of the more control keeps its own touch list, apart from onMoreTouch.
     */
    public final void onMoreCenterTouch(MotionEvent event) {
        AkLogUtils.log("Compnent event callback onMoreCenterTouch");
        if (moreCenterTouchListeners != null && moreCenterTouchListeners.size() > 0) {
            for (MoreCenterTouchListener listener : moreCenterTouchListeners) {
                listener.onMoreCenterTouch(event);
            }
        }
    }

    /**
     * Center clicks reach only the listeners added through addMoreCenterClickListener.
     */
    public final void onMoreCenterClick(View v) {
        AkLogUtils.log("Compnent event callback onMoreCenterClick");
        if (moreCenterClickListeners != null && moreCenterClickListeners.size() > 0) {
            for (MoreCenterClickListener listener : moreCenterClickListeners) {
                listener.onMoreCenterClick(v);
            }
        }
    }

    /**
     * Play, pause, replay and skip clicks carry no view, and each maps to a listener method with
     * no arguments.
     */
    public final void onPlayClick() {
        AkLogUtils.log("Compnent event callback onPlayClick");
        if (playListeners != null && playListeners.size() > 0) {
            for (PlayListener listener : playListeners) {
                listener.onPlay();
            }
        }
    }

    /**
     * A pause click reaches PauseListener.onPause.
     */
    public final void onPauseClick() {
        AkLogUtils.log("Compnent event callback onPauseClick");
        if (pauseListeners != null && pauseListeners.size() > 0) {
            for (PauseListener listener : pauseListeners) {
                listener.onPause();
            }
        }
    }

    /**
     * A replay click reaches ReplayListener.onReplay.
     */
    public final void onReplayClick() {
        AkLogUtils.log("Compnent event callback onReplayClick");
        if (replayListeners != null && replayListeners.size() > 0) {
            for (ReplayListener listener : replayListeners) {
                listener.onReplay();
            }
        }
    }

    /**
     * A skip click reaches SkipListener.onSkip.
     */
    public final void onSkipClick() {
        AkLogUtils.log("Compnent event callback onSkipClick");
        if (skipListeners != null && skipListeners.size() > 0) {
            for (SkipListener listener : skipListeners) {
                listener.onSkip();
            }
        }
    }

    /**
     * Passes the clicked view, so a listener can update that view's own state.
     */
    public final void onVocalMuteClick(View v) {
        AkLogUtils.log("Compnent event callback onVocal_muteClick");
        if (vocalMuteListeners != null && vocalMuteListeners.size() > 0) {
            for (VocalMuteListener listener : vocalMuteListeners) {
                listener.onVocalMuteClick(v);
            }
        }
    }

    /**
     * Width and height are forwarded as given, and every listener gets the same SurfaceTexture
     * instance.
     */
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        AkLogUtils.log("Compnent event callback onSurfaceTextureAvailable");
        if (surfaceAvailableListeners != null && surfaceAvailableListeners.size() > 0) {
            for (SurfaceAvailableListener listener : surfaceAvailableListeners) {
                listener.onSurfaceTextureAvailable(surface, width, height);
            }
        }
    }

    /**
     * Carries no surface, so a listener that needs it must keep its own reference from the
     * available event.
     */
    public final void onSurfaceTextureDestroyed() {
        AkLogUtils.log("Compnent event callback onSurfaceTextureDestroyed");
        if (surfaceDestroyedListeners != null && surfaceDestroyedListeners.size() > 0) {
            for (SurfaceDestroyedListener listener : surfaceDestroyedListeners) {
                listener.onSurfaceTextureDestroyed();
            }
        }
    }

    /**
     * Returns nothing, so no listener can mark a key event as consumed through this path.
     */
    public final void onKeyEvent(KeyEvent event) {
        AkLogUtils.log("Compnent event callback onKey");
        if (keyListeners != null && keyListeners.size() > 0) {
            for (KeyListener listener : keyListeners) {
                listener.onKeyEvent(event);
            }
        }
    }

    /**
     * Takes no argument and only tells listeners that the landing page has finished.
     */
    public final void onLandingPageFinished() {
        AkLogUtils.log("Compnent event callback onLandingPageFinished");
        if (landingPageListeners != null && landingPageListeners.size() > 0) {
            for (LandingPageListener listener : landingPageListeners) {
                listener.onLandingPageFinished();
            }
        }
    }

    /**
     * Creates the list on the first add. Duplicates are not checked, so adding one listener twice
     * makes it run twice per event, and the other add methods behave the same.
     */
    public final void addCoverClickListener(CoverClickListener listener) {
        if (coverClickListeners == null) {
            coverClickListeners = new ArrayList<>();
        }
        coverClickListeners.add(listener);
    }

    public final void addTextureTouchListener(TextureTouchListener listener) {
        if (textureTouchListeners == null) {
            textureTouchListeners = new ArrayList<>();
        }
        textureTouchListeners.add(listener);
    }

    /**
     * Order of adding is the order of the onTextureClick calls.
     */
    public final void addTextureClickListener(TextureClickListener listener) {
        if (textureClickListeners == null) {
            textureClickListeners = new ArrayList<>();
        }
        textureClickListeners.add(listener);
    }

    /**
     * Lazily creates the fail list, in the same pattern as every other add method.
     */
    public final void addFailListener(FailListener listener) {
        if (failListeners == null) {
            failListeners = new ArrayList<>();
        }
        failListeners.add(listener);
    }

    public final void addFullRestoreListener(FullRestoreListener listener) {
        if (fullRestoreListeners == null) {
            fullRestoreListeners = new ArrayList<>();
        }
        fullRestoreListeners.add(listener);
    }

    public final void addMoreTouchListener(MoreTouchListener listener) {
        if (moreTouchListeners == null) {
            moreTouchListeners = new ArrayList<>();
        }
        moreTouchListeners.add(listener);
    }

    public final void addMoreClickListener(MoreClickListener listener) {
        if (moreClickListeners == null) {
            moreClickListeners = new ArrayList<>();
        }
        moreClickListeners.add(listener);
    }

    public final void addMoreCenterTouchListener(MoreCenterTouchListener listener) {
        if (moreCenterTouchListeners == null) {
            moreCenterTouchListeners = new ArrayList<>();
        }
        moreCenterTouchListeners.add(listener);
    }

    public final void addMoreCenterClickListener(MoreCenterClickListener listener) {
        if (moreCenterClickListeners == null) {
            moreCenterClickListeners = new ArrayList<>();
        }
        moreCenterClickListeners.add(listener);
    }

    /**
     * Play listeners are called in the order they were added here.
     */
    public final void addPlayListener(PlayListener listener) {
        if (playListeners == null) {
            playListeners = new ArrayList<>();
        }
        playListeners.add(listener);
    }

    public final void addPauseListener(PauseListener listener) {
        if (pauseListeners == null) {
            pauseListeners = new ArrayList<>();
        }
        pauseListeners.add(listener);
    }

    public final void addReplayListener(ReplayListener listener) {
        if (replayListeners == null) {
            replayListeners = new ArrayList<>();
        }
        replayListeners.add(listener);
    }

    public final void addSkipListener(SkipListener listener) {
        if (skipListeners == null) {
            skipListeners = new ArrayList<>();
        }
        skipListeners.add(listener);
    }

    public final void addVocalMuteListener(VocalMuteListener listener) {
        if (vocalMuteListeners == null) {
            vocalMuteListeners = new ArrayList<>();
        }
        vocalMuteListeners.add(listener);
    }

    /**
     * Registers for onSurfaceTextureAvailable, which forwards the surface and its size.
     */
    public final void addSurfaceAvailableListener(SurfaceAvailableListener listener) {
        if (surfaceAvailableListeners == null) {
            surfaceAvailableListeners = new ArrayList<>();
        }
        surfaceAvailableListeners.add(listener);
    }

    /**
     * Pairs with the available listener; a component that needs both must add itself to each list.
     */
    public final void addSurfaceDestroyedListener(SurfaceDestroyedListener listener) {
        if (surfaceDestroyedListeners == null) {
            surfaceDestroyedListeners = new ArrayList<>();
        }
        surfaceDestroyedListeners.add(listener);
    }

    public final void addLandingPageListener(LandingPageListener listener) {
        if (landingPageListeners == null) {
            landingPageListeners = new ArrayList<>();
        }
        landingPageListeners.add(listener);
    }

    /**
     * Key listeners receive every KeyEvent passed to onKeyEvent.
     */
    public final void addKeyListener(KeyListener listener) {
        if (keyListeners == null) {
            keyListeners = new ArrayList<>();
        }
        keyListeners.add(listener);
    }

    /**
     * Lists that were never created stay null. Created ones are emptied but kept, so a listener
     * added afterward is called again.
     */
    public final void clearAllListeners() {

        if (coverClickListeners != null) {
            coverClickListeners.clear();
        }

        if (textureTouchListeners != null) {
            textureTouchListeners.clear();
        }

        if (textureClickListeners != null) {
            textureClickListeners.clear();
        }

        if (failListeners != null) {
            failListeners.clear();
        }

        if (fullRestoreListeners != null) {
            fullRestoreListeners.clear();
        }

        if (moreTouchListeners != null) {
            moreTouchListeners.clear();
        }

        if (moreClickListeners != null) {
            moreClickListeners.clear();
        }

        if (moreCenterTouchListeners != null) {
            moreCenterTouchListeners.clear();
        }

        if (moreCenterClickListeners != null) {
            moreCenterClickListeners.clear();
        }

        if (playListeners != null) {
            playListeners.clear();
        }

        if (pauseListeners != null) {
            pauseListeners.clear();
        }

        if (replayListeners != null) {
            replayListeners.clear();
        }

        if (skipListeners != null) {
            skipListeners.clear();
        }

        if (vocalMuteListeners != null) {
            vocalMuteListeners.clear();
        }

        if (surfaceAvailableListeners != null) {
            surfaceAvailableListeners.clear();
        }

        if (surfaceDestroyedListeners != null) {
            surfaceDestroyedListeners.clear();
        }

        if (keyListeners != null) {
            keyListeners.clear();
        }

        if (landingPageListeners != null) {
            landingPageListeners.clear();
        }

        AkLogUtils.log("CompnentEventObserver has destroyed");
    }

    /**
     * Receives cover clicks without the clicked view.
     */
    public interface CoverClickListener {
        void onCoverClick();
    }

    public interface TextureTouchListener {
        void onTextureTouch(MotionEvent event);
    }

    /**
     * NativeLayouter implements this to toggle its controls.
     */
    public interface TextureClickListener {
        void onTextureClick(View v);
    }

    /**
     * Called through onFailClick.
     */
    public interface FailListener {
        void onFail();
    }

    /**
     * Receives the full-restore view that was clicked.
     */
    public interface FullRestoreListener {
        void onFullRestoreClick(View v);
    }

    public interface MoreTouchListener {
        void onMoreTouch(MotionEvent event);
    }

    public interface MoreClickListener {
        void onMoreClick(View v);
    }

    public interface MoreCenterTouchListener {
        void onMoreCenterTouch(MotionEvent event);
    }

    public interface MoreCenterClickListener {
        void onMoreCenterClick(View v);
    }

    /**
     * Called through onPlayClick, with no arguments.
     */
    public interface PlayListener {
        void onPlay();
    }

    public interface PauseListener {
        void onPause();
    }

    public interface ReplayListener {
        void onReplay();
    }

    public interface SkipListener {
        void onSkip();
    }

    public interface VocalMuteListener {
        void onVocalMuteClick(View v);
    }

    /**
     * Receives the surface and its width and height from onSurfaceTextureAvailable.
     */
    public interface SurfaceAvailableListener {
        void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);
    }

    /**
     * Called through onSurfaceTextureDestroyed, with no surface passed.
     */
    public interface SurfaceDestroyedListener {
        void onSurfaceTextureDestroyed();
    }

    public interface KeyListener {
        void onKeyEvent(KeyEvent event);
    }

    /**
     * Called through onLandingPageFinished.
     */
    public interface LandingPageListener {
        void onLandingPageFinished();
    }
}
