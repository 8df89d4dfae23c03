/*
 * Reports playback to the Conviva analytics client. The first constructor call builds one Client
 * held in a static field, and every later instance reuses it. Each instance opens its own session
 * from the config metadata and attaches a PlayerStateManager to it. Player callbacks and the
 * public send methods then become state changes, errors, seek events and ad events on that
 * session. A ConvivaException raised while reporting is never thrown back to the caller; it goes
 * to registered Listeners through onWarning. After onStop closes the session, every reporting
 * method returns at once.
 */
package com.valraro.tfplayer.conviva;

import android.content.Context;
import android.graphics.Point;

import com.conviva.api.AndroidSystemInterfaceFactory;
import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ContentMetadata;
import com.conviva.api.ConvivaException;
import com.conviva.api.SystemFactory;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.api.system.SystemInterface;
import com.google.android.exoplayer2.Format;
import com.valraro.tfplayer.common.TFPlayer;
import com.valraro.tfplayer.exo.TFExoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TFConvivaListener implements TFPlayer.Listener, TFExoPlayer.ExoListener {

    /**
     * Receives ConvivaExceptions caught while reporting. Failures during construction are thrown
     * to the caller instead and never reach this.
     */
    public interface Listener {
        void onWarning(ConvivaException error);
    }

    /**
     * No-op implementation, so a subclass overrides only the callbacks it needs.
     */
    public static class ListenerAdapter implements Listener {
        @Override
        public void onWarning(ConvivaException error) {

        }
    }

    /**
     * Walked in every catch block. Duplicates are allowed, so a listener added twice is notified
     * twice, and removeListener drops only its first occurrence.
     */
    private final List<Listener> mListeners = new ArrayList<>();

    private final PlayerStateManager mPlayerStateManager;

    private final TFPlayer mPlayer;

    /**
     * Built only while null, so the customer key, gateway, heartbeat and verbose settings of any
     * later Config are ignored; only the metadata and player type and version take effect per
     * instance.
     */
    private static Client sClient;
    /**
     * Client.NO_SESSION_KEY doubles as the closed flag checked at the top of each reporting
     * method.
     */
    private int mSessionId;

    public TFConvivaListener(Context context, Config config, TFPlayer player) throws ConvivaException {
        mPlayer = player;
        if (sClient == null) {
            // If initialization fails, the exception is thrown before sClient is assigned, so the
            // next construction tries again from scratch.
            final SystemInterface systemInterface = AndroidSystemInterfaceFactory.buildSecure(context);
            if (!systemInterface.isInitialized()) {
                throw new ConvivaException("SystemInterface is not initialized");
            }
            final SystemSettings systemSettings = new SystemSettings();
            systemSettings.logLevel = config.verbose ? SystemSettings.LogLevel.DEBUG : SystemSettings.LogLevel.NONE;
            systemSettings.allowUncaughtExceptions = false;

            final SystemFactory systemFactory = new SystemFactory(systemInterface, systemSettings);
            final ClientSettings clientSettings = new ClientSettings(config.customerKey);
            // The sentinel -1 selects 5 when verbose and 20 otherwise. Any other value, including
            // 0 or a negative number, is passed through unchanged.
            if (config.heartbeatInterval == Config.DEFAULT_HEARTBEAT_INTERVAL) {
                if (config.verbose) {
                    clientSettings.heartbeatInterval = 5;
                } else {
                    clientSettings.heartbeatInterval = 20;
                }
            } else {
                clientSettings.heartbeatInterval = config.heartbeatInterval;
            }

            // A null gateway sends verbose builds to the test gateway and others to production, so
            // verbose changes the destination as well as the log level.
            if (config.gatewayUrl == null) {
                if (config.verbose) {
                    clientSettings.gatewayUrl = "https://testonly.conviva.com";
                } else {
                    clientSettings.gatewayUrl = "https://cws.conviva.com";
                }
            } else {
                clientSettings.gatewayUrl = config.gatewayUrl;
            }

            sClient = new Client(clientSettings, systemFactory);
        }

        mSessionId = sClient.createSession(config.metadata);

        // When session creation fails here, sClient has already been built and stays in place for
        // later instances.
        if (mSessionId == Client.NO_SESSION_KEY) {
            throw new ConvivaException("no session key");
        }

        // Each instance takes its own manager from the shared client and gives it back in onStop.
        mPlayerStateManager = sClient.getPlayerStateManager();
        mPlayerStateManager.setPlayerType(config.playerType);
        mPlayerStateManager.setPlayerVersion(config.playerVersion);

        sClient.attachPlayer(mSessionId, mPlayerStateManager);
    }

    @Override
    public void onWarning(TFPlayer.Error error) {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            mPlayerStateManager.sendError(error.getMessage(), Client.ErrorSeverity.WARNING);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    @Override
    public void onError(TFPlayer.Error error) {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            // Reported as fatal, but the session stays open; onStop is still needed to clean it
            // up.
            mPlayerStateManager.sendError(error.getMessage(), Client.ErrorSeverity.FATAL);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    @Override
    public void onStart() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            long durationMs = mPlayer.getDuration();

            // duration to seconds
            int durationSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(durationMs);
            mPlayerStateManager.setDuration(durationSeconds);

            // onPlay catches its own exceptions, so the outer catch here only covers setDuration.
            onPlay();
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    @Override
    public void onPlay() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            mPlayerStateManager.setPlayerState(PlayerStateManager.PlayerState.PLAYING);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    @Override
    public void onPause() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            mPlayerStateManager.setPlayerState(PlayerStateManager.PlayerState.PAUSED);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    @Override
    public void onLoad() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            // onLoad is reported as buffering.
            mPlayerStateManager.setPlayerState(PlayerStateManager.PlayerState.BUFFERING);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    @Override
    public void onEnd() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            // Marks the stream stopped but leaves the session open, unlike onStop.
            mPlayerStateManager.setPlayerState(PlayerStateManager.PlayerState.STOPPED);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    @Override
    public void onStop() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            // Runs in order: reset the manager, close the session, release the manager, then mark
            // the instance closed. If any step throws, mSessionId keeps its value, so reporting
            // continues and onStop can be called again.
            mPlayerStateManager.reset();
            sClient.cleanupSession(mSessionId);
            sClient.releasePlayerStateManager(mPlayerStateManager);
            mSessionId = Client.NO_SESSION_KEY;
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    /**
     * Position updates are not forwarded; the PlayerStateManager receives no per-tick progress
     * from here.
     */
    @Override
    public void onProgress(long position, long duration) {
    }

    @Override
    public void onAudioFormat(Format format) {
        // We are not interested in audio format.
    }

    @Override
    public void onVideoFormat(Format format) {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            // Fields equal to Format.NO_VALUE are skipped, so the value last reported for that
            // field stays in effect.
            if (format.width != Format.NO_VALUE) {
                mPlayerStateManager.setVideoWidth(format.width);
            }
            if (format.height != Format.NO_VALUE) {
                mPlayerStateManager.setVideoHeight(format.height);
            }
            if (format.bitrate != Format.NO_VALUE) {
                // Bits per second become rounded kbps: 2,499,600 becomes 2499.6, which rounds to
                // 2500.
                mPlayerStateManager.setBitrateKbps((int) Math.round(format.bitrate / 1000.0d));
            }
            if (format.frameRate != Format.NO_VALUE) {
                // The frame rate is a float, so Math.round yields an int: 29.97 becomes 30.
                mPlayerStateManager.setEncodedFrameRate(Math.round(format.frameRate));
            }
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    @Override
    public void onSize(Point size) {
        // We are not tracking player size changes.
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * The attributes map is handed straight to the client and tied to this instance's session.
     */
    public void sendCustomEvent(String eventName, Map<String, Object> attributes) {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            sClient.sendCustomEvent(mSessionId, eventName, attributes);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    /**
     * Pair with sendAdEnd. Both act on the shared client with this instance's session id rather
     * than on the state manager.
     */
    public void sendAdStart(Client.AdStream adStream, Client.AdPlayer adPlayer, Client.AdPosition adPosition) {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            sClient.adStart(mSessionId, adStream, adPlayer, adPosition);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    public void sendAdEnd() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            sClient.adEnd(mSessionId);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    /**
     * Narrowed to int, so positions above Integer.MAX_VALUE ms (about 24.8 days) do not survive
     * the cast intact.
     */
    public void sendSeekStart(long millis) {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            mPlayerStateManager.setPlayerSeekStart((int) millis);
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    public void sendSeekEnd() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            mPlayerStateManager.setPlayerSeekEnd();
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    /**
     * Pair with sendSeekButtonUp to bracket a user-driven seek gesture, separate from the
     * player-side seek start and end.
     */
    public void sendSeekButtonDown() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            mPlayerStateManager.setUserSeekButtonDown();
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    public void sendSeekButtonUp() {
        if (mSessionId == Client.NO_SESSION_KEY) {
            return;
        }
        try {
            mPlayerStateManager.setUserSeekButtonUp();
        } catch (ConvivaException e) {
            for (Listener listener : mListeners) {
                listener.onWarning(e);
            }
        }
    }

    /**
     * Immutable settings read by the constructor. The private constructor means a Config can only
     * come from Builder.build().
     */
    public static class Config {

        /**
         * Sentinel telling the constructor to choose 5 or 20 based on verbose.
         */
        public static final int DEFAULT_HEARTBEAT_INTERVAL = -1;

        public static class Builder {
            private final String customerKey;
            private final ContentMetadata metadata;
            private String gatewayUrl;
            private int heartbeatInterval;
            private boolean verbose;
            private String playerType;
            private String playerVersion;

            /**
             * The key and metadata are fixed here; the gateway starts null and verbose starts
             * false, so an untouched Builder yields production defaults.
             */
            public Builder(String customerKey, ContentMetadata metadata) {
                this.heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
                this.playerType = "TFPlayer";
                this.playerVersion = "2.10.2";
                this.customerKey = customerKey;
                this.metadata = metadata;
            }

            public Builder setGatewayUrl(String gatewayUrl) {
                this.gatewayUrl = gatewayUrl;
                return this;
            }

            public Builder setHeartbeatInterval(int heartbeatInterval) {
                this.heartbeatInterval = heartbeatInterval;
                return this;
            }

            public Builder setVerbose(boolean verbose) {
                this.verbose = verbose;
                return this;
            }

            public Builder setPlayerType(String playerType) {
                this.playerType = playerType;
                return this;
            }

            public Builder setPlayerVersion(String playerVersion) {
                this.playerVersion = playerVersion;
                return this;
            }

            /**
             * Copies the builder's current values, so the builder can be changed and built again
             * without affecting Configs already made.
             */
            public Config build() {
                return new Config(customerKey,
                        metadata,
                        gatewayUrl,
                        heartbeatInterval,
                        verbose,
                        playerType,
                        playerVersion);
            }
        }

        public final String customerKey;
        public final ContentMetadata metadata;

        public final String gatewayUrl;
        public final int heartbeatInterval;
        public final boolean verbose;

        public final String playerType;
        public final String playerVersion;

        private Config(String customerKey, ContentMetadata metadata, String gatewayUrl, int heartbeatInterval, boolean verbose, String playerType, String playerVersion) {
            this.customerKey = customerKey;
            this.metadata = metadata;
            this.gatewayUrl = gatewayUrl;
            this.heartbeatInterval = heartbeatInterval;
            this.verbose = verbose;
            this.playerType = playerType;
            this.playerVersion = playerVersion;
        }
    }
}
