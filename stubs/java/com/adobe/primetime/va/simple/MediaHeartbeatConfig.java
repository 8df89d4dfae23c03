/* Stand-in for the Adobe Mobile / Media Heartbeat SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.adobe.primetime.va.simple;

public class MediaHeartbeatConfig {
    public String trackingServer;
    public String channel;
    public String appVersion;
    public String ovp;
    public String playerName;
    public Boolean ssl;
    public Boolean debugLogging;
}
