/*
 * Holds one placed element of a page: its type, parameters, position and size, style, sort order
 * and breaking-news state. It copies itself through an Android Parcel. writeToParcel and
 * readFromParcel must keep the same field order, because a Parcel is read back strictly in
 * sequence. extra is never written, so a parcelled copy comes back with it null.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Component implements Parcelable {
    // Public properties
    public String hash = "";
    public String type = "";
    public Bundle params = new Bundle();
    public int x;
    public int y;
    /**
     * Width and height start at 1 and are parcelled as plain ints with no range check.
     */
    public int width = 1;
    public int height = 1;
    public String style = "";
    public int sortIndex;
    public Date breakingNewsUntil;
    public boolean breakingNews;
    public Page page;
    /** A view or object carried with the component at run time (not parcelled). */
    public Object extra;

    // Constructors
    public Component() {
    }

    private Component(Parcel source) {
        readFromParcel(source);
    }

    // Parcelable methods
    private void readFromParcel(Parcel in) {
        hash = in.readString();
        type = in.readString();
        params = in.readBundle();

        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        style = in.readString();
        sortIndex = in.readInt();
        long breakingNewsUntilMillis = in.readLong();
        // 0 stands for no date, so a date set exactly at 0 ms after the epoch also reads back as
        // null.
        breakingNewsUntil = (breakingNewsUntilMillis == 0) ? null : new Date(breakingNewsUntilMillis);
        breakingNews = in.readInt() != 0;

        // Reads null when the writer had cleared page, as Page does for its own components before
        // writing them; Page then links each component back itself.
        page = in.readParcelable(Page.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(hash);
        out.writeString(type);
        out.writeBundle(params);

        out.writeInt(x);
        out.writeInt(y);
        out.writeInt(width);
        out.writeInt(height);
        out.writeString(style);
        out.writeInt(sortIndex);
        // Writes 0 for a null date, matching the check in readFromParcel.
        out.writeLong((breakingNewsUntil==null) ? 0 : breakingNewsUntil.getTime());
        out.writeInt(breakingNews ? 1 : 0);

        // A component whose page is set writes that whole page here; Page avoids endless nesting
        // by clearing page on its components first.
        out.writeParcelable(page, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Creator
    public static final Parcelable.Creator<Component> CREATOR = new Parcelable.Creator<Component>() {
        public Component createFromParcel(Parcel in) {
            return new Component(in);
        }

        public Component[] newArray(int size) {
            return new Component[size];
        }
    };
}
