/* Stand-in for the Gigya SDK (not served by any registry): an array of values, written from the app's calls. */
package com.gigya.socialize;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class GSArray {

    final List<Object> items = new ArrayList<>();

    public GSArray() {
    }

    public GSArray(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                items.add(GSObject.fromJson(array.get(i)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void add(Object value) {
        items.add(value);
    }

    public int length() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public String getString(int index) {
        Object value = items.get(index);
        return value == null ? null : value.toString();
    }

    public GSObject getObject(int index) {
        return (GSObject) items.get(index);
    }

    @Override
    public String toString() {
        return GSObject.toJson(this).toString();
    }
}
