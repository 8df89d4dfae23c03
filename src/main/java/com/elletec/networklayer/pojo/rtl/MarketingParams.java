/*
 * A key and value pair from the backend, read by Gson and parcelable so it can pass between
 * Android components; CREATOR builds instances and arrays from a Parcel.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item MarketingParams, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class MarketingParams implements Parcelable {

    public String key;
    public String value;

    public MarketingParams() {
    }

    /**
     * Reads key first and value second, the order writeToParcel uses; swapping one side swaps the
     * contents of the pair.
     */
    protected MarketingParams(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator<MarketingParams> CREATOR = new Creator<MarketingParams>() {
        @Override
        public MarketingParams createFromParcel(Parcel in) {
            return new MarketingParams(in);
        }

        @Override
        public MarketingParams[] newArray(int size) {
            return new MarketingParams[size];
        }
    };
}
