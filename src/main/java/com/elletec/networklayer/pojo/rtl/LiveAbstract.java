/*
 * Pairs a title with an abstract key, sorts by title, and travels between Android components as a
 * Parcel.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveAbstract implements Parcelable, Comparable<LiveAbstract> {
    public String Title;
    public String AbstractKey;

    public LiveAbstract() {}

    public LiveAbstract(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Follows the same ordering rule as Abstract.compareTo. For example, "Zomer" sorts before
     * "avond" because only 'Z' falls in 'A'..'['. A null or empty Title on either side throws.
     */
    @Override
    public int compareTo(LiveAbstract o) {
        //titles starting with 'A'..'[' come first in character order, the rest is compared ignoring case
        int thisElem = Title.charAt(0),
                compElem = o.Title.charAt(0);
        if(thisElem >= 'A' && thisElem <= '[' && compElem >= 'A' && compElem <= '['){
            return Title.compareTo(o.Title);
        }
        else if(thisElem >= 'A' && thisElem <= '['){
            return -1;
        }
        else if(compElem >= 'A' && compElem <= '['){
            return 1;
        }

        return Title.compareToIgnoreCase(o.Title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(AbstractKey);
    }

    /**
     * Must read Title then AbstractKey, mirroring writeToParcel, because both the Parcel
     * constructor and CREATOR rely on this method.
     */
    private void readFromParcel(Parcel in) {
        Title = in.readString();
        AbstractKey = in.readString();
    }

    public static final Creator<LiveAbstract> CREATOR = new Creator<LiveAbstract>() {
        @Override
        public LiveAbstract createFromParcel(Parcel in) {
            return new LiveAbstract(in);
        }

        @Override
        public LiveAbstract[] newArray(int size) {
            return new LiveAbstract[size];
        }
    };
}
