/*
 * Video model whose fields are written only through Builder, in the constructor, and read through
 * getters. The static mapFromDto methods turn SpotlightMaterial data objects into Videos,
 * converting the colon-separated duration text into milliseconds and copying the other fields one
 * to one. The list overload accepts null and maps each element in order.
 */
package com.elletec.networklayer.model;

import android.support.annotation.Nullable;

import com.elletec.networklayer.dto.SpotlightMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Video {

    private String mUuid;

    private String mEpisodeKey;

    private String mSeasonKey;

    private String mAbstractKey;

    private String mAbstractName;

    private String mType;

    private String mTitle;

    private String mSynopsis;

    /**
     * Total length in milliseconds as computed by mapFromDto from the duration text; 0 if the
     * builder never set it.
     */
    private long mDurationMillis;

    private String mStation;

    private Date mPublishDate;

    private String mModel;

    /**
     * Copies every builder field; any setter not called leaves null, or 0 for the duration. Later
     * changes to the builder don't affect this Video.
     */
    public Video(Builder builder) {
        mUuid = builder.mUuid;
        mEpisodeKey = builder.mEpisodeKey;
        mSeasonKey = builder.mSeasonKey;
        mAbstractKey = builder.mAbstractKey;
        mAbstractName = builder.mAbstractName;
        mType = builder.mType;
        mTitle = builder.mTitle;
        mSynopsis = builder.mSynopsis;
        mDurationMillis = builder.mDurationMillis;
        mStation = builder.mStation;
        mPublishDate = builder.mPublishDate;
        mModel = builder.mModel;
    }

    /**
     * Reads the last four colon-separated parts of duration as hours, minutes, seconds and
     * milliseconds; any earlier parts are ignored. Example: 00:01:02:500 gives 0 h, 1 min, 2 s and
     * 500 ms, so 60,000 + 2,000 + 500 = 62,500 ms.
     */
    public static Video mapFromDto(SpotlightMaterial spotlightMaterial) {
        String[] durationStringParts = spotlightMaterial.duration.split(":");
        // Dots are stripped from the last part before parsing, so 5.00 reads as 500. Fewer than
        // four parts throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        long millis = Long.valueOf(durationStringParts[durationStringParts.length - 1].replace(".", ""));
        long seconds = Long.valueOf(durationStringParts[durationStringParts.length - 2]);
        long minutes = Long.valueOf(durationStringParts[durationStringParts.length - 3]);
        long hours = Long.valueOf(durationStringParts[durationStringParts.length - 4]);
        long durationMillis = TimeUnit.HOURS.toMillis(hours)
                + TimeUnit.MINUTES.toMillis(minutes)
                + TimeUnit.SECONDS.toMillis(seconds)
                + millis;
        // The DTO's sko_ty becomes the type and dateTime the publish date; the same Date object is
        // stored, not a copy.
        return new Builder()
                .setAbstractKey(spotlightMaterial.abstract_key)
                .setAbstractName(spotlightMaterial.abstract_name)
                .setDurationMillis(durationMillis)
                .setEpisodeKey(spotlightMaterial.episode_key)
                .setModel(spotlightMaterial.model)
                .setPublishDate(spotlightMaterial.dateTime)
                .setSeasonKey(spotlightMaterial.season_key)
                .setStation(spotlightMaterial.station)
                .setSynopsis(spotlightMaterial.synopsis)
                .setTitle(spotlightMaterial.title)
                .setType(spotlightMaterial.sko_ty)
                .setUuid(spotlightMaterial.uuid)
                .build();
    }

    /**
     * Null input yields Collections.emptyList(), which rejects add; otherwise an ArrayList sized
     * to the input. A null element makes the single-item overload throw NullPointerException.
     */
    public static List<Video> mapFromDto(@Nullable List<SpotlightMaterial> spotlightMaterials) {
        List<Video> videos = spotlightMaterials == null
                ? Collections.<Video>emptyList()
                : new ArrayList<Video>(spotlightMaterials.size());
        if (spotlightMaterials != null) {
            for (SpotlightMaterial spotlightMaterial : spotlightMaterials) {
                videos.add(mapFromDto(spotlightMaterial));
            }
        }
        return videos;
    }

    /**
     * Fluent builder: each setter stores its value and returns this, so calls chain in any order
     * before build(). Setting a field twice keeps the last value.
     */
    public static class Builder {

        private String mUuid;

        private String mEpisodeKey;

        private String mSeasonKey;

        private String mAbstractKey;

        private String mAbstractName;

        private String mType;

        private String mTitle;

        private String mSynopsis;

        private long mDurationMillis;

        private String mStation;

        private Date mPublishDate;

        private String mModel;

        public Builder setUuid(String uuid) {
            mUuid = uuid;
            return this;
        }

        public Builder setEpisodeKey(String episodeKey) {
            mEpisodeKey = episodeKey;
            return this;
        }

        public Builder setSeasonKey(String seasonKey) {
            mSeasonKey = seasonKey;
            return this;
        }

        public Builder setAbstractKey(String abstractKey) {
            mAbstractKey = abstractKey;
            return this;
        }

        public Builder setAbstractName(String abstractName) {
            mAbstractName = abstractName;
            return this;
        }

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setSynopsis(String synopsis) {
            mSynopsis = synopsis;
            return this;
        }

        public Builder setDurationMillis(long durationMillis) {
            mDurationMillis = durationMillis;
            return this;
        }

        public Builder setStation(String station) {
            mStation = station;
            return this;
        }

        public Builder setPublishDate(Date publishDate) {
            mPublishDate = publishDate;
            return this;
        }

        public Builder setModel(String model) {
            mModel = model;
            return this;
        }

        /**
         * Each call makes a new Video from the current builder state, so one builder can produce
         * several instances.
         */
        public Video build() {
            return new Video(this);
        }
    }

    public String getUuid() {
        return mUuid;
    }

    public String getEpisodeKey() {
        return mEpisodeKey;
    }

    public String getSeasonKey() {
        return mSeasonKey;
    }

    public String getAbstractKey() {
        return mAbstractKey;
    }

    public String getAbstractName() {
        return mAbstractName;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public long getDurationMillis() {
        return mDurationMillis;
    }

    public String getStation() {
        return mStation;
    }

    public Date getPublishDate() {
        return mPublishDate;
    }

    public String getModel() {
        return mModel;
    }
}
