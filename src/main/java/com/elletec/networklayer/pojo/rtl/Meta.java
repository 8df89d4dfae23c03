/*
 * Page metadata of a backend response: the counts of items and videos on the page, the pg string,
 * the thumbnail base url and a uuid. Gson fills the fields, and the object is written to and read
 * from Android Parcels.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item Meta, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class Meta implements Parcelable {

    public int nr_of_items_onpage;
    public int nr_of_videos_onpage;
    public String pg;
    public String thumb_base_url;
    public String uuid;

    public Meta() {
    }

    /**
     * Reads two ints, then three strings, in writeToParcel's order; the int reads must stay first,
     * or the parcel's bytes are read as the wrong types.
     */
    protected Meta(Parcel in) {
        nr_of_items_onpage = in.readInt();
        nr_of_videos_onpage = in.readInt();
        pg = in.readString();
        thumb_base_url = in.readString();
        uuid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nr_of_items_onpage);
        dest.writeInt(nr_of_videos_onpage);
        dest.writeString(pg);
        dest.writeString(thumb_base_url);
        dest.writeString(uuid);
    }

    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel in) {
            return new Meta(in);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
