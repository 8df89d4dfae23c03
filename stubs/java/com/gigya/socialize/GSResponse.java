/* Stand-in for the Gigya SDK (not served by any registry): the answer to a request, written from the app's calls. */
package com.gigya.socialize;

public class GSResponse {

    private final String _method;
    private final int _errorCode;
    private final String _errorMessage;
    private final GSObject _data;

    public GSResponse(String method, int errorCode, String errorMessage, GSObject data) {
        _method = method;
        _errorCode = errorCode;
        _errorMessage = errorMessage;
        _data = data != null ? data : new GSObject();
        _data.put("errorCode", errorCode);
        if (errorMessage != null) {
            _data.put("errorMessage", errorMessage);
        }
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public GSObject getData() {
        return _data;
    }

    public String getString(String key, String defaultValue) {
        return _data.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return _data.getInt(key, defaultValue);
    }

    public boolean getBool(String key, boolean defaultValue) {
        return _data.getBool(key, defaultValue);
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        return _data.getObject(key, defaultValue);
    }

    public String getResponseText() {
        return _data.toJsonString();
    }

    @Override
    public String toString() {
        return _method + ": " + _data.toJsonString();
    }
}
