/*
 * Carries one manifest url from the backend JSON and through Android Parcels; the url is the only
 * field written and read.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Manifest, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Manifest implements Parcelable {

    public String url;

    public Manifest() {
    }

    protected Manifest(Parcel in) {
        // Matches the single writeString in writeToParcel; a new field must be added to both in
        // the same position.
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<Manifest> CREATOR = new Creator<Manifest>() {
        @Override
        public Manifest createFromParcel(Parcel in) {
            return new Manifest(in);
        }

        @Override
        public Manifest[] newArray(int size) {
            return new Manifest[size];
        }
    };
}
