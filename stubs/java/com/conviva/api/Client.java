/* Stand-in for the Conviva SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.conviva.api;

import com.conviva.api.player.PlayerStateManager;

import java.util.Map;

public class Client {
    public static final int NO_SESSION_KEY = -2;

    public enum AdStream {
        SEPARATE, CONTENT
    }

    public enum AdPlayer {
        SEPARATE, CONTENT
    }

    public enum AdPosition {
        PREROLL, MIDROLL, POSTROLL
    }

    public enum ErrorSeverity {
        WARNING, FATAL
    }

    private int mSessions;

    public Client(ClientSettings settings, SystemFactory factory) throws ConvivaException {
    }

    /**
     * Here session keys simply count up from 1 for each client, and the metadata is ignored. The
     * real client opens a monitored session using that metadata.
     */
    public int createSession(ContentMetadata metadata) throws ConvivaException {
        return ++mSessions;
    }

    public PlayerStateManager getPlayerStateManager() throws ConvivaException {
        return new PlayerStateManager();
    }

    public void attachPlayer(int sessionKey, PlayerStateManager manager) throws ConvivaException {
    }

    public void cleanupSession(int sessionKey) throws ConvivaException {
    }

    public void releasePlayerStateManager(PlayerStateManager manager) throws ConvivaException {
    }

    public void sendCustomEvent(int sessionKey, String name, Map<String, Object> attributes) throws ConvivaException {
    }

    public void adStart(int sessionKey, AdStream adStream, AdPlayer adPlayer, AdPosition adPosition) throws ConvivaException {
    }

    public void adEnd(int sessionKey) throws ConvivaException {
    }
}
