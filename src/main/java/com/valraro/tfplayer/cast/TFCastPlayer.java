/*
 * Drives media playback on a Cast receiver through the shared CastContext and turns receiver
 * status, progress, volume and custom-channel messages into callbacks on two listener lists. The
 * constructor attaches a status listener and a progress listener to the current RemoteMediaClient,
 * a volume listener to the connected CastSession, and a message listener to the shared channel.
 * stop detaches all four and then empties both lists. start either loads the configured content or
 * joins what the receiver is already playing. play, pause and seek are asynchronous, and their
 * failures come back later as listener warnings through result transforms.
 */
package com.valraro.tfplayer.cast;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultTransform;
import com.google.android.gms.common.api.Status;
import com.valraro.tfchromecast.callbacks.MessageListener;
import com.valraro.tfchromecast.callbacks.MessageListenerAdapter;
import com.valraro.tfchromecast.callbacks.RemoteMediaClientListenerAdapter;
import com.valraro.tfchromecast.components.TripleMessageChannel;
import com.valraro.tfchromecast.errors.TFChromecastException;
import com.valraro.tfchromecast.pojos.ChromecastConfigData;
import com.valraro.tfchromecast.utils.CastSessionUtils;
import com.valraro.tfchromecast.utils.MediaControlUtils;
import com.valraro.tfchromecast.utils.MediaStateUtils;
import com.valraro.tfplayer.common.TFPlayer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TFCastPlayer implements TFPlayer {

    /**
     * Events with no counterpart in TFPlayer.Listener: an interruption with the receiver's current
     * media id, each raw message from the channel, and the session volume after it changes.
     */
    public interface CastListener {
        void onInterrupt(String contentId);

        void onMessage(String message);

        void onVolume(float volume);
    }

    /**
     * No-op base, so a caller overrides only the callbacks it needs.
     */
    public static class CastListenerAdapter implements CastListener {

        @Override
        public void onInterrupt(String contentId) {

        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onVolume(float volume) {

        }
    }

    /**
     * Immutable start settings. The Builder defaults position to 0 and autoJoin to true.
     */
    public static class Config {

        public static class Builder {

            private final ChromecastConfigData castConfig;
            private long position;
            /**
             * When true, start may join the receiver's existing playback of the same content id
             * instead of reloading it. When false, start always loads.
             */
            private boolean autoJoin = true;

            public Builder(ChromecastConfigData castConfig) {
                this.castConfig = castConfig;
            }

            public Builder setPosition(long position) {
                this.position = position;
                return this;
            }

            public Builder setAutoJoin(boolean autoJoin) {
                this.autoJoin = autoJoin;
                return this;
            }

            public Config build() {
                return new Config(castConfig, position, autoJoin);
            }
        }

        public final ChromecastConfigData castConfig;
        public final long position;
        public final boolean autoJoin;

        private Config(ChromecastConfigData castConfig,
                       long position,
                       boolean autoJoin) {

            this.castConfig = castConfig;

            this.position = position;

            this.autoJoin = autoJoin;
        }
    }

    //region Constants

    private static final long NO_SEEK_POSITION = -1L;

    /**
     * Duration sentinel. The finished-status handler sends onEnd only when the duration differs
     * from it.
     */
    private static final long NO_DURATION = -1L;

    /**
     * Progress callback interval passed to addProgressListener, which takes milliseconds.
     */
    private static final long POSITION_INTERVAL = 100L;

    //endregion

    //region Member Variables

    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Copy-on-write lists let a listener add or remove listeners from inside a callback without a
     * ConcurrentModificationException during iteration.
     */
    private final List<CastListener> mCastListeners = new CopyOnWriteArrayList<>();

    private final CastContext mCastContext;

    private final Config mConfig;

    /**
     * Shared channel instance. This player only registers and removes its own message listener on
     * it.
     */
    private final TripleMessageChannel mChannel = TripleMessageChannel.getInstance();

    private boolean mStarted;

    /**
     * Keeps onEnd to one call, even when the receiver sends several status updates while idle with
     * reason FINISHED.
     */
    private boolean mStopped;

    /**
     * Target of a seek still in flight, or NO_SEEK_POSITION when none is pending. The progress
     * listener reads it.
     */
    private long mSeekPosition = NO_SEEK_POSITION;

    //endregion

    //region Listeners

    private final RemoteMediaClient.Listener mStatusListener = new RemoteMediaClientListenerAdapter() {

        @Override
        public void onStatusUpdated() {
            // Maps the receiver's player state to listener events. States not listed here produce
            // no callback.
            switch (MediaStateUtils.getPlayerState(mCastContext)) {
                case MediaStatus.PLAYER_STATE_IDLE:
                    switch (MediaStateUtils.getIdleReason(mCastContext)) {
                        case MediaStatus.IDLE_REASON_FINISHED:
                            // Needs a known stream duration, so a finished status that arrives
                            // without media information ends nothing.
                            if (!mStopped && getDuration() != NO_DURATION) {
                                mStopped = true;
                                for (Listener listener : mListeners) {
                                    listener.onEnd();
                                }
                            }
                            break;
                        case MediaStatus.IDLE_REASON_INTERRUPTED:
                            // Passes the receiver's current media id, which may differ from the
                            // configured content id.
                            String activeMediaId = MediaStateUtils.getCurrentMediaId(mCastContext);
                            for (CastListener castListener : mCastListeners) {
                                castListener.onInterrupt(activeMediaId);
                            }
                            break;
                        case MediaStatus.IDLE_REASON_ERROR:
                            // Receiver-side failure is reported through onError with code 1002,
                            // not as a warning.
                            Error error = new Error(1002);
                            for (Listener listener : mListeners) {
                                listener.onError(error);
                            }
                            break;
                    }
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    // The first PLAYING status after construction sends onStart plus an initial
                    // volume push. Later ones, such as a resume after a pause, send onPlay.
                    if (mStarted) {
                        for (Listener listener : mListeners) {
                            listener.onPlay();
                        }
                    } else {
                        mStarted = true;
                        for (Listener listener : mListeners) {
                            listener.onStart();
                        }
                        // Calling the volume callback directly sends the current volume to cast
                        // listeners without waiting for a real volume change.
                        mCastSessionListener.onVolumeChanged();
                    }
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    for (Listener listener : mListeners) {
                        listener.onPause();
                    }
                    break;
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    for (Listener listener : mListeners) {
                        listener.onLoad();
                    }
                    break;
            }
        }
    };

    private final RemoteMediaClient.ProgressListener mPositionListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long position, long duration) {
            // Example: after seek(30000), while the receiver still reports 12000, listeners get
            // 30000 until the seek result clears mSeekPosition.
            long realPosition = mSeekPosition == NO_SEEK_POSITION ? position : mSeekPosition;
            for (Listener listener : mListeners) {
                listener.onProgress(realPosition, duration);
            }
        }
    };

    private final Cast.Listener mCastSessionListener = new Cast.Listener() {

        @Override
        public void onVolumeChanged() {
            // getVolume throws code 1001 when the session is missing or disconnected, and 1007 on
            // an IllegalStateException. Either one becomes a warning instead of escaping into the
            // Cast framework callback.
            try {
                float volume = getVolume();
                for (CastListener castListener : mCastListeners) {
                    castListener.onVolume(volume);
                }
            } catch (Error e) {
                for (Listener listener : mListeners) {
                    listener.onWarning(e);
                }
            }
        }
    };

    private final MessageListener mMessageListener = new MessageListenerAdapter() {

        @Override
        public void onMessageReceived(CastDevice castDevice,
                                      String namespace,
                                      String message) {

            // Device and namespace are ignored. Every message goes to every cast listener.
            for (CastListener castListener : mCastListeners) {
                castListener.onMessage(message);
            }
        }
    };

    //endregion

    public TFCastPlayer(Context context,
                        Config config) throws Error {
        mCastContext = CastContext.getSharedInstance(context);
        mConfig = config;

        // Declared outside the try so the session-failure branch below can detach the listeners
        // already added to it.
        RemoteMediaClient client;
        try {
            client = getClient();
            client.addListener(mStatusListener);
            client.addProgressListener(mPositionListener, POSITION_INTERVAL);
        } catch (RemoteMediaClientException e) {
            throw new Error(1000, e);
        }

        try {
            CastSession session = getCastSession();
            session.addCastListener(mCastSessionListener);
        } catch (CastSessionException e) {
            // Rollback, so a constructor that throws leaves no listener on the client pointing at
            // this instance.
            client.removeListener(mStatusListener);
            client.removeProgressListener(mPositionListener);
            throw new Error(1001, e);
        }

        // Reached only after both attachments succeeded.
        mChannel.registerMessageListener(mMessageListener);
    }

    //region TFPlayer Interface

    @Override
    public void start() {
        // Loads when the ids differ, when the receiver is idle because playback finished, when the
        // position equals a positive duration, or when autoJoin is off. Example: same id, with
        // duration 60000 and position 60000, reloads from mConfig.position. The configured id must
        // be non-null, while a null current id simply counts as a mismatch.
        String id = mConfig.castConfig.chromecastMetaData.contentId;
        String currentId = MediaStateUtils.getCurrentMediaId(mCastContext);
        if (!id.equals(currentId) ||
                MediaStateUtils.getIdleReason(mCastContext) == MediaStatus.IDLE_REASON_FINISHED ||
                getDuration() == getPosition() && getDuration() > 0 ||
                !mConfig.autoJoin) {
            try {
                MediaControlUtils.startChromecastPlayer(mConfig.castConfig,
                        getCastSession(),
                        mChannel,
                        mConfig.position,
                        true);
            } catch (CastSessionException e) {
                // Load failures are reported through onError: code 1001 for a missing or
                // disconnected session, 1006 for a channel or load error.
                Error error = new Error(1001, e);
                for (Listener listener : mListeners) {
                    listener.onError(error);
                }
            } catch (TFChromecastException e) {
                Error error = new Error(1006, e);
                for (Listener listener : mListeners) {
                    listener.onError(error);
                }
            }
        } else {
            // Join path. It sends onStart itself, because no new PLAYING status may arrive to do
            // it.
            mStarted = true;
            for (Listener listener : mListeners) {
                listener.onStart();
            }
            // A paused receiver would otherwise send no events until its state changes. So this
            // sends onPause and a one-off progress snapshot so listeners show the real state.
            if (!isPlaying()) {
                for (Listener listener : mListeners) {
                    listener.onPause();
                }
                long position = getPosition();
                long duration = getDuration();
                for (Listener listener : mListeners) {
                    listener.onProgress(position, duration);
                }
            }
            mCastSessionListener.onVolumeChanged();
        }
    }

    @Override
    public void play() {
        // A null PendingResult means the request was not sent. That is warned at once with code
        // 1003, and otherwise ResultListener warns with the same code if the receiver rejects it.
        PendingResult<RemoteMediaClient.MediaChannelResult> result = MediaControlUtils.play(mCastContext);
        if (result == null) {
            Error error = new Error(1003);
            for (Listener listener : mListeners) {
                listener.onWarning(error);
            }
        } else {
            result.then(new ResultListener(1003));
        }
    }

    @Override
    public void pause() {
        // Same scheme as play, with code 1004.
        PendingResult<RemoteMediaClient.MediaChannelResult> result = MediaControlUtils.pause(mCastContext);
        if (result == null) {
            Error error = new Error(1004);
            for (Listener listener : mListeners) {
                listener.onWarning(error);
            }
        } else {
            result.then(new ResultListener(1004));
        }
    }

    @Override
    public void seek(long position) {
        // A seek exactly to the duration targets 1000 before it, for example duration 60000 gives
        // 59000, so the target stays short of the end.
        if (position == getDuration()) {
            mSeekPosition = position - 1000L;
        } else {
            mSeekPosition = position;
        }
        // Until this seek completes, the progress listener reports mSeekPosition in place of the
        // receiver's position, so the UI does not jump back to the old position.
        PendingResult<RemoteMediaClient.MediaChannelResult> result = MediaControlUtils.seek(mCastContext, mSeekPosition);
        if (result == null) {
            // Cleared when the request is not sent, so progress falls back to receiver positions.
            mSeekPosition = NO_SEEK_POSITION;
            Error error = new Error(1005);
            for (Listener listener : mListeners) {
                listener.onWarning(error);
            }
        } else {
            result.then(new ResultTransform<RemoteMediaClient.MediaChannelResult, Result>() {

                @Nullable
                @Override
                public PendingResult<Result> onSuccess(@NonNull RemoteMediaClient.MediaChannelResult result) {
                    // Cleared on success and on failure alike. Otherwise progress would stay
                    // frozen at the seek target.
                    mSeekPosition = NO_SEEK_POSITION;
                    return null;
                }

                @NonNull
                @Override
                public Status onFailure(@NonNull Status status) {
                    mSeekPosition = NO_SEEK_POSITION;
                    Error error = new Error(1005);
                    for (Listener listener : mListeners) {
                        listener.onWarning(error);
                    }
                    return status;
                }
            });
        }
    }

    @Override
    public void stop() {
        // Each detach step is tried on its own, so a failure becomes a warning and the remaining
        // steps still run.
        try {
            RemoteMediaClient client = getClient();
            client.removeListener(mStatusListener);
            client.removeProgressListener(mPositionListener);
        } catch (RemoteMediaClientException e) {
            Error error = new Error(1000, e);
            for (Listener listener : mListeners) {
                listener.onWarning(error);
            }
        }

        try {
            getCastSession().removeCastListener(mCastSessionListener);
        } catch (CastSessionException e) {
            Error error = new Error(1001, e);
            for (Listener listener : mListeners) {
                listener.onWarning(error);
            }
        }

        // Unregistered explicitly because the channel is a shared singleton that outlives this
        // player.
        mChannel.removeMessageListener(mMessageListener);

        // Cleared last, so warnings raised by the steps above still reach the listeners.
        mListeners.clear();
        mCastListeners.clear();
    }

    @Override
    public long getPosition() {
        return MediaStateUtils.getApproximateStreamPosition(mCastContext);
    }

    @Override
    public long getDuration() {
        return MediaStateUtils.getStreamDuration(mCastContext);
    }

    @Override
    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public boolean isPlaying() {
        // Needs mStarted too, so this stays false before start or the first PLAYING status, even
        // if the receiver is already playing.
        return MediaStateUtils.isRemotePlaying(mCastContext) && isStarted();
    }

    @Override
    public Point getSize() {
        // Video renders on the receiver, so there is no local size to report.
        throw new UnsupportedOperationException("Video is not rendered on device");
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    //endregion

    //region TFCastPlayer Interface

    public void sendMessage(String message) throws Error {
        try {
            mChannel.sendMessage(getCastSession(), message);
        } catch (CastSessionException e) {
            throw new Error(1001, e);
        } catch (TFChromecastException e) {
            throw new Error(1006, e);
        }
    }

    public float getVolume() throws Error {
        double volume;
        try {
            // The session reports a double, which is narrowed to float on return.
            volume = getCastSession().getVolume();
        } catch (CastSessionException e) {
            throw new Error(1001, e);
        } catch (IllegalStateException e) {
            // IllegalStateException maps to code 1007 without keeping the cause.
            throw new Error(1007);
        }
        return (float) volume;
    }

    public void setVolume(float volume) {
        try {
            getCastSession().setVolume(volume);
            // Reads the volume back through getVolume and notifies cast listeners right away,
            // without waiting for the session callback.
            mCastSessionListener.onVolumeChanged();
        } catch (CastSessionException | IOException e) {
            Error error = new Error(1001, e);
            for (Listener listener : mListeners) {
                listener.onError(error);
            }
        }
    }

    public void addCastListener(CastListener listener) {
        mCastListeners.add(listener);
    }

    public void removeCastListener(CastListener listener) {
        mCastListeners.remove(listener);
    }

    //endregion

    //region Data Requests

    private RemoteMediaClient getClient() throws RemoteMediaClientException {
        try {
            // Turns a null client and an IllegalStateException into one checked exception, which
            // callers map to code 1000.
            RemoteMediaClient client = MediaStateUtils.getRemoteMediaClient(mCastContext);
            if (client == null) {
                throw new RemoteMediaClientException(new NullPointerException("RemoteMediaClient is null"));
            }
            return client;
        } catch (IllegalStateException e) {
            throw new RemoteMediaClientException(e);
        }
    }

    /**
     * A session that exists but is disconnected is rejected the same way as a missing one. Callers
     * map either case to code 1001.
     */
    private CastSession getCastSession() throws CastSessionException {
        try {
            CastSession session = CastSessionUtils.getCurrentCastSession(mCastContext);
            if (session == null) {
                throw new CastSessionException(new NullPointerException("CastSession is null"));
            } else if (!session.isConnected()) {
                throw new CastSessionException("CastSession is disconnected");
            }
            return session;
        } catch (IllegalStateException e) {
            throw new CastSessionException(e);
        }
    }

    /**
     * Private checked exceptions force each caller to choose its own error code and reporting
     * path.
     */
    private static class RemoteMediaClientException extends Exception {

        private RemoteMediaClientException(Throwable e) {
            super(e);
        }
    }

    private static class CastSessionException extends Exception {

        private CastSessionException(String s) {
            super(s);
        }

        private CastSessionException(Throwable e) {
            super(e);
        }
    }

    //endregion

    //region Media Control Listener

    private class ResultListener extends ResultTransform<RemoteMediaClient.MediaChannelResult, Result> {

        /**
         * Code sent with the warning when the request fails.
         */
        private final int mCode;

        private ResultListener(int code) {
            mCode = code;
        }

        @Nullable
        @Override
        public PendingResult<Result> onSuccess(@NonNull RemoteMediaClient.MediaChannelResult result) {
            // Nothing is chained after a successful result.
            return null;
        }

        @NonNull
        @Override
        public Status onFailure(@NonNull Status status) {
            // Failures become warnings, not errors, and the Status is returned unchanged.
            Error error = new Error(mCode);
            for (Listener listener : mListeners) {
                listener.onWarning(error);
            }
            return status;
        }
    }

    //endregion

}
