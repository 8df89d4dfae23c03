/* Stand-in for the Conviva SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.conviva.api;

import java.util.Map;

public class ContentMetadata {
    public enum StreamType {
        VOD, LIVE
    }

    public String assetName;
    public StreamType streamType;
    public String applicationName;
    public String viewerId;
    public Map<String, String> custom;
}
