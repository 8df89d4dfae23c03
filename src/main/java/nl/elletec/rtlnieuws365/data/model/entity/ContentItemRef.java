/*
 * Light reference to a content item for navigation lists, copied through an Android Parcel. Fields
 * are written and read in one fixed order, which both methods must keep.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class ContentItemRef implements Parcelable {
    // Public properties
    public int guid;
    public String type;
    public String title;
    public Date publishedAt;
    /**
     * -1 marks no category; the value is unboxed when written, so it must not be null at that
     * point.
     */
    public Integer categoryId = -1;
    public ArrayList<Bundle> navigationPhotoFormats = new ArrayList<Bundle>();

    // Constructors
    public ContentItemRef() {
    }

    private ContentItemRef(Parcel source) {
        readFromParcel(source);
    }

    // Parcelable methods
    private void readFromParcel(Parcel in) {
        guid = in.readInt();
        type = in.readString();
        title = in.readString();
        long publishedAtTime = in.readLong();
        // Any negative time reads back as null, pairing with the -1 written for a null date.
        publishedAt = publishedAtTime < 0 ? null : new Date(publishedAtTime);
        categoryId = in.readInt();
        // Appends to the list made by the field initializer, which is still empty for a new
        // instance.
        in.readTypedList(navigationPhotoFormats, Bundle.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(guid);
        out.writeString(type);
        out.writeString(title);
        out.writeLong(publishedAt == null ? -1 : publishedAt.getTime());
        out.writeInt(categoryId);
        out.writeTypedList(navigationPhotoFormats);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Creator
    public static final Parcelable.Creator<ContentItemRef> CREATOR
        = new Parcelable.Creator<ContentItemRef>() {
        public ContentItemRef createFromParcel(Parcel in) {
            return new ContentItemRef(in);
        }

        public ContentItemRef[] newArray(int size) {
            return new ContentItemRef[size];
        }
    };

    // Methods
    @Override
    public boolean equals(Object o) {
        // Equal when guid matches, whatever the other fields hold.
        return (o instanceof ContentItemRef) && (((ContentItemRef) o).guid == guid);
    }
}
