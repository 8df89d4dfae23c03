package com.valraro.tfchromecast.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.valraro.tfchromecast.components.TripleMessageChannel;
import com.valraro.tfchromecast.errors.TFChromecastException;
import com.valraro.tfchromecast.pojos.ChromecastConfigData;

import java.util.List;

import org.json.JSONObject;

//Contains methods to either startChromecastPlayer or start a Queue of items
//Also contains method to control calls on the RemoteMediaClient
public final class MediaControlUtils {

    private MediaControlUtils() {
        //no instance
    }

    /**
     * Starts a new {@link MediaInfo} instance on the Chromecast device.
     * First the metadata and custom data are created from the ChromecastData
     * Second create the MediaInfo instance
     * Third special messages for initialization of the chromecast has to get send
     *
     * @param chromecastConfigData The ChromecastData for configuring the ChromecastPlayer
     * @param castSession          The CastSession instance which is used to interact with the Chromecast
     * @param messageChannel   Will send messages to the Chromecast to set up the play behavior
     * @param startPosition        The position in ms where the video should start
     * @param playWhenReady        First attempt to load the video should be started playing
     * @throws TFChromecastException when the configuration has missing data
     */
    public static void startChromecastPlayer(@NonNull ChromecastConfigData chromecastConfigData, CastSession castSession,
                                             TripleMessageChannel messageChannel, long startPosition, boolean playWhenReady) throws TFChromecastException {

        // chromecastMetaData must be non-null here and for its videoUrl below, which means the
        // config must come from the single-item Builder constructor.
        MediaMetadata mediaMetaData = ChromecastMetadataUtils.createMediaMetaData(chromecastConfigData.chromecastMetaData);
        // Everything is built before the session check, so configuration errors (1000 to 1002) are
        // raised even when no device is connected.
        JSONObject customData = ChromecastMetadataUtils.createCustomData(chromecastConfigData);
        List<String> customDataStringList = ChromecastMetadataUtils.createCustomStringData(chromecastConfigData);
        MediaInfo mediaInfo = ChromecastMetadataUtils.createMediaInfo(chromecastConfigData.chromecastMetaData.videoUrl, mediaMetaData, customData,
                chromecastConfigData.streamType,
                chromecastConfigData.contentType);

        // startPosition becomes the load start position and playWhenReady becomes autoplay.
        startPlayer(castSession, mediaInfo, customDataStringList, messageChannel, startPosition, playWhenReady);
    }

    private static void startPlayer(CastSession castSession, MediaInfo mediaInfo, List<String> customDataStringList, TripleMessageChannel messageChannel, long seek, boolean autoPlay) throws TFChromecastException {
        // Checked before any message goes out, so nothing is sent when there is no media client.
        if (castSession == null || castSession.getRemoteMediaClient() == null) {
            throw new TFChromecastException(1003, "Could not start player, castSession == null || castSession.getRemoteMediaClient() == null");
        }

        // Messages are sent in list order, before load is called. messageChannel must not be
        // null.
        for (String customDataString : customDataStringList) {
            messageChannel.sendMessage(castSession, customDataString);
        }

        // The returned PendingResult is not kept, so the outcome of the load is not reported to
        // the caller.
        castSession.getRemoteMediaClient().load(mediaInfo, autoPlay, seek);
    }

    /**
     * Starts a queue of items which will get played automatically by the chromecast
     * First the custom messages are created from the ChromecastData
     * Second create the MediaQueueItems
     * Third special messages for initialization of the chromecast has to get send
     *
     * @param chromecastConfigData The ChromecastData for configuring the ChromecastPlayer
     * @param castSession          The CastSession instance which is used to interact with the Chromecast
     * @param customData           The custom data for the player
     * @param startIndex           The index of the items in the list
     * @param repeatMode           {@link com.google.android.gms.cast.MediaStatus#REPEAT_MODE_REPEAT_ALL}, {@link com.google.android.gms.cast.MediaStatus#REPEAT_MODE_REPEAT_SINGLE}, {@link com.google.android.gms.cast.MediaStatus#REPEAT_MODE_REPEAT_OFF}
     * @param messageChannel   Will send messages to the Chromecast to set up the play behavior
     * @throws TFChromecastException when the configuration has missing data
     */
    public static void startChromecastQueue(ChromecastConfigData chromecastConfigData, CastSession castSession, @Nullable JSONObject customData,
                                            int startIndex, int repeatMode, TripleMessageChannel messageChannel) throws TFChromecastException {
        // Messages describe only the first list entry, while every entry becomes a queue item.
        List<String> customDataStringList = ChromecastMetadataUtils.createCustomStringData(chromecastConfigData);
        MediaQueueItem[] items = ChromecastMetadataUtils.createMediaQueueItems(chromecastConfigData);

        // The customData parameter goes only to queueLoad. The config's own customData goes into
        // each item's MediaInfo.
        startQueue(castSession, items, customDataStringList, customData, messageChannel, startIndex, repeatMode);
    }

    /**
     * Applies the same session check and message-first order as startPlayer.
     */
    private static void startQueue(CastSession castSession, MediaQueueItem[] items, List<String> customDataStringList, @Nullable JSONObject customData, TripleMessageChannel messageChannel, int startIndex, int repeatMode) throws TFChromecastException {
        if (castSession == null || castSession.getRemoteMediaClient() == null) {
            throw new TFChromecastException(1003, "Could not start player, castSession == null || castSession.getRemoteMediaClient() == null");
        }

        for (int i = 0; i < customDataStringList.size(); i++) {
            messageChannel.sendMessage(castSession, customDataStringList.get(i));
        }

        // startIndex and repeatMode are passed to the SDK unchanged. The returned PendingResult is
        // not kept.
        castSession.getRemoteMediaClient().queueLoad(items, startIndex, repeatMode, customData);
    }

    /**
     * Starts or resumes playback on the player
     */
    public static PendingResult<RemoteMediaClient.MediaChannelResult> play(CastContext castContext) {
        // This and every control method below return null when there is no session or media
        // client, so callers must null-check the result before using it.
        RemoteMediaClient remoteMediaClient = MediaStateUtils.getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.play();
    }

    /**
     * Starts or resumes playback on the player
     */
    public static PendingResult<RemoteMediaClient.MediaChannelResult> play(CastContext castContext, JSONObject customData) {
        RemoteMediaClient remoteMediaClient = MediaStateUtils.getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.play(customData);
    }

    /**
     * Pause the player
     */
    public static PendingResult<RemoteMediaClient.MediaChannelResult> pause(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = MediaStateUtils.getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.pause();
    }

    /**
     * Pause the player
     */
    public static PendingResult<RemoteMediaClient.MediaChannelResult> pause(CastContext castContext, JSONObject customData) {
        RemoteMediaClient remoteMediaClient = MediaStateUtils.getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.pause(customData);
    }

    /**
     * Seek the item to a certain position in the item
     */
    public static PendingResult<RemoteMediaClient.MediaChannelResult> seek(CastContext castContext, long playPosition) {
        // playPosition is in milliseconds, like getApproximateStreamPosition.
        RemoteMediaClient remoteMediaClient = MediaStateUtils.getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.seek(playPosition);
    }

    /**
     * Seek the item to a certain position in the item
     */
    public static PendingResult<RemoteMediaClient.MediaChannelResult> seek(CastContext castContext, long playPosition, int resumeState) {
        RemoteMediaClient remoteMediaClient = MediaStateUtils.getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.seek(playPosition, resumeState);
    }

    /**
     * Seek the item to a certain position in the item
     */
    public static PendingResult<RemoteMediaClient.MediaChannelResult> seek(CastContext castContext, long playPosition, int resumeState, JSONObject customData) {
        RemoteMediaClient remoteMediaClient = MediaStateUtils.getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.seek(playPosition, resumeState, customData);
    }

    /**
     * Stop a player, player needs to startChromecastPlayer again
     */
    public static PendingResult<RemoteMediaClient.MediaChannelResult> stop(CastContext castContext) {
        RemoteMediaClient remoteMediaClient = MediaStateUtils.getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.stop();
    }

    /**
     * Stop a player, player needs to startChromecastPlayer again
     */
    public static PendingResult<RemoteMediaClient.MediaChannelResult> stop(CastContext castContext, JSONObject customData) {
        RemoteMediaClient remoteMediaClient = MediaStateUtils.getRemoteMediaClient(castContext);

        return remoteMediaClient == null ? null : remoteMediaClient.stop(customData);
    }
}
