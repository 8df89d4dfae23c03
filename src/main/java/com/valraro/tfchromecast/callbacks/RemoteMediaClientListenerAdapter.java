/*
 * Gives the RemoteMediaClient.Listener callbacks empty bodies, so a subclass, such as the status
 * listener in TripleMediaRouteControllerDialog, overrides only the media events it reacts to.
 */
package com.valraro.tfchromecast.callbacks;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * RemoteMediaClient.Listener that ignores everything; override what you need.
 */
public class RemoteMediaClientListenerAdapter implements RemoteMediaClient.Listener {

    @Override
    public void onStatusUpdated() {
    }

    @Override
    public void onMetadataUpdated() {
    }

    @Override
    public void onQueueStatusUpdated() {
    }

    @Override
    public void onPreloadStatusUpdated() {
    }

    @Override
    public void onSendingRemoteMediaRequest() {
    }
}
