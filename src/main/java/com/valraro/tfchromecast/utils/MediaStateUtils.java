package com.valraro.tfchromecast.utils;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.valraro.tfchromecast.views.ChromecastOverlay;

import java.util.List;

//Contains method's to update and check the state of the MediaInfo, -Status, -Player of the Chromecast
public final class MediaStateUtils {
    /**
     * Returned by getPlayerState and getIdleReason when no media client exists, to keep that case
     * apart from the SDK's own constants.
     */
    public static final int PLAYER_STATE_PLAYER_UNAVAILABLE = -1;
    public static final int IDLE_REASON_PLAYER_UNAVAILABLE = -1;

    private MediaStateUtils() {
        //no instance
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The RemoteMediaClient is connected to the started player
     */
    public static RemoteMediaClient getRemoteMediaClient(CastContext castContext) {
        CastSession castSession = CastSessionUtils.getCurrentCastSession(castContext);

        return castSession == null ? null : castSession.getRemoteMediaClient();
    }

    /**
     * Moves the listener from the previous client to the current session's client, so a stale
     * client cannot keep pushing status updates.
     * @return The current RemoteMediaClient, or null without a session
     */
    public static RemoteMediaClient moveListenerToCurrentClient(CastContext castContext, RemoteMediaClient previous, RemoteMediaClient.Listener listener) {
        if (previous != null) {
            previous.removeListener(listener);
        }
        RemoteMediaClient current = getRemoteMediaClient(castContext);
        if (current != null) {
            current.addListener(listener);
        }
        return current;
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The MediaInfo which is currently playing in your started player
     */
    public static MediaInfo getMediaInfo(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.getMediaInfo();
    }

    /**
     * @param castContext  The CastContext which is speaking with the Chromecast
     * @return The {@link MediaStatus#getPlayerState()} value. when no player, 0 gets returned
     */
    public static int getMediaStatus(CastContext castContext) {
        // Returns 0 both when there is no client and when no status is known yet. getPlayerState
        // returns -1 when there is no client.
        int playerState = 0;
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        if (remoteMediaClient != null) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                playerState = mediaStatus.getPlayerState();
            }
        }
        return playerState;
    }

    /**
     * Gets a string key value from the {@link MediaInfo#getMetadata()}
     *
     * @param castContext The CastContext which is speaking with the Chromecast
     * @param key The key within the metadata, check MediaMetadata to read the strings constants
     * @return The value in String format
     */
    public static String getMetadataString(CastContext castContext, String key) {
        MediaMetadata mediaMetadata = getMetadata(castContext);
        // Returns null when there is no session, client, media or metadata, or when the key is
        // absent.
        return mediaMetadata == null ? null : mediaMetadata.getString(key);
    }

    /**
     * Gets the metadata of the Media Source your are playing with {@link MediaMetadata}
     *
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The MediaMetadata instance of the playing video
     */
    public static MediaMetadata getMetadata(CastContext castContext) {
        MediaInfo mediaInfo = getMediaInfo(castContext);

        return mediaInfo == null ? null : mediaInfo.getMetadata();
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The understanding when a remotemediaplayer is available
     */
    public static boolean isRemoteMediaPlayerAvailable(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        return remoteMediaClient != null;
    }

    /**
     * Returns if a video is playing
     *
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return Is the RemoteMediaPlayer playing something
     */
    public static boolean isRemotePlaying(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        return remoteMediaClient != null && remoteMediaClient.isPlaying();
    }

    /**
     * Returns if a video is paused
     *
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return Is the RemoteMediaPlayer paused on a video
     */
    public static boolean isRemotePaused(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        return remoteMediaClient != null && remoteMediaClient.isPaused();
    }

    public static boolean isRemoteBuffering(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        return remoteMediaClient != null && remoteMediaClient.isBuffering();
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The total duration of the video which is playing
     */
    public static long getStreamDuration(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        // Returns 1, not 0, when there is no client. A ratio such as position/duration then gives
        // 0/1 = 0 instead of dividing by zero.
        return remoteMediaClient == null ? 1L : remoteMediaClient.getStreamDuration();
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return If available the content id you specified in the metadata when initially starting the player
     */
    public static String getCurrentMediaId(CastContext castContext) {
        MediaInfo mediaInfo = getMediaInfo(castContext);

        // Reads the "contentid" key written by createMediaMetaData.
        return mediaInfo == null ? null : getMetadataString(castContext, "contentid");
    }

    /**
     * Use to check currentMediaId, see checkCurrentMedia(CastContext castContext, String newContentId, ChromecastOverlay chromecastOverlay)
     */
    public static int checkCurrentMedia(CastContext castContext, int newContentId, ChromecastOverlay chromecastOverlay) {
        // The int is compared as its decimal string, so 42 matches a stored "42" but not "042".
        return checkCurrentMedia(castContext, String.valueOf(newContentId), chromecastOverlay);
    }

    /**
     * Used for checking if the current video id is equal to the new media which wants to be watched
     *
     * @param newContentId The id of the video you want to see
     * @param chromecastOverlay    The instance of the chromecast castOverlay which might want to get updated if possible
     * @return 0 for empty, 2 for equals, 3 for new mediaId
     */
    public static int checkCurrentMedia(CastContext castContext, String newContentId, ChromecastOverlay chromecastOverlay) {
        // Results: 0 when nothing is loaded or contentid is absent, 2 for the same content, 3 for
        // other content. No path returns 1.
        String currentMediaId = getMetadataString(castContext, "contentid");
        int result;
        if (currentMediaId == null) {
            result = 0;
        } else if (currentMediaId.equals(newContentId)) {
            // The overlay is switched to casting only on a match and only when one is given.
            if (chromecastOverlay != null) {
                chromecastOverlay.setCasting();
            }
            result = 2;
        } else {
            result = 3;
        }
        return result;
    }

    /**
     * Gets the time position where the video is seeking/playing
     *
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The position in milliseconds
     */
    public static long getApproximateStreamPosition(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        // Returns 0 when there is no client, so playback appears to be at the start.
        return remoteMediaClient == null ? 0 : remoteMediaClient.getApproximateStreamPosition();
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The stream type of the video see {@link com.google.android.gms.cast.MediaInfo}
     */
    public static int getStreamType(CastContext castContext) {
        MediaInfo mediaInfo = getMediaInfo(castContext);

        // Returns 0 when no media is loaded, not the -1 used by getPlayerState.
        return mediaInfo == null ? 0 : mediaInfo.getStreamType();
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The {@link WebImage} uri of the video, you might want to use this to display within your own player
     */
    public static Uri getImage(CastContext castContext) {
        MediaMetadata metadata = getMetadata(castContext);
        Uri uri = null;

        if (metadata != null) {
            // Only the first image is used. createMediaMetaData adds exactly one.
            if (metadata.hasImages()) {
                List<WebImage> webImages = metadata.getImages();
                uri = webImages.get(0).getUrl();
            }
        }
        return uri;
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return The state of the Chromecast see {@link RemoteMediaClient}
     */
    public static int getPlayerState(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? PLAYER_STATE_PLAYER_UNAVAILABLE : remoteMediaClient.getPlayerState();
    }

    /**
     * @param castContext The CastContext which is speaking with the Chromecast
     * @return Idle reason see {@link RemoteMediaClient}
     */
    public static int getIdleReason(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? IDLE_REASON_PLAYER_UNAVAILABLE : remoteMediaClient.getIdleReason();
    }
}
