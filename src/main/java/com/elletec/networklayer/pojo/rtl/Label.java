/*
 * A label with comscore, streamsense, adobe and value strings, filled by Gson as part of a
 * LabelResponse list. It also passes through Android Parcels, where writeToParcel and the
 * protected constructor must agree on the order of the fields.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Label, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Label implements Parcelable {

    public String comscore;
    public String streamsense;
    public String adobe;
    public String value;

    public Label() {
    }

    /**
     * Reads comscore, streamsense, adobe and value in the order they were written; any field
     * missing from the JSON travels as null.
     */
    protected Label(Parcel in) {
        comscore = in.readString();
        streamsense = in.readString();
        adobe = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comscore);
        dest.writeString(streamsense);
        dest.writeString(adobe);
        dest.writeString(value);
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
