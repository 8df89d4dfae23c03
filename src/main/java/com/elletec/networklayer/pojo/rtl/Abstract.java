/*
 * Holds a record of names, URLs, keys and two flags, and passes it between Android components as a
 * Parcel. Instances sort by name through compareTo, and getAbstractKey picks one key from three
 * fields that may each carry it.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Abstract implements Parcelable, Comparable<Abstract> {
    public String coverurl;
    public String itemsurl;
    public String key;
    public String on_page;
    public String name;
    public List<String> name_aliases;
    public String proglogo;
    public String station;
    public String synopsis;
    public boolean is_copy;
    public String abstract_key;
    public boolean showAsFavorite;
    public String abstractKey;

    public Abstract() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering, adding or removing
     * a field on one side only shifts every later value. Booleans come back from single bytes,
     * where any nonzero byte is true.
     */
    protected Abstract(Parcel in) {
        coverurl = in.readString();
        itemsurl = in.readString();
        key = in.readString();
        on_page = in.readString();
        name = in.readString();
        name_aliases = in.createStringArrayList();
        proglogo = in.readString();
        station = in.readString();
        synopsis = in.readString();
        is_copy = in.readByte() != 0;
        abstract_key = in.readString();
        showAsFavorite = in.readByte() != 0;
        abstractKey = in.readString();
    }

    /**
     * Uppercase ASCII letters and '[' (codes 65 to 91) are the first characters that sort ahead of
     * everything else. For example, "Boer" against "appel" returns -1. Two such names compare
     * case-sensitively, so "AZ" precedes "Alpha" because 'Z' (90) is below 'l' (108). A null or
     * empty name on either side throws.
     */
    @Override
    public int compareTo(Abstract o) {
        //names starting with 'A'..'[' come first in character order, the rest is compared ignoring case
        int thisElem = name.charAt(0),
                compElem = o.name.charAt(0);
        if(thisElem >= 'A' && thisElem <= '[' && compElem >= 'A' && compElem <= '['){
            return name.compareTo(o.name);
        }
        else if(thisElem >= 'A' && thisElem <= '['){
            return -1;
        }
        else if(compElem >= 'A' && compElem <= '['){
            return 1;
        }

        return name.compareToIgnoreCase(o.name);
    }

    /**
     * Returns the first non-null of abstract_key, abstractKey and key, in that order. Returns null
     * only when all three are null.
     */
    public String getAbstractKey() {
        if (abstract_key != null) {
            return abstract_key;
        }
        if (abstractKey != null) {
            return abstractKey;
        }
        if (key != null) {
            return key;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverurl);
        dest.writeString(itemsurl);
        dest.writeString(key);
        dest.writeString(on_page);
        dest.writeString(name);
        dest.writeStringList(name_aliases);
        dest.writeString(proglogo);
        dest.writeString(station);
        dest.writeString(synopsis);
        // Booleans travel as one byte, 1 or 0, matching the != 0 check in the Parcel constructor.
        dest.writeByte((byte) (is_copy ? 1 : 0));
        dest.writeString(abstract_key);
        dest.writeByte((byte) (showAsFavorite ? 1 : 0));
        dest.writeString(abstractKey);
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates an array of
     * nulls.
     */
    public static final Creator<Abstract> CREATOR = new Creator<Abstract>() {
        @Override
        public Abstract createFromParcel(Parcel in) {
            return new Abstract(in);
        }

        @Override
        public Abstract[] newArray(int size) {
            return new Abstract[size];
        }
    };
}
