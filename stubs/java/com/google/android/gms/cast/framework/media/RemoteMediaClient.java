/* Stand-in for Google Play Services cast / cast-framework (not served by the registry): called members only. No cast device is ever found and no session starts. */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import org.json.JSONObject;

/** Never handed out: there is no cast session. */
public class RemoteMediaClient {
    private RemoteMediaClient() {
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    /**
     * Each command method here returns null, unlike the real client, which returns a PendingResult
     * to wait on.
     */
    public PendingResult<MediaChannelResult> load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        return null;
    }

    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        return null;
    }

    public PendingResult<MediaChannelResult> play() {
        return null;
    }

    public PendingResult<MediaChannelResult> play(JSONObject customData) {
        return null;
    }

    public PendingResult<MediaChannelResult> pause() {
        return null;
    }

    public PendingResult<MediaChannelResult> pause(JSONObject customData) {
        return null;
    }

    public PendingResult<MediaChannelResult> seek(long position) {
        return null;
    }

    public PendingResult<MediaChannelResult> seek(long position, int resumeState) {
        return null;
    }

    public PendingResult<MediaChannelResult> seek(long position, int resumeState, JSONObject customData) {
        return null;
    }

    public PendingResult<MediaChannelResult> stop() {
        return null;
    }

    public PendingResult<MediaChannelResult> stop(JSONObject customData) {
        return null;
    }

    /**
     * Listeners are not kept, so no status, metadata or progress callback ever fires.
     */
    public void addListener(Listener listener) {
    }

    public void removeListener(Listener listener) {
    }

    public void addProgressListener(ProgressListener listener, long periodMs) {
    }

    public void removeProgressListener(ProgressListener listener) {
    }

    /**
     * Getters here return fixed values (null, zero, false, idle) rather than the receiver's live
     * state.
     */
    public MediaStatus getMediaStatus() {
        return null;
    }

    public MediaInfo getMediaInfo() {
        return null;
    }

    public long getApproximateStreamPosition() {
        return 0;
    }

    public long getStreamDuration() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public boolean isBuffering() {
        return false;
    }

    public int getPlayerState() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }
}
