/*
 * Binds a MsgsClient to one resource path and offers get, getArray, post and delete on that path
 * or on a sub-path below it. Helpers nest by extending a parent's path, so UserRequestHelper's
 * "users/7" with a "subscriptions" child gives "users/7/subscriptions". _getParams flattens a JSON
 * payload into the string map the client sends.
 */
package io.msgs.v2;

import io.msgs.common.APIException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests on one path of the msgs.io API; helpers for sub-resources extend the path of a parent.
 */
public class RequestHelper {

    protected final MsgsClient _client;
    protected final String _path;

    public RequestHelper(MsgsClient msgsClient, String path) {
        _client = msgsClient;
        _path = path;
    }

    public RequestHelper(RequestHelper parent, String path) {
        this(parent._client, parent._path + "/" + path);
    }

    protected String _getPath(String subPath) {
        // A null subPath targets the helper's own path; otherwise one slash joins them, so a
        // trailing slash on _path would give a double slash.
        return subPath == null ? _path : _path + "/" + subPath;
    }

    protected JSONObject _get(String subPath, Map<String, String> params) throws APIException {
        return _client.get(_getPath(subPath), params);
    }

    protected JSONArray _getArray(String subPath, Map<String, String> params) throws APIException {
        return _client.getArray(_getPath(subPath), params);
    }

    protected JSONObject _post(String subPath, Map<String, String> params) throws APIException {
        // No entity is passed, so MsgsClient sends the params as a form-encoded body.
        return _client.post(_getPath(subPath), null, params);
    }

    protected JSONObject _delete(String subPath) throws APIException {
        return _client.delete(_getPath(subPath), null);
    }

    /**
     * The payload's fields as request parameters; nested objects and arrays go as their JSON text.
     */
    protected Map<String, String> _getParams(JSONObject jsonPayload) {
        Map<String, String> params = new HashMap<>();
        if (jsonPayload != null) {
            Iterator<String> keys = jsonPayload.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonPayload.opt(key);
                // Missing and JSON null values are skipped; other values use toString, so 5
                // becomes "5" and true becomes "true".
                if (value != null && value != JSONObject.NULL) {
                    params.put(key, value.toString());
                }
            }
        }
        return params;
    }
}
