/* Stand-in for the comScore SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.comscore.streaming;

public enum StreamSenseState {
    IDLE, PLAYING, PAUSED, BUFFERING
}
