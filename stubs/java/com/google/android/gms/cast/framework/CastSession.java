/* Stand-in for Google Play Services cast / cast-framework (not served by the registry): called members only. No cast device is ever found and no session starts. */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public class CastSession extends Session {
    private CastSession() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }

    public CastDevice getCastDevice() {
        return null;
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) throws IOException {
    }

    public void removeMessageReceivedCallbacks(String namespace) throws IOException {
    }

    public PendingResult<Status> sendMessage(String namespace, String message) {
        return new PendingResult<>(new Status(0));
    }

    public double getVolume() {
        return 1.0;
    }

    public void setVolume(double volume) throws IOException {
    }

    public void addCastListener(Cast.Listener listener) {
    }

    public void removeCastListener(Cast.Listener listener) {
    }
}
