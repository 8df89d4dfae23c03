/*
 * Wraps a msgs.io Endpoint and passes each getter, and the receives-updates setter, straight
 * through to it. Changes made here land on the wrapped object only; no request is sent.
 */
package nl.elletec.rtllibrary.follow.data.entity;

import io.msgs.v2.entity.Endpoint;

public class FollowEndpoint {

    private final Endpoint _endpoint;

    public FollowEndpoint(Endpoint endpoint) {
        _endpoint = endpoint;
    }

    public String getToken() {
        return _endpoint.getToken();
    }

    public String getName() {
        return _endpoint.getName();
    }

    public boolean isReceivesUpdates() {
        return _endpoint.isReceivesUpdates();
    }

    public void setReceivesUpdates(boolean receivesUpdates) {
        _endpoint.setReceivesUpdates(receivesUpdates);
    }
}
