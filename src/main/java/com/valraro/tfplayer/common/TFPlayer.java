/*
 * Defines a video player contract: a caller drives it with start, play, pause, seek and stop, and
 * reads its position, duration and video size. Implementations report these changes to each added
 * Listener, and ListenerAdapter gives every callback an empty body so a listener overrides only
 * the events it needs. Failures come as Error, an unchecked exception that carries an int code.
 */
package com.valraro.tfplayer.common;

import android.graphics.Point;

/**
 * A video player: started once, then played, paused, sought and stopped; it reports what happens
 * to its listeners.
 */
public interface TFPlayer {

    void start();

    void play();

    void pause();

    void seek(long position);

    void stop();

    long getPosition();

    long getDuration();

    Point getSize();

    boolean isStarted();

    boolean isPlaying();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {
        void onStart();

        void onPlay();

        void onPause();

        void onLoad();

        void onEnd();

        void onStop();

        void onProgress(long position, long duration);

        void onSize(Point size);

        void onWarning(Error error);

        void onError(Error error);
    }

    class ListenerAdapter implements Listener {
        @Override
        public void onStart() {
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onLoad() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onProgress(long position, long duration) {
        }

        @Override
        public void onSize(Point size) {
        }

        @Override
        public void onWarning(Error error) {
        }

        @Override
        public void onError(Error error) {
        }
    }

    /**
     * A player failure with its code, for example 2000 for a playback error.
     */
    class Error extends RuntimeException {
        private final int mCode;

        public Error(int code) {
            super("Player error " + code);
            mCode = code;
        }

        public Error(int code, Throwable cause) {
            // The cause's message is appended to the text and a null cause adds nothing; code 2000
            // with a cause whose message is "timeout" gives "Player error 2000: timeout".
            super("Player error " + code + (cause == null ? "" : ": " + cause.getMessage()), cause);
            mCode = code;
        }
    }
}
