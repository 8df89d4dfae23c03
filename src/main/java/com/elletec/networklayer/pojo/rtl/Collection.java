/*
 * Carries a single title through Gson parsing and Android parcelling; CREATOR rebuilds an instance
 * from a Parcel with the protected constructor, which mirrors writeToParcel.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Collection, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Collection implements Parcelable {

    public String title;

    public Collection() {
    }

    protected Collection(Parcel in) {
        // A title written as null is read back as null.
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    /**
     * Android needs this static field to recreate Collection objects and arrays from a Parcel.
     */
    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
