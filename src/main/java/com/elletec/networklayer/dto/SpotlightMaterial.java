package com.elletec.networklayer.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item SpotlightMaterial, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class SpotlightMaterial implements Parcelable {

    public String duration;
    public String abstract_key;
    public String abstract_name;
    public String episode_key;
    public String model;
    public String season_key;
    public String station;
    public String synopsis;
    public String title;
    public String sko_ty;
    public String uuid;
    public java.util.Date dateTime;

    /**
     * The no-argument constructor Gson uses when it reads an item, leaving missing fields null.
     */
    public SpotlightMaterial() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If a field is added or
     * moved in one method and not the other, every later value shifts into the wrong field.
     */
    protected SpotlightMaterial(Parcel in) {
        duration = in.readString();
        abstract_key = in.readString();
        abstract_name = in.readString();
        episode_key = in.readString();
        model = in.readString();
        season_key = in.readString();
        station = in.readString();
        synopsis = in.readString();
        title = in.readString();
        sko_ty = in.readString();
        uuid = in.readString();
        // readSerializable gives null back when null was written, and Gson leaves dateTime null
        // when the JSON has no such field.
        dateTime = (java.util.Date) in.readSerializable();
    }

    @Override
    public int describeContents() {
        // 0, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as a marker and read back as null, so fields that Gson left
        // empty survive the round trip.
        dest.writeString(duration);
        dest.writeString(abstract_key);
        dest.writeString(abstract_name);
        dest.writeString(episode_key);
        dest.writeString(model);
        dest.writeString(season_key);
        dest.writeString(station);
        dest.writeString(synopsis);
        dest.writeString(title);
        dest.writeString(sko_ty);
        dest.writeString(uuid);
        dest.writeSerializable(dateTime);
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild items from a Parcel, so it
     * must keep this name.
     */
    public static final Creator<SpotlightMaterial> CREATOR = new Creator<SpotlightMaterial>() {
        @Override
        public SpotlightMaterial createFromParcel(Parcel in) {
            return new SpotlightMaterial(in);
        }

        @Override
        public SpotlightMaterial[] newArray(int size) {
            return new SpotlightMaterial[size];
        }
    };
}
