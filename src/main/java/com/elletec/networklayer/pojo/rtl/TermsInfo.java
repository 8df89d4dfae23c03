/*
 * The state of the terms from the backend: whether they are accepted, and their version and url.
 * Gson fills the fields, and the Parcelable methods carry them between Android components.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item TermsInfo, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class TermsInfo implements Parcelable {

    public boolean accepted;
    public String version;
    public String url;

    public TermsInfo() {
    }

    protected TermsInfo(Parcel in) {
        // The flag is stored as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        accepted = in.readByte() != 0;
        version = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (accepted ? 1 : 0));
        dest.writeString(version);
        dest.writeString(url);
    }

    public static final Creator<TermsInfo> CREATOR = new Creator<TermsInfo>() {
        @Override
        public TermsInfo createFromParcel(Parcel in) {
            return new TermsInfo(in);
        }

        @Override
        public TermsInfo[] newArray(int size) {
            return new TermsInfo[size];
        }
    };
}
