/* Stand-in for the Conviva SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.conviva.api;

public class ClientSettings {
    public int heartbeatInterval;
    public String gatewayUrl;

    public ClientSettings(String customerKey) {
    }
}
