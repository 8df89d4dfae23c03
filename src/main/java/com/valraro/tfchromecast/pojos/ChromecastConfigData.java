package com.valraro.tfchromecast.pojos;

import com.google.android.gms.cast.MediaInfo;
import com.google.gson.Gson;
import com.valraro.tfchromecast.errors.TFChromecastException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings for one cast request, created only through Builder. There are two modes: single item
 * (chromecastMetaData is set and the list is empty) or queue (chromecastMetaData is null and the
 * list holds the items).
 */
public class ChromecastConfigData {
    public String licenseCustomData;
    public String license;
    public int streamType;
    public String contentType;
    public final Map<String, Object> customData;
    public ChromecastMetaData chromecastMetaData;
    public final List<ChromecastMetaData> chromecastMetaDataList;
    public final List<String> extraMessages;

    private ChromecastConfigData(Builder builder) {
        this.licenseCustomData = builder.licenseCustomData;
        this.license = builder.license;
        this.streamType = builder.streamType;
        this.contentType = builder.contentType;
        // The map and lists are taken from the builder by reference, so builder calls made after
        // build() still change an instance that was already built.
        this.customData = builder.customData;
        this.chromecastMetaData = builder.chromecastMetaData;
        this.chromecastMetaDataList = builder.chromecastMetaDataList;
        this.extraMessages = builder.extraMessages;
    }

    public static class Builder {
        /**
         * These defaults are sent to the receiver unless overridden: "none" for both license
         * strings, a buffered stream type and "text/xml".
         */
        private String licenseCustomData = "none";
        private String license = "none";
        private int streamType = MediaInfo.STREAM_TYPE_BUFFERED;
        private String contentType = "text/xml";
        private Map<String, Object> customData = new HashMap<>();
        private ChromecastMetaData chromecastMetaData = null;
        private List<ChromecastMetaData> chromecastMetaDataList = null;
        private List<String> extraMessages = null;

        /**
         * Single-item mode. The list stays empty, so createMediaQueueItems returns an empty array
         * for this config.
         */
        public Builder(ChromecastMetaData chromecastMetaData) {
            this.chromecastMetaData = chromecastMetaData;
            this.chromecastMetaDataList = new ArrayList<>();
            this.extraMessages = new ArrayList<>();
        }

        /**
         * Queue mode. chromecastMetaData stays null, so createCustomStringData reads entry 0,
         * which needs a non-empty list. startChromecastPlayer needs the single-item constructor
         * instead.
         */
        public Builder(List<ChromecastMetaData> chromecastMetaDataList) {
            this.chromecastMetaData = null;
            this.chromecastMetaDataList = chromecastMetaDataList;
            this.extraMessages = new ArrayList<>();
        }

        public Builder licenseCustomData(String licenseCustomData) {
            this.licenseCustomData = licenseCustomData;
            return this;
        }

        public Builder license(String license) {
            this.license = license;
            return this;
        }

        public Builder streamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * Replaces the whole default list. Null is accepted, and createCustomStringData then sends
         * no extra messages.
         */
        public Builder extraMessages(ArrayList<String> extraMessages) {
            this.extraMessages = extraMessages;
            return this;
        }


        /**
         * Adds your own data to the customData, which will be send along with the cast request to the Chromecast
         *
         * @param key   the caller key
         * @param value must be a CharSequence or a Number
         * @return the {@link Builder} so that you can chain your call
         * @throws TFChromecastException when value neither a CharSequence or a Number
         */
        public Builder addCustomData(String key, Object value) throws TFChromecastException {
            // null fails both instanceof checks and is rejected as well. Only text and numbers
            // pass, so the value can go into the custom data JSON as it is.
            if (!(value instanceof CharSequence) && !(value instanceof Number)) {
                throw new TFChromecastException(1005, "Could not add value of non primary data type, should use addCustomDataNonPrimaryDataTypes()");
            }
            // A repeated key replaces the earlier value, including one added through
            // addCustomDataNonPrimaryDataTypes.
            customData.put(key, value);
            return this;
        }

        /**
         * Adds your own data to the customData, which will be send along with the cast request to the Chromecast
         *
         * @param key   the caller key
         * @param value the value, will be send along as JSON object
         * @return the {@link Builder} so that you can chain your call
         * @throws TFChromecastException  when the object value cant convert to a Json object
         */
        public Builder addCustomDataNonPrimaryDataTypes(String key, Object value) throws TFChromecastException {
            // The value is serialized with Gson and parsed back, so it must serialize to a JSON
            // object. A list gives "[...]" and a plain number gives "5"; both fail to parse and
            // throw 1004.
            Gson gson = new Gson();
            try {
                customData.put(key, new JSONObject(gson.toJson(value)));
            } catch (JSONException e) {
                throw new TFChromecastException(1004, "Could not create json", e);
            }
            return this;
        }

        public ChromecastConfigData build() {
            return new ChromecastConfigData(this);
        }
    }
}
