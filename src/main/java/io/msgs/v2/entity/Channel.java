/*
 * Reads a channel from its JSON object, keeping null for a missing code or name and an empty
 * object for missing or non-object data, so getData never returns null.
 */
package io.msgs.v2.entity;

import org.json.JSONObject;

/**
 * A channel that can be subscribed to: its code, name and data.
 */
public class Channel {

    private final String _code;
    private final String _name;
    private final JSONObject _data;

    public Channel(JSONObject json) {
        _code = json.optString("code", null);
        _name = json.optString("name", null);
        JSONObject data = json.optJSONObject("data");
        _data = data != null ? data : new JSONObject();
    }

    public String getCode() {
        return _code;
    }

    public String getName() {
        return _name;
    }

    public JSONObject getData() {
        return _data;
    }
}
