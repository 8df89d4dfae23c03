/*
 * Groups the pages of one section with an index of content item references, and copies it through
 * an Android Parcel. Pages hold a link back to their section. That link is therefore cleared on
 * every page while the list is written, restored afterwards, and set again on each page once the
 * list is read.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Section implements Parcelable {
    // Public properties
    public int guid;
    public String title;
    public String type;
    public ArrayList<Page> pages = new ArrayList<>();
    public ArrayList<ContentItemRef> navigationIndex = new ArrayList<>();

    // Constructors
    public Section() {
    }

    private Section(Parcel source) {
        readFromParcel(source);
    }

    // Parcelable methods
    private void readFromParcel(Parcel in) {
        guid = in.readInt();
        title = in.readString();
        type = in.readString();
        // Each page read here also reads its own components and a null section link, which the
        // loop below replaces.
        in.readTypedList(pages, Page.CREATOR);

        for (Page page : pages) {
            page.section = this;
        }

        in.readTypedList(navigationIndex, ContentItemRef.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(guid);
        out.writeString(title);
        out.writeString(type);

        // Iteratively set circular reference to null before writing
        for (Page page : pages) {
            page.section = null;
        }

        out.writeTypedList(pages);

        // Iteratively reset circular reference to this after writing
        for (Page page : pages) {
            page.section = this;
        }

        out.writeTypedList(navigationIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Creator
    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    // Methods
    @Override
    public boolean equals(Object o) {
        // Sections compare equal by guid alone.
        return (o instanceof Section) && (((Section) o).guid == guid);
    }
}
