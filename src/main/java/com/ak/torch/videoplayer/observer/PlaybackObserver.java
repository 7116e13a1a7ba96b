/*
 * Dispatches ten playback events over nine listener lists, synchronously on the caller's thread
 * and in registration order. Every dispatch first logs its event name through AkLogUtils, whether
 * or not anyone listens. The SeekListener list serves both onSeekUpdate and onSeekComplete. Two
 * events go to lists named differently: onPlaying to PrepareListener and onReplay to
 * ResumeListener. Nothing removes a single listener or rejects a duplicate, so a listener added
 * twice hears each event twice; clearAllListeners is the only way listeners are dropped.
 */
package com.ak.torch.videoplayer.observer;

import com.ak.base.log.AkLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans a player's playback events out to listeners grouped by event type. Each list is created on
 * its first add, and while it is null or empty a dispatch only logs.
 */
public final class PlaybackObserver {
    /**
     * Each list stays null until its own add method first runs; dispatch and clearAllListeners
     * both test for that.
     */
    private List<ProgressListener> progressListeners = null;
    private List<CompletionListener> completionListeners = null;
    private List<StartListener> startListeners = null;
    private List<PrepareListener> prepareListeners = null;
    private List<BufferListener> bufferListeners = null;
    private List<ResumeListener> resumeListeners = null;
    private List<ErrorListener> errorListeners = null;
    private List<SeekListener> seekListeners = null;
    /**
     * BaseLayouter's constructor adds itself here through addListeners, so a layouter built on it
     * is in this list from construction.
     */
    private List<PauseStateListener> pauseStateListeners = null;

    public final void onProgressUpdate(int progress, int size, int level) {
        AkLogUtils.log("Playback event callback onProgressUpdate");
        // Without the null test, an event fired before any add of its kind would throw
        // NullPointerException; the size test only skips an empty loop.
        if (progressListeners != null && progressListeners.size() > 0) {
            // Listeners run one after another, and an exception from one skips the rest and
            // reaches the caller. Adding to or clearing this list from inside a callback makes the
            // loop throw ConcurrentModificationException.
            for (ProgressListener listener : progressListeners) {
                // Arguments pass through unchanged: TorchDriver's onProgressUpdate(12_000, 90_000,
                // 0) reaches every listener as 12000, 90000 and 0.
                listener.onProgressUpdate(progress, size, level);
            }
        }
    }

    public final void onComplete() {
        AkLogUtils.log("Playback event callback onComplete");
        if (completionListeners != null && completionListeners.size() > 0) {
            for (CompletionListener listener : completionListeners) {
                listener.onComplete();
            }
        }
    }

    public final void onVideoStart(int flags) {
        AkLogUtils.log("Playback event callback onVideoStart");
        if (startListeners != null && startListeners.size() > 0) {
            for (StartListener listener : startListeners) {
                listener.onVideoStart(flags);
            }
        }
    }

    public final void onPlaying() {
        AkLogUtils.log("Playback event callback onPlaying");
        // onPlaying goes to the PrepareListener list, not a list named after the event.
        if (prepareListeners != null && prepareListeners.size() > 0) {
            for (PrepareListener listener : prepareListeners) {
                listener.onPlaying();
            }
        }
    }

    public final void onBufferChanged(int percent) {
        AkLogUtils.log("Playback event callback onBufferChanged");
        if (bufferListeners != null && bufferListeners.size() > 0) {
            for (BufferListener listener : bufferListeners) {
                listener.onBufferChanged(percent);
            }
        }
    }

    public final void onReplay(int flags) {
        AkLogUtils.log("Playback event callback onReplay");
        // onReplay goes to the ResumeListener list.
        if (resumeListeners != null && resumeListeners.size() > 0) {
            for (ResumeListener listener : resumeListeners) {
                listener.onReplay(flags);
            }
        }
    }

    public final void onVideoError(int level) {
        AkLogUtils.log("Playback event callback onVideoError");
        if (errorListeners != null && errorListeners.size() > 0) {
            for (ErrorListener listener : errorListeners) {
                listener.onVideoError(level);
            }
        }
    }

    public final void onSeekUpdate(int mills) {
        AkLogUtils.log("Playback event callback onSeekUpdate");
        // The same list serves onSeekComplete below, so a seek listener receives both events.
        if (seekListeners != null && seekListeners.size() > 0) {
            for (SeekListener listener : seekListeners) {
                listener.onSeekUpdate(mills);
            }
        }
    }

    public final void onSeekComplete(int flags) {
        AkLogUtils.log("Playback event callback onSeekComplete");
        if (seekListeners != null && seekListeners.size() > 0) {
            for (SeekListener listener : seekListeners) {
                listener.onSeekComplete(flags);
            }
        }
    }

    public final void onPauseRequest(int flags) {
        AkLogUtils.log("Playback event callback onPauseRequest");
        // A layouter built on BaseLayouter receives this through its own onPauseRequest.
        if (pauseStateListeners != null && pauseStateListeners.size() > 0) {
            for (PauseStateListener listener : pauseStateListeners) {
                listener.onPauseRequest(flags);
            }
        }
    }

    /**
     * The listener is not checked, so a null added here throws NullPointerException at the next
     * dispatch of this event.
     */
    public final void addProgressListener(ProgressListener listener) {
        if (progressListeners == null) {
            progressListeners = new ArrayList<>();
        }
        // Duplicates are kept, and the order of adds is the order of calls at dispatch.
        progressListeners.add(listener);
    }

    public final void addCompletionListener(CompletionListener listener) {
        if (completionListeners == null) {
            completionListeners = new ArrayList<>();
        }
        completionListeners.add(listener);
    }

    public final void addStartListener(StartListener listener) {
        if (startListeners == null) {
            startListeners = new ArrayList<>();
        }
        startListeners.add(listener);
    }

    public final void addPrepareListener(PrepareListener listener) {
        if (prepareListeners == null) {
            prepareListeners = new ArrayList<>();
        }
        prepareListeners.add(listener);
    }

    public final void addBufferListener(BufferListener listener) {
        if (bufferListeners == null) {
            bufferListeners = new ArrayList<>();
        }
        bufferListeners.add(listener);
    }

    public final void addResumeListener(ResumeListener listener) {
        if (resumeListeners == null) {
            resumeListeners = new ArrayList<>();
        }
        resumeListeners.add(listener);
    }

    public final void addErrorListener(ErrorListener listener) {
        if (errorListeners == null) {
            errorListeners = new ArrayList<>();
        }
        errorListeners.add(listener);
    }

    public final void addSeekListener(SeekListener listener) {
        if (seekListeners == null) {
            seekListeners = new ArrayList<>();
        }
        seekListeners.add(listener);
    }

    public final void addPauseStateListener(PauseStateListener listener) {
        if (pauseStateListeners == null) {
            pauseStateListeners = new ArrayList<>();
        }
        pauseStateListeners.add(listener);
    }

    /**
     * Empties every list but keeps it, so listeners can register again after this call.
     */
    public final void clearAllListeners() {
        // Never-created lists stay null and cleared ones stay allocated but empty; dispatch treats
        // both alike, so later events only log until new adds.
        if (progressListeners != null) {
            progressListeners.clear();
        }
        if (completionListeners != null) {
            completionListeners.clear();
        }
        if (startListeners != null) {
            startListeners.clear();
        }
        if (prepareListeners != null) {
            prepareListeners.clear();
        }
        if (bufferListeners != null) {
            bufferListeners.clear();
        }
        if (resumeListeners != null) {
            resumeListeners.clear();
        }
        if (errorListeners != null) {
            errorListeners.clear();
        }
        if (seekListeners != null) {
            seekListeners.clear();
        }
        if (pauseStateListeners != null) {
            pauseStateListeners.clear();
        }
        // Logged even when every list was already null or empty.
        AkLogUtils.log("PlaybackObserver has destroyed");
    }

    public interface ProgressListener {
        void onProgressUpdate(int progress, int size, int level);
    }

    public interface CompletionListener {
        void onComplete();
    }

    public interface StartListener {
        void onVideoStart(int flags);
    }

    public interface PrepareListener {
        void onPlaying();
    }

    public interface BufferListener {
        void onBufferChanged(int percent);
    }

    public interface ResumeListener {
        void onReplay(int flags);
    }

    public interface ErrorListener {
        void onVideoError(int level);
    }

    /**
     * The only two-method listener; both seek events arrive through one registration.
     */
    public interface SeekListener {
        void onSeekUpdate(int mills);

        void onSeekComplete(int flags);
    }

    public interface PauseStateListener {
        void onPauseRequest(int flags);
    }
}
