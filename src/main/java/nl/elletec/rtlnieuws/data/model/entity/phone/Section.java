/*
 * Phone-side section model: theme and font colours, an action and url, an item limit, content
 * references, video and episode lists, a live video and nested child sections. It is sent through
 * Android Parcels. readFromParcel must consume values in exactly the order writeToParcel produces
 * them, so both methods change together. Equality is by guid only.
 */
package nl.elletec.rtlnieuws.data.model.entity.phone;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtlnieuws.data.model.entity.AbstractSection;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.phone.PhoneVideo;

public class Section extends AbstractSection implements Parcelable {

    public String themeColor;
    public String fontColor;

    public String action;
    public String url;

    public int limit;

    /**
     * Child sections nest recursively; each one is parceled through CREATOR.
     */
    public List<Section> children = new ArrayList<Section>();

    public ArrayList<ContentItemRef> items = new ArrayList<ContentItemRef>();
    public ArrayList<PhoneVideo> videos = new ArrayList<PhoneVideo>();
    public ArrayList<PhoneVideo> episodes = new ArrayList<PhoneVideo>();
    /**
     * Non-null by default, but after unparceling it holds whatever readParcelable returns, which
     * can be null.
     */
    public PhoneVideo live = new PhoneVideo();

    public Section() {
    }

    private Section(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Same sequence as writeToParcel: guid, title, type, rtlId, colours, action, url, limit, then
     * the four lists, then live. A mismatch shifts every later read.
     */
    private void readFromParcel(Parcel parcel) {
        guid = parcel.readString();

        title = parcel.readString();
        type = parcel.readString();
        rtlId = parcel.readString();

        themeColor = parcel.readString();
        fontColor = parcel.readString();

        action = parcel.readString();
        url = parcel.readString();

        limit = parcel.readInt();

        // Fills the lists that already exist on this object; for each list the matching CREATOR
        // rebuilds the elements.
        parcel.readTypedList(items, ContentItemRef.CREATOR);
        parcel.readTypedList(videos, PhoneVideo.CREATOR);
        parcel.readTypedList(episodes, PhoneVideo.CREATOR);
        parcel.readTypedList(children, Section.CREATOR);

        // The PhoneVideo class loader lets the Parcel resolve the class name stored by
        // writeParcelable.
        live = parcel.readParcelable(PhoneVideo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(guid);

        parcel.writeString(title);
        parcel.writeString(type);
        parcel.writeString(rtlId);

        parcel.writeString(themeColor);
        parcel.writeString(fontColor);

        parcel.writeString(action);
        parcel.writeString(url);

        parcel.writeInt(limit);

        parcel.writeTypedList(items);
        parcel.writeTypedList(videos);
        parcel.writeTypedList(episodes);
        parcel.writeTypedList(children);

        parcel.writeParcelable(live, i);
    }

    /**
     * No file descriptors are held, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * guid must be non-null on the argument; any other type, or null, gives false.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof Section) {
            Section section = (Section)object;

            return section.guid.equals(guid);
        }

        return false;
    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel parcel) { return new Section(parcel); }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
