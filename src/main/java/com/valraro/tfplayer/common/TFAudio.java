package com.valraro.tfplayer.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that manages audio.
 */
public class TFAudio extends TFPlayer.ListenerAdapter {
    private static final float DUCK_VOLUME = 0.5F;

    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

    private final WeakReference<Context> mContext;
    private final TFPlayer mPlayer;
    private final List<Listener> mListeners = new ArrayList<>();

    private boolean mRegistered;

    /**
     * Pauses playback when output is about to become noisy, such as headphones being unplugged, so
     * audio does not suddenly play through the speaker.
     */
    private final BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPlayer.pause();
        }
    };
    /**
     * Watches all of Settings.System, including descendant URIs, because volume changes are
     * reported there. Each change recomputes the 0 to 1 volume and sends it to every listener on
     * the main looper.
     */
    private final ContentObserver mVolumeObserver = new ContentObserver(
            new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            float volume = getVolume();
            for (Listener listener : mListeners) {
                listener.onVolume(volume);
            }
        }
    };
    private final AudioManager.OnAudioFocusChangeListener mChangeListener
            = new AudioManager.OnAudioFocusChangeListener() {
        // Holds the level saved when ducking, so it can be restored when focus returns.
        private float mVolume;

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Both permanent and transient loss only pause. Focus is not abandoned here. That
                // happens in unregister(), which runs from onPause().
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Writes the stream only when the saved level differs from the current one,
                    // then resumes playback.
                    if (Float.compare(getVolume(), mVolume) != 0) {
                        setVolume(mVolume);
                    }

                    mPlayer.play();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Saves the current level before ducking. The level is lowered only when above
                    // half, so 0.8 becomes 0.5 but 0.3 stays 0.3.
                    mVolume = getVolume();
                    if (Float.compare(getVolume(), DUCK_VOLUME) > 0) {
                        setVolume(DUCK_VOLUME);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates a new instance for audio management.
     *
     * @param context A {@link Context}.
     * @param player  A {@link TFPlayer}.
     */
    public TFAudio(Context context, TFPlayer player) {
        mContext = new WeakReference<>(context);
        mPlayer = player;
    }

    @Override
    public void onStart() {
        register();

        // Pushes an initial volume right after registering, matching the Listener contract of an
        // estimate on connection.
        mVolumeObserver.onChange(true);
    }

    @Override
    public void onPlay() {
        register();
    }

    @Override
    public void onPause() {
        unregister();
    }

    @Override
    public void onStop() {
        unregister();

        // Listeners are dropped on stop and must be added again before the next start.
        mListeners.clear();
    }

    /**
     * Gets the volume level. Volume is a value between 0 and 1.
     */
    public float getVolume() {
        // Ratio of stream index to maximum index. For example, index 7 of 15 gives about 0.467.
        // The context is held weakly and must still be reachable.
        AudioManager audioManager =
                (AudioManager) mContext.get().getSystemService(Context.AUDIO_SERVICE);
        return (float) audioManager.getStreamVolume(STREAM_TYPE)
                / audioManager.getStreamMaxVolume(STREAM_TYPE);
    }

    /**
     * Sets the volume level. Volume is a value between 0 and 1.
     *
     * @param volume The volume level.
     */
    public void setVolume(float volume) {
        AudioManager audioManager =
                (AudioManager) mContext.get().getSystemService(Context.AUDIO_SERVICE);
        // Rounds to the nearest index. With a maximum of 15 and volume 0.5, 7.5 becomes 8. Flags
        // of 0 show no system volume UI.
        audioManager.setStreamVolume(STREAM_TYPE,
                Math.round(audioManager.getStreamMaxVolume(STREAM_TYPE) * volume), 0);
    }

    /**
     * Adds a new {@link Listener}.
     *
     * @param listener The new listener.
     */
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    /**
     * Removes an existing {@link Listener}.
     *
     * @param listener The listener to remove.
     */
    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    private void register() {
        // Both onStart and onPlay call this, so repeated calls return early.
        if (mRegistered) {
            return;
        }

        try {
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            mContext.get().registerReceiver(mNoisyReceiver, filter);
            mContext.get().getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, mVolumeObserver);

            AudioManager audioManager =
                    (AudioManager) mContext.get().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(mChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            // Set only after the receiver, the observer and the focus request all succeed. If one
            // throws, the flag stays false.
            mRegistered = true;
        } catch (IllegalStateException exception) {
            // Failures are reported to listeners as warnings, 4001 here and 4000 on unregister,
            // instead of being thrown.
            TFPlayer.Error error = new TFPlayer.Error(4001, exception);
            for (Listener listener : mListeners) {
                listener.onWarning(error);
            }
        }
    }

    private void unregister() {
        if (!mRegistered) {
            return;
        }

        try {
            mContext.get().unregisterReceiver(mNoisyReceiver);
            mContext.get().getContentResolver().unregisterContentObserver(mVolumeObserver);

            AudioManager audioManager =
                    (AudioManager) mContext.get().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(mChangeListener);

            mRegistered = false;
        } catch (IllegalStateException exception) {
            TFPlayer.Error error = new TFPlayer.Error(4000, exception);
            for (Listener listener : mListeners) {
                listener.onWarning(error);
            }
        }
    }

    /**
     * An interface for listening to {@link TFAudio} events.
     */
    public interface Listener {
        /**
         * Resolves the possible {@link TFPlayer.Error} of this audio manager.
         *
         * @param error The error occurred.
         * @see com.valraro.tfplayer.common.TFPlayer.Error
         */
        void onWarning(TFPlayer.Error error);

        /**
         * Indicates the current volume level. Gets triggered on volume changes or connection in
         * order to give an initial estimate.
         *
         * @param volume The volume level. Volume is a value between 0 and 1.
         */
        void onVolume(float volume);
    }

    /**
     * A simple class that implements {@link Listener} with empty implementations.
     */
    public static class ListenerAdapter implements Listener {
        @Override
        public void onWarning(TFPlayer.Error error) {
        }

        @Override
        public void onVolume(float volume) {
        }
    }
}
