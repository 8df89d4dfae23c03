/* Stand-in for the Lotame CrowdControl SDK (not served by any registry): written from the app's calls; collects behaviours in memory and sends nothing. */
package com.lotame.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CrowdControl {

    private final int _clientId;
    private final List<String> _behaviours = new ArrayList<>();
    private boolean _started;

    public enum Protocol {
        HTTP, HTTPS
    }

    public CrowdControl(Context context, int clientId) {
        _clientId = clientId;
    }

    public CrowdControl(Context context, int clientId, Protocol protocol) {
        this(context, clientId);
    }

    public void startSession() {
        _started = true;
    }

    public boolean isInitialized() {
        return _started;
    }

    /** No audience id has been handed out. */
    public String getId() {
        return null;
    }

    public void add(String type, String value) {
        _behaviours.add(type + "=" + value);
    }

    /** Would send the collected behaviours; there is no service, so they are dropped. */
    public void bcpAsync() {
        _behaviours.clear();
    }

    /** Would send the collected behaviours now; there is no service, so they are dropped. */
    public void bcp() throws java.io.IOException {
        _behaviours.clear();
    }
}
