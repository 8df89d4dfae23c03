/*
 * A time window with start and stop longs, a model string and a preview flag, filled by Gson and
 * parcelled for Android components; the protected constructor must read in the order that
 * writeToParcel writes.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Timeframe, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Timeframe implements Parcelable {

    public long start;
    public long stop;
    public String model;
    public boolean is_preview;

    public Timeframe() {
    }

    protected Timeframe(Parcel in) {
        start = in.readLong();
        stop = in.readLong();
        model = in.readString();
        // The boolean travels as a byte of 1 or 0, and any non-zero byte is read as true.
        is_preview = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(stop);
        dest.writeString(model);
        dest.writeByte((byte) (is_preview ? 1 : 0));
    }

    public static final Creator<Timeframe> CREATOR = new Creator<Timeframe>() {
        @Override
        public Timeframe createFromParcel(Parcel in) {
            return new Timeframe(in);
        }

        @Override
        public Timeframe[] newArray(int size) {
            return new Timeframe[size];
        }
    };
}
