package io.msgs.v2.entity;

import org.json.JSONObject;

/**
 * A subscription of an endpoint or user on a channel.
 */
public class Subscription {

    private final Channel _channel;

    public Subscription(JSONObject json) {
        JSONObject channel = json.optJSONObject("channel");
        _channel = new Channel(channel != null ? channel : new JSONObject());
    }

    public Channel getChannel() {
        return _channel;
    }
}
