/*
 * The version and url of a set of terms from the backend, parsed by Gson and carried between
 * Android components as a Parcel through writeToParcel and CREATOR.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item GigyaTerms, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class GigyaTerms implements Parcelable {

    public String version;
    public String url;

    public GigyaTerms() {
    }

    /**
     * Reads version first, then url, as they were written; if a field is added, both sides must
     * change together.
     */
    protected GigyaTerms(Parcel in) {
        version = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(url);
    }

    public static final Creator<GigyaTerms> CREATOR = new Creator<GigyaTerms>() {
        @Override
        public GigyaTerms createFromParcel(Parcel in) {
            return new GigyaTerms(in);
        }

        @Override
        public GigyaTerms[] newArray(int size) {
            return new GigyaTerms[size];
        }
    };
}
