/* Stand-in for the comScore SDK (not served by the registry): called members only. Events are accepted and dropped. */
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

/** Keeps its labels and state; sends nothing. */
public class StreamSense {
    private final Map<String, String> mLabels = new HashMap<>();
    private final Labels mPlaylist = new Labels();
    private final Labels mClip = new Labels();
    private String mPixelUrl;
    private StreamSenseState f = StreamSenseState.IDLE;

    public void setPixelURL(String url) {
        mPixelUrl = url;
    }

    public String getPixelURL() {
        return mPixelUrl;
    }

    public void setLabel(String name, String value) {
        mLabels.put(name, value);
    }

    public Map<String, String> getLabels() {
        return mLabels;
    }

    public void setPlaylist(Map<String, String> labels) {
        mPlaylist.set(labels);
    }

    public Labels getPlaylist() {
        return mPlaylist;
    }

    public void setClip(Map<String, String> labels) {
        mClip.set(labels);
    }

    public Labels getClip() {
        return mClip;
    }

    /**
     * Only the state field f changes here, and the labels and position are ignored. The real SDK
     * sends an event that carries them.
     */
    public boolean notify(StreamSenseEventType type, Map<String, String> labels, long position) {
        f = type == StreamSenseEventType.PLAY ? StreamSenseState.PLAYING : type == StreamSenseEventType.PAUSE
                ? StreamSenseState.PAUSED : type == StreamSenseEventType.BUFFER ? StreamSenseState.BUFFERING : StreamSenseState.IDLE;
        return true;
    }

    public void reset() {
        f = StreamSenseState.IDLE;
        mPlaylist.set(new HashMap<String, String>());
        mClip.set(new HashMap<String, String>());
    }

    public static class Labels {
        private final Map<String, String> mLabels = new HashMap<>();

        void set(Map<String, String> labels) {
            mLabels.clear();
            mLabels.putAll(labels);
        }

        public String getLabel(String name) {
            return mLabels.get(name);
        }

        public Map<String, String> getLabels() {
            return mLabels;
        }

        public String getClipId() {
            return mLabels.get("ns_st_cn");
        }
    }
}
