/* Stand-in for the Lotame CrowdControl SDK (not served by the registry): called members only. Data is accepted and dropped; it is never initialized, like a client that has not reached its server. */
package com.lotame.android;

import android.content.Context;

import java.io.IOException;

public class CrowdControl {
    public enum Protocol {
        HTTP, HTTPS
    }

    public CrowdControl(Context context, int clientId, Protocol protocol) {
    }

    public void add(String type, String value) {
    }

    public boolean isInitialized() {
        return false;
    }

    public void bcp() throws IOException {
    }

    public String getId() {
        return null;
    }
}
