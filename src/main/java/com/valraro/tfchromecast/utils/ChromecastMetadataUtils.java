/*
 * Turns the library's metadata and config objects into Cast SDK objects and JSON payloads for
 * starting playback. createMediaMetaData maps one ChromecastMetaData to a MediaMetadata,
 * createCustomData builds the custom JSON sent with a load, and createCustomStringData builds the
 * ordered message strings sent beforehand. createMediaInfo joins a video URL, metadata and custom
 * data, and createMediaQueueItems repeats that chain for each entry of chromecastMetaDataList. All
 * methods are static and share no state beyond the log tag; JSON failures surface as
 * TFChromecastException with codes 1000, 1001 and 1002.
 */
package com.valraro.tfchromecast.utils;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.valraro.tfchromecast.errors.TFChromecastException;
import com.valraro.tfchromecast.pojos.CastCustomData;
import com.valraro.tfchromecast.pojos.ChromecastConfigData;
import com.valraro.tfchromecast.pojos.ChromecastMetaData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChromecastMetadataUtils {
    private static final String TAG = ChromecastMetadataUtils.class.getSimpleName();

    private ChromecastMetadataUtils() {
        //no instance
    }

    /**
     * Wraps all values in a {@link MediaMetadata} instance
     * Passing parameters are not null safe
     *
     * @param chromecastMetaData All parameters required for creating the MediaMetadata
     * @return The MediaMetaData instance
     */
    public static MediaMetadata createMediaMetaData(@NonNull ChromecastMetaData chromecastMetaData) {
        MediaMetadata mediaMetaData = new MediaMetadata();
        mediaMetaData.putString("programtitle", chromecastMetaData.programTitle);
        mediaMetaData.putString("episodetitle", chromecastMetaData.episodeTitle);
        mediaMetaData.putString("contentid", chromecastMetaData.contentId);
        // A broadcaster of -1 means none and is stored as an empty string, so the key's type
        // varies: broadcaster 5 gives the int 5, while -1 gives "".
        if (chromecastMetaData.broadcaster != -1) {
            mediaMetaData.putInt("broadcaster", chromecastMetaData.broadcaster);
        } else {
            mediaMetaData.putString("broadcaster", "");
        }
        mediaMetaData.putString("contentiddeelnemer", chromecastMetaData.contentIdDeelnemer);
        // The image is built from imageUrl with the given width and height; the URL is only
        // parsed, not checked.
        mediaMetaData.addImage(new WebImage(Uri.parse(chromecastMetaData.imageUrl), chromecastMetaData.imageWidth, chromecastMetaData.imageHeight));
        // The program and episode titles are also written under the standard title and subtitle
        // keys, so readers using the standard keys see the same text as the custom keys.
        mediaMetaData.putString(MediaMetadata.KEY_TITLE, chromecastMetaData.programTitle);
        mediaMetaData.putString(MediaMetadata.KEY_SUBTITLE, chromecastMetaData.episodeTitle);
        // Only String, Integer, Double and Calendar values are copied; a Long or Float, for
        // example, is logged and skipped rather than thrown, so the load still goes ahead without
        // it.
        for (Map.Entry<String, Object> customParam : chromecastMetaData.customParams.entrySet()) {
            if (customParam.getValue() instanceof String) {
                mediaMetaData.putString(customParam.getKey(), (String) customParam.getValue());
            } else if (customParam.getValue() instanceof Integer) {
                mediaMetaData.putInt(customParam.getKey(), (Integer) customParam.getValue());
            } else if (customParam.getValue() instanceof Double) {
                mediaMetaData.putDouble(customParam.getKey(), (Double) customParam.getValue());
            } else if (customParam.getValue() instanceof Calendar) {
                mediaMetaData.putDate(customParam.getKey(), (Calendar) customParam.getValue());
            } else {
                Log.w(TAG, "invalid value:" + customParam.getValue() + " for key: " + customParam.getKey() + "; String, Integer, Double and Calendar are supported");
            }
        }
        return mediaMetaData;
    }

    //creates JSONObject for custom data
    public static JSONObject createCustomData(@NonNull ChromecastConfigData chromecastConfigData) throws TFChromecastException {
        JSONObject json = new JSONObject();
        try {
            // The two license fields are written first and each customData entry after them, so an
            // entry keyed "license" replaces the value set here, since JSONObject.put overwrites.
            json.put("licenseCustomData", chromecastConfigData.licenseCustomData);
            json.put("license", chromecastConfigData.license);
            for (Map.Entry<String, Object> customDataEntry : chromecastConfigData.customData.entrySet()) {
                // Values added through addCustomDataNonPrimaryDataTypes are already JSONObjects
                // and nest as objects; a non-finite Double makes put throw JSONException, reported
                // as code 1000.
                json.put(customDataEntry.getKey(), customDataEntry.getValue());
            }
        } catch (JSONException e) {
            throw new TFChromecastException(1000, "Could not create json", e);
        }
        return json;
    }

    /**
     * Returns the messages in a fixed order: the updateContentItem JSON, then the
     * licenseCustomData message, then the license message, then every extra message, which
     * MediaControlUtils sends in that order before loading.
     */
    public static List<String> createCustomStringData(@NonNull ChromecastConfigData chromecastConfigData) throws TFChromecastException {
        Gson gson = new Gson();
        List<String> stringList = new ArrayList<>();
        CastCustomData draCustomData = new CastCustomData();
        draCustomData.type = "licenseCustomData";
        draCustomData.value = chromecastConfigData.licenseCustomData;
        String dra_customdata = gson.toJson(draCustomData);

        CastCustomData licenseData = new CastCustomData();
        licenseData.type = "license";
        licenseData.value = chromecastConfigData.license;
        String license = gson.toJson(licenseData);

        // A config built from a list has no single metadata, so the first list entry describes the
        // content; an empty list throws IndexOutOfBoundsException here.
        if (chromecastConfigData.chromecastMetaData == null) {
            stringList.add(createUpdateContentItemJson(chromecastConfigData.chromecastMetaDataList.get(0)).toString());
        } else {
            stringList.add(createUpdateContentItemJson(chromecastConfigData.chromecastMetaData).toString());
        }

        stringList.add(dra_customdata);
        stringList.add(license);
        // extraMessages is only null when the builder was given null explicitly, since both
        // builder constructors start it as an empty list.
        if (chromecastConfigData.extraMessages != null) {
            for (String extraMessage : chromecastConfigData.extraMessages) {
                stringList.add(extraMessage);
            }
        }
        return stringList;
    }

    /**
     * Produces an object shaped as type "updateContentItem" with a value object holding the same
     * fields as the custom metadata keys plus imageurl.
     */
    public static JSONObject createUpdateContentItemJson(@NonNull ChromecastMetaData chromecastMetaData) throws TFChromecastException {
        try {
            JSONObject json = new JSONObject();
            JSONObject value = new JSONObject();

            value.put("programtitle", chromecastMetaData.programTitle);
            value.put("episodetitle", chromecastMetaData.episodeTitle);
            value.put("contentid", chromecastMetaData.contentId);
            // The same -1 rule as createMediaMetaData applies, so the receiver sees "" rather than
            // -1.
            value.put("broadcaster", chromecastMetaData.broadcaster == -1 ? "" : chromecastMetaData.broadcaster);
            value.put("contentiddeelnemer", chromecastMetaData.contentIdDeelnemer);
            value.put("imageurl", chromecastMetaData.imageUrl);

            json.put("value", value).put("type", "updateContentItem");
            return json;
        } catch (JSONException e) {
            throw new TFChromecastException(1001, "Error converting JSON UpdateContentItem", e);
        }
    }

    /**
     * Stream and content type come from the config, which defaults to buffered and text/xml.
     */
    public static MediaInfo createMediaInfo(String videoUrl, MediaMetadata mediaMetaData, JSONObject customData, int streamType, String contentType) throws TFChromecastException {
        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(videoUrl)
                .setStreamType(streamType)
                .setContentType(contentType);

        // Custom data is optional and skipped when null, while missing metadata throws code 1002.
        mediaInfoBuilder = addCustomData(mediaInfoBuilder, customData);
        mediaInfoBuilder = addMediaMetadata(mediaInfoBuilder, mediaMetaData);

        return mediaInfoBuilder.build();
    }

    /**
     * @param mediaInfoBuilder The {@link MediaInfo.Builder} to build the final MediaInfo object from
     * @param customData       (Optional) will add the data to the {@link JSONObject} param, will get added to the MediaInfo as custom data
     */
    private static MediaInfo.Builder addCustomData(MediaInfo.Builder mediaInfoBuilder, JSONObject customData) {
        if (customData != null) {
            mediaInfoBuilder.setCustomData(customData);
        }

        return mediaInfoBuilder;
    }

    private static MediaInfo.Builder addMediaMetadata(MediaInfo.Builder mediaInfoBuilder, MediaMetadata mediaMetaData) throws TFChromecastException {
        if (mediaMetaData == null) {
            throw new TFChromecastException(1002, "The metadata must be set");
        }

        mediaInfoBuilder.setMetadata(mediaMetaData);
        return mediaInfoBuilder;
    }

    public static MediaQueueItem[] createMediaQueueItems(ChromecastConfigData chromecastConfigData) throws TFChromecastException {
        // Builds one item per list entry and keeps list order, so startIndex in queueLoad counts
        // from the list's first entry.
        int size = chromecastConfigData.chromecastMetaDataList.size();
        MediaQueueItem[] mediaQueueItems = new MediaQueueItem[size];

        for (int i = 0; i < size; i++) {
            ChromecastMetaData chromecastMetaData = chromecastConfigData.chromecastMetaDataList.get(i);
            mediaQueueItems[i] = ChromecastMetadataUtils.createMediaQueueItem(chromecastConfigData, chromecastMetaData);
        }

        return mediaQueueItems;
    }

    /**
     * Custom data is rebuilt from the same config for each item, so every queue item carries
     * identical license and customData values while metadata, URL, autoplay and preload time come
     * from its own entry.
     */
    public static MediaQueueItem createMediaQueueItem(ChromecastConfigData chromecastConfigData, ChromecastMetaData chromecastMetaData) throws TFChromecastException {
        MediaMetadata mediaMetaData = ChromecastMetadataUtils.createMediaMetaData(chromecastMetaData);
        JSONObject customData = ChromecastMetadataUtils.createCustomData(chromecastConfigData);
        MediaInfo mediaInfo = ChromecastMetadataUtils.createMediaInfo(chromecastMetaData.videoUrl, mediaMetaData, customData,
                chromecastConfigData.streamType,
                chromecastConfigData.contentType);

        return new MediaQueueItem.Builder(mediaInfo)
                .setAutoplay(chromecastMetaData.autoPlay)
                .setPreloadTime(chromecastMetaData.preloadTime)
                .build();
    }
}
