/*
 * A schedule entry that links an episode key and an abstract key to a station, all strings filled
 * by Gson; writeToParcel and the protected constructor move it through Android Parcels.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Schedule, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Schedule implements Parcelable {

    public String episode_key;
    public String abstract_key;
    public String station;

    public Schedule() {
    }

    /**
     * Reads episode_key, abstract_key and station in that order, matching writeToParcel; if a
     * field is added, both must change together.
     */
    protected Schedule(Parcel in) {
        episode_key = in.readString();
        abstract_key = in.readString();
        station = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(episode_key);
        dest.writeString(abstract_key);
        dest.writeString(station);
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };
}
