/*
 * Episode data from the backend: its key, name and synopsis, and the keys of its abstract and its
 * season, all as strings. Gson fills the public fields, and the Parcelable methods let an episode
 * travel between Android components.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Episode, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Episode implements Parcelable {

    public String key;
    public String name;
    public String synopsis;
    public String abstract_key;
    public String season_key;

    public Episode() {
    }

    /**
     * The field order here must match writeToParcel exactly; a read out of step would put, for
     * example, the synopsis into name.
     */
    protected Episode(Parcel in) {
        key = in.readString();
        name = in.readString();
        synopsis = in.readString();
        abstract_key = in.readString();
        season_key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(synopsis);
        dest.writeString(abstract_key);
        dest.writeString(season_key);
    }

    public static final Creator<Episode> CREATOR = new Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
        }
    };
}
