/*
 * Holds the status string of a payment answer from the backend, read by Gson and able to pass
 * between Android components as a Parcel through writeToParcel and CREATOR.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Backend item PaymentResponse, read by Gson from the backend's JSON; only the fields the code reads.
 */
public class PaymentResponse implements Parcelable {

    public String status;

    public PaymentResponse() {
    }

    protected PaymentResponse(Parcel in) {
        // Only the status is parcelled; a status missing from the JSON is written and read back as
        // null.
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }

    public static final Creator<PaymentResponse> CREATOR = new Creator<PaymentResponse>() {
        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            return new PaymentResponse(in);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };
}
