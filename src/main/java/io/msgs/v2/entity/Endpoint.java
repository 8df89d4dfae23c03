/*
 * Reads an endpoint from its JSON object: token, name and type as strings or null, receivesUpdates
 * as a flag, and data as an object that is empty when absent. Only the receivesUpdates flag can
 * change after construction.
 */
package io.msgs.v2.entity;

import org.json.JSONObject;

/**
 * An endpoint (a device that receives messages): its token, name, type, whether it receives
 * updates, and its data.
 */
public class Endpoint {

    private final String _token;
    private final String _name;
    private final String _type;
    private boolean _receivesUpdates;
    private final JSONObject _data;

    public Endpoint(JSONObject json) {
        _token = json.optString("token", null);
        _name = json.optString("name", null);
        _type = json.optString("type", null);
        // An absent field counts as true.
        _receivesUpdates = json.optBoolean("receivesUpdates", true);
        JSONObject data = json.optJSONObject("data");
        _data = data != null ? data : new JSONObject();
    }

    public String getToken() {
        return _token;
    }

    public String getName() {
        return _name;
    }

    public String getType() {
        return _type;
    }

    public boolean isReceivesUpdates() {
        return _receivesUpdates;
    }

    /**
     * Changes only this local object; nothing here sends the change to the API.
     */
    public void setReceivesUpdates(boolean receivesUpdates) {
        _receivesUpdates = receivesUpdates;
    }

    public JSONObject getData() {
        return _data;
    }
}
