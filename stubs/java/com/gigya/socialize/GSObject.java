/* Stand-in for the Gigya SDK (not served by any registry): a key/value object, written from the app's calls. */
package com.gigya.socialize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InvalidClassException;
import java.util.LinkedHashMap;
import java.util.Map;

public class GSObject {

    final Map<String, Object> map = new LinkedHashMap<>();

    public GSObject() {
    }

    public GSObject(String json) {
        try {
            JSONObject object = new JSONObject(json);
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return new GSObject(value.toString());
        }
        if (value instanceof JSONArray) {
            return new GSArray(value.toString());
        }
        return value == JSONObject.NULL ? null : value;
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    public void put(String key, int value) {
        map.put(key, value);
    }

    public void put(String key, long value) {
        map.put(key, value);
    }

    public void put(String key, boolean value) {
        map.put(key, value);
    }

    public void put(String key, GSObject value) {
        map.put(key, value);
    }

    public void put(String key, GSArray value) {
        map.put(key, value);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public void remove(String key) {
        map.remove(key);
    }

    public String[] getKeys() {
        return map.keySet().toArray(new String[0]);
    }

    private Object _get(String key) throws GSKeyNotFoundException {
        if (!map.containsKey(key)) {
            throw new GSKeyNotFoundException(key);
        }
        return map.get(key);
    }

    public Object get(String key) throws GSKeyNotFoundException {
        return _get(key);
    }

    public String getString(String key) throws GSKeyNotFoundException {
        Object value = _get(key);
        return value == null ? null : value.toString();
    }

    public String getString(String key, String defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getInt(String key) throws GSKeyNotFoundException, InvalidClassException {
        Object value = _get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        throw new InvalidClassException(key + " is not a number");
    }

    public int getInt(String key, int defaultValue) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public boolean getBool(String key) throws GSKeyNotFoundException, InvalidClassException {
        Object value = _get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        throw new InvalidClassException(key + " is not a Boolean");
    }

    public boolean getBool(String key, boolean defaultValue) {
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public boolean getBoolean(String key) throws GSKeyNotFoundException, InvalidClassException {
        return getBool(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBool(key, defaultValue);
    }

    public GSObject getObject(String key) throws GSKeyNotFoundException {
        return (GSObject) _get(key);
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        Object value = map.get(key);
        return value instanceof GSObject ? (GSObject) value : defaultValue;
    }

    public GSArray getArray(String key) throws GSKeyNotFoundException {
        return (GSArray) _get(key);
    }

    public GSArray getArray(String key, GSArray defaultValue) {
        Object value = map.get(key);
        return value instanceof GSArray ? (GSArray) value : defaultValue;
    }

    static Object toJson(Object value) {
        if (value instanceof GSObject) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : ((GSObject) value).map.entrySet()) {
                try {
                    object.put(entry.getKey(), toJson(entry.getValue()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return object;
        }
        if (value instanceof GSArray) {
            JSONArray array = new JSONArray();
            for (Object item : ((GSArray) value).items) {
                array.put(toJson(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    public String toJsonString() {
        return toJson(this).toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
