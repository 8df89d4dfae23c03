/* Stand-in for the Adobe Mobile / Media Heartbeat SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.adobe.primetime.va.simple;

import java.util.Map;

public class MediaHeartbeat {
    public enum Event {
        SeekStart, SeekComplete, BufferStart, BufferComplete, AdBreakStart, AdBreakComplete, AdStart, AdComplete
    }

    public interface MediaHeartbeatDelegate {
        MediaObject getQoSObject();

        Double getCurrentPlaybackTime();
    }

    public MediaHeartbeat(MediaHeartbeatDelegate delegate, MediaHeartbeatConfig config) {
    }

    /**
     * These factory methods ignore their arguments and return an empty MediaObject. In the real
     * SDK, the returned object carries the given name, id, length and type.
     */
    public static MediaObject createMediaObject(String name, String mediaId, Double length, String streamType) {
        return new MediaObject();
    }

    public static MediaObject createQoSObject(Long bitrate, Double startupTime, Double fps, Long droppedFrames) {
        return new MediaObject();
    }

    public static MediaObject createAdBreakObject(String name, Long position, Double startTime) {
        return new MediaObject();
    }

    public static MediaObject createAdObject(String name, String adId, Long position, Double length) {
        return new MediaObject();
    }

    public void trackSessionStart(MediaObject mediaInfo, Map<String, String> contextData) {
    }

    public void trackPlay() {
    }

    public void trackPause() {
    }

    public void trackComplete() {
    }

    public void trackSessionEnd() {
    }

    public void trackError(String errorId) {
    }

    public void trackEvent(Event event, MediaObject info, Map<String, String> contextData) {
    }
}
