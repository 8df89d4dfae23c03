/*
 * Tablet-side section made of pages, a navigation index of content references, and sidebar blocks.
 * Each Page points back to its owning Section. Parcel writing clears that back-link while the
 * pages are written, and reading sets it again. The sidebar is not part of the parcel, so an
 * unparceled Section keeps the empty default array.
 */
package nl.elletec.rtlnieuws.data.model.entity.tablet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.data.model.entity.AbstractSection;
import nl.elletec.rtlnieuws.data.model.entity.ContentItemRef;
import nl.elletec.rtlnieuws.data.model.entity.Page;

public class Section extends AbstractSection implements Parcelable {
    public ArrayList<Page> pages = new ArrayList<Page>();
    public ArrayList<ContentItemRef> navigationIndex = new ArrayList<ContentItemRef>();
    public SidebarSection[] sidebar = new SidebarSection[] {};

    public Section() {
    }

    private Section(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Order must match writeToParcel: the four strings, then pages, then navigationIndex.
     */
    private void readFromParcel(Parcel parcel) {
        guid = parcel.readString();
        title = parcel.readString();
        type = parcel.readString();
        rtlId = parcel.readString();

        parcel.readTypedList(pages, Page.CREATOR);
        // Rebuilt pages arrive without an owner, so each one is pointed at this new instance.
        for (Page page : pages) {
            page.section = this;
        }

        parcel.readTypedList(navigationIndex, ContentItemRef.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(guid);
        parcel.writeString(title);
        parcel.writeString(type);
        parcel.writeString(rtlId);

        // Detach pages from this section while writing them, then reattach
        for (Page page : pages) {
            page.section = null;
        }

        parcel.writeTypedList(pages);

        // Restores the links on the live objects after writing, so callers see no change.
        for (Page page : pages) {
            page.section = this;
        }

        parcel.writeTypedList(navigationIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality is by guid only; guid must be non-null on the argument.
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

    /**
     * Linear scan that returns the first page with an equal guid, or null when none matches. Each
     * page's guid must be non-null.
     */
    public Page getPage(String guid) {
        for (Page page : pages) {
            if (page.guid.equals(guid)) {
                return page;
            }
        }
        return null;
    }
}
