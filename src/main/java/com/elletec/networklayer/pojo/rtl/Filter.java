/*
 * A filter entry with a classname, a title and a sko_ty string, filled by Gson and parcelable so
 * it can pass between Android components; CREATOR and the protected constructor undo
 * writeToParcel.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Filter, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Filter implements Parcelable {

    public String classname;
    public String title;
    public String sko_ty;

    public Filter() {
    }

    /**
     * Reads the same three strings in the same order that writeToParcel writes them; reordering
     * either side swaps the values on the way back.
     */
    protected Filter(Parcel in) {
        classname = in.readString();
        title = in.readString();
        sko_ty = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classname);
        dest.writeString(title);
        dest.writeString(sko_ty);
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
