/* Stand-in for the Conviva SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.conviva.api.player;

import com.conviva.api.Client;
import com.conviva.api.ConvivaException;

public class PlayerStateManager {
    public enum PlayerState {
        PLAYING, PAUSED, BUFFERING, STOPPED
    }

    public void setPlayerType(String type) throws ConvivaException {
    }

    public void setPlayerVersion(String version) throws ConvivaException {
    }

    public void sendError(String message, Client.ErrorSeverity severity) throws ConvivaException {
    }

    public void setDuration(int seconds) throws ConvivaException {
    }

    /**
     * Every setter here has an empty body. The real manager passes these values on to the session
     * it was attached to.
     */
    public void setPlayerState(PlayerState state) throws ConvivaException {
    }

    public void reset() throws ConvivaException {
    }

    public void setVideoWidth(int width) throws ConvivaException {
    }

    public void setVideoHeight(int height) throws ConvivaException {
    }

    public void setBitrateKbps(int kbps) throws ConvivaException {
    }

    public void setEncodedFrameRate(int frameRate) throws ConvivaException {
    }

    public void setPlayerSeekStart(int position) throws ConvivaException {
    }

    public void setPlayerSeekEnd() throws ConvivaException {
    }

    public void setUserSeekButtonDown() throws ConvivaException {
    }

    public void setUserSeekButtonUp() throws ConvivaException {
    }
}
