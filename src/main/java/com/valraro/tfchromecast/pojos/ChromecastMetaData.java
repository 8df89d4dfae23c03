/*
 * Holds the values of one cast item in public fields, filled through the nested Builder, which
 * starts from the video URL and sets titles, content id, image URL and custom params in any order.
 * Fields the Builder does not reach, such as broadcaster, the image size, autoPlay and
 * preloadTime, keep their defaults unless set directly.
 */
package com.valraro.tfchromecast.pojos;

import java.util.HashMap;
import java.util.Map;

/**
 * What the receiver shows and plays for one item: the video URL, titles, image and extra params.
 */
public class ChromecastMetaData {
    public final String videoUrl;
    public String programTitle;
    public String episodeTitle;
    public String contentId;
    public String contentIdDeelnemer;
    public int broadcaster = -1;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public boolean autoPlay = true;
    public double preloadTime;
    /**
     * addCustomParam with a key already present replaces its value, as HashMap.put does.
     */
    public final Map<String, Object> customParams = new HashMap<>();

    private ChromecastMetaData(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public static class Builder {
        private final ChromecastMetaData mData;

        public Builder(String videoUrl) {
            mData = new ChromecastMetaData(videoUrl);
        }

        public Builder programTitle(String programTitle) {
            mData.programTitle = programTitle;
            return this;
        }

        public Builder episodeTitle(String episodeTitle) {
            mData.episodeTitle = episodeTitle;
            return this;
        }

        public Builder contentId(String contentId) {
            mData.contentId = contentId;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            mData.imageUrl = imageUrl;
            return this;
        }

        public Builder addCustomParam(String key, Object value) {
            mData.customParams.put(key, value);
            return this;
        }

        /**
         * Returns the very instance the Builder keeps writing to, so a setter called after build
         * still changes the built object.
         */
        public ChromecastMetaData build() {
            return mData;
        }
    }
}
