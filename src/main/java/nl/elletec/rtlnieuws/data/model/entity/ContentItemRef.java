/*
 * Parcelable reference to a content item, carrying the fields a list or teaser needs (title,
 * dates, category, flags, image data, link target) rather than a full ContentItem. writeToParcel
 * and readFromParcel must handle the same fields in the same order, because a Parcel is a
 * positional stream with no field names, so a new field has to be added at the same position in
 * both methods. Equality compares only guid.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class ContentItemRef implements Parcelable {

    public int guid;

    public String author;

    public String type;

    public String renderType;

    public boolean hideDate = false;

    public boolean isColumn = false;

    public boolean isBreaking = false;

    public String title;

    public Date publishedAt;

    public Long timestamp;

    public String categoryTitle;

    /**
     * Boxed and defaulting to -1; writeToParcel unboxes it through writeInt, so it must not be
     * null when the object is parceled.
     */
    public Integer categoryId = -1;

    public String summary;

    public String quote;

    public String sectionGuid;

    public boolean containsVideo;

    public String storyTitle;

    public String rtlId;

    public int storyId;

    public int itemGuid = -1;

    public String url;

    public String action;

    public String imageTemplate;

    public String followChannel;

    public String promoType;

    public String style;

    public Bundle photoBundle;

    /**
     * Both lists start empty because readFromParcel fills them in place with readTypedList and
     * readList rather than assigning new lists.
     */
    public ArrayList<Bundle> navigationPhotoFormats = new ArrayList<Bundle>();

    public String htmlUrl;

    public ArrayList<String> contains = new ArrayList<String>();

    public ContentItemRef() {
    }

    /**
     * Only CREATOR uses this constructor, rebuilding an instance by reading the fields back in
     * write order.
     */
    private ContentItemRef(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        guid = in.readInt();
        author = in.readString();
        type = in.readString();
        renderType = in.readString();
        title = in.readString();
        long publishedAtMillis = in.readLong();
        // writeToParcel encodes a null date as -1, so any negative value, including a date before
        // 1970, comes back as null.
        publishedAt = publishedAtMillis < 0 ? null : new Date(publishedAtMillis);
        // Booleans travel as ints: 1 reads as true and any other value as false.
        isColumn = in.readInt() == 1;
        isBreaking = in.readInt() == 1;
        hideDate = in.readInt() == 1;
        containsVideo = in.readInt() == 1;
        categoryId = in.readInt();
        categoryTitle = in.readString();
        summary = in.readString();
        quote = in.readString();
        sectionGuid = in.readString();
        storyTitle = in.readString();
        rtlId = in.readString();
        storyId = in.readInt();
        itemGuid  = in.readInt();
        url = in.readString();
        action = in.readString();
        imageTemplate = in.readString();
        promoType = in.readString();
        style = in.readString();
        followChannel = in.readString();
        in.readTypedList(navigationPhotoFormats, Bundle.CREATOR);
        in.readList(contains, String.class.getClassLoader());
        htmlUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(guid);
        out.writeString(author);
        out.writeString(type);
        out.writeString(renderType);
        out.writeString(title);
        // For example, a null publishedAt writes -1, and a date 1000 ms after the epoch writes
        // 1000.
        out.writeLong(publishedAt == null ? -1 : publishedAt.getTime());
        out.writeInt(isColumn ? 1 : 0);
        out.writeInt(isBreaking ? 1 : 0);
        out.writeInt(hideDate ? 1 : 0);
        out.writeInt(containsVideo ? 1 : 0);
        out.writeInt(categoryId);
        out.writeString(categoryTitle);
        out.writeString(summary);
        out.writeString(quote);
        out.writeString(sectionGuid);
        out.writeString(storyTitle);
        out.writeString(rtlId);
        out.writeInt(storyId);
        out.writeInt(itemGuid);
        out.writeString(url);
        out.writeString(action);
        out.writeString(imageTemplate);
        out.writeString(promoType);
        out.writeString(style);
        out.writeString(followChannel);
        out.writeTypedList(navigationPhotoFormats);
        // Written as a generic list and read back with the String class loader.
        out.writeList(contains);
        out.writeString(htmlUrl);
    }

    /**
     * Static factory the Android Parcelable mechanism looks up to recreate single instances and
     * arrays of them.
     */
    public static final Parcelable.Creator<ContentItemRef> CREATOR = new Parcelable.Creator<ContentItemRef>() {
        public ContentItemRef createFromParcel(Parcel in) {
            return new ContentItemRef(in);
        }

        @Override
        public ContentItemRef[] newArray(int i) {
            return new ContentItemRef[i];
        }
    };

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ContentItemRef && ((ContentItemRef) obj).guid == guid);
    }
}
