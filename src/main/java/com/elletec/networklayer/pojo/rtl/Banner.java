/*
 * Holds a banner's id, title and url and lets Android pass it between components as a Parcel:
 * writeToParcel writes the three strings, and CREATOR calls the Parcel constructor to read them
 * back.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Banner, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Banner implements Parcelable {

    public String id;
    public String title;
    public String url;

    public Banner() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (id, title, url); a new field must be added
     * to both in the same place.
     */
    protected Banner(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
