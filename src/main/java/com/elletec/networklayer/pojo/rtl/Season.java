/*
 * The key, name and number of a season from the backend, filled by Gson, parcelled for Android
 * components and comparable so that lists of seasons can be sorted by number.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Season, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Season implements Parcelable, Comparable<Season> {

    public String key;
    public String name;
    public int season_number;

    public Season() {
    }

    protected Season(Parcel in) {
        key = in.readString();
        name = in.readString();
        // Reads the int last, after the two strings, just as writeToParcel writes it.
        season_number = in.readInt();
    }

    /**
     * Seasons sort by their number, lowest first.
     */
    @Override
    public int compareTo(Season other) {
        // The result's sign follows the difference in number: season 3 against season 5 gives -2,
        // so season 3 sorts first, and equal numbers give 0.
        return season_number - other.season_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeInt(season_number);
    }

    public static final Creator<Season> CREATOR = new Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel in) {
            return new Season(in);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };
}
