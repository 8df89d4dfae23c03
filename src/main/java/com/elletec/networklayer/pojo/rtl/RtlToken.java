/*
 * Represents a signed user identity: uid, signature, signature time and an optional profile.
 * mapFromDto builds it from an XLUidToken, and it is passed between components as a Parcelable.
 * isValid treats the token as usable for a fixed eight-minute window after its timestamp, judged
 * against the device clock. The public constructor leaves the profile null; setProfile fills it,
 * and the parcel carries it.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Holds a user token with its signature and timestamp, capable of checking its validity.
 */
public class RtlToken implements Parcelable {

    /**
     * Validity window in minutes; isValid multiplies it by ONE_MINUTE_IN_MILLIS.
     */
    private static final long TOKEN_VALIDITY_PERIOD = 8;
    private static final long ONE_MINUTE_IN_MILLIS = 60000;

    private final String mUid;
    private final String mSignature;
    private String mProfile;
    private Date mTimestamp;

    public RtlToken(String uid, String signature, Date timestamp) {
        mUid = uid;
        mSignature = signature;
        mTimestamp = timestamp;
    }

    /**
     * The timestamp is part of the parcel, so a restored token keeps its timestamp.
     */
    protected RtlToken(Parcel in) {
        mUid = in.readString();
        mSignature = in.readString();
        mProfile = in.readString();
        mTimestamp = (Date) in.readSerializable();
    }

    public String getUid() {
        return mUid;
    }

    public String getSignature() {
        return mSignature;
    }

    public Date getTimestamp()
    {
        return mTimestamp;
    }

    public long getTimestampSeconds()
    {
        // Drops sub-second precision, e.g. 1500123456789 ms gives 1500123456 s.
        return TimeUnit.MILLISECONDS.toSeconds(mTimestamp.getTime());
    }

    public String getFormattedTimestamp() {
        String timeStamp = String.valueOf(this.getTimestampSeconds());
        return timeStamp;
    }

    public void setProfile(String profile) {
        mProfile = profile;
    }

    @Nullable
    public String getProfile()
    {
        return mProfile;
    }


    public static RtlToken mapFromDto(XLUidToken token) {

        // signatureTimestamp is a decimal string of epoch seconds, converted to milliseconds for
        // Date. A non-numeric value makes Long.parseLong throw NumberFormatException.
        long timeStamp = TimeUnit.SECONDS.toMillis(Long.parseLong(token.signatureTimestamp));
        Date signatureTimestamp = new Date(timeStamp);

        return new RtlToken(token.UID, token.UIDSignature, signatureTimestamp);
    }

    /**
     * Example: a timestamp of 12:00:00 expires at 12:08:00. The comparison is strict, so at
     * exactly 12:08:00 the token is no longer valid.
     */
    public boolean isValid() {

        /* Adds TOKEN_VALIDITY_PERIOD minutes to the timestamp. */
        Date expireTimeStamp= new Date(mTimestamp.getTime() + TOKEN_VALIDITY_PERIOD * ONE_MINUTE_IN_MILLIS);

        /* Compares with current time. */
        return expireTimeStamp.after(new Date(System.currentTimeMillis()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in RtlToken(Parcel).
        dest.writeString(mUid);
        dest.writeString(mSignature);
        dest.writeString(mProfile);
        dest.writeSerializable(mTimestamp);
    }

    public static final Creator<RtlToken> CREATOR = new Creator<RtlToken>() {
        @Override
        public RtlToken createFromParcel(Parcel in) {
            return new RtlToken(in);
        }

        @Override
        public RtlToken[] newArray(int size) {
            return new RtlToken[size];
        }
    };
}
