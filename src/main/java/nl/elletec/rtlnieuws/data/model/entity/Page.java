/*
 * Parcelable layout description for one screen: grid dimensions, style, an optional header with
 * parameters, the components placed on it and the owning section. Each component holds a
 * back-reference to its page, which is cleared while the components are written and rebuilt after
 * they are read, so the parcel never carries the cycle. Equality compares only hash.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;

public class Page implements Parcelable {

    public String guid;

    public String hash;

    /**
     * Defaults to NORMAL; it is parceled by name, so it must be non-null when writeToParcel runs.
     */
    public Page.Type type = Type.NORMAL;

    public int rows;

    public int extraRows;

    public int columns;

    public int extraColumns;

    public int bonusColumns;

    public String style = "default";

    public String styleVariant = "default";

    public String header = null;

    public Bundle headerParams = new Bundle();

    public ArrayList<Component> components = new ArrayList<Component>();

    public Section section;

    public boolean hideNavigation;

    public boolean hideHeader;

    public boolean hasBreakingNewsComponent = false;

    public Page() {

    }

    private Page(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; any change must be made in
     * both methods.
     */
    private void readFromParcel(Parcel in) {
        guid = in.readString();
        // Reverses type.toString(), which for this enum is the constant name; an unknown name
        // makes valueOf throw IllegalArgumentException.
        type = Page.Type.valueOf(in.readString());
        hash = in.readString();
        rows = in.readInt();
        extraRows = in.readInt();
        columns = in.readInt();
        extraColumns = in.readInt();
        bonusColumns = in.readInt();
        style = in.readString();
        styleVariant = in.readString();
        header = in.readString();
        headerParams = in.readBundle();
        hasBreakingNewsComponent = in.readInt() == 1;
        in.readTypedList(components, Component.CREATOR);
        // Components come out of the parcel with no page, so each is pointed back at this instance
        // here.
        for (Component component : components) {
            component.page = this;
        }
        hideHeader = in.readInt() == 1;
        hideNavigation = in.readInt() == 1;
        section = in.readParcelable(Section.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(guid);
        out.writeString(type.toString());
        out.writeString(hash);
        out.writeInt(rows);
        out.writeInt(extraRows);
        out.writeInt(columns);
        out.writeInt(extraColumns);
        out.writeInt(bonusColumns);
        out.writeString(style);
        out.writeString(styleVariant);
        out.writeString(header);
        out.writeBundle(headerParams);
        out.writeInt(hasBreakingNewsComponent ? 1 : 0);
        // The references stay null if writeTypedList throws, because the restoring loop below is
        // then skipped.
        for (Component component : components) {
            // Reference to page cannot be passed around.
            component.page = null;
        }
        out.writeTypedList(components);
        for (Component component : components) {
            // Set references back to actual values
            component.page = this;
        }
        out.writeInt(hideHeader ? 1 : 0);
        out.writeInt(hideNavigation ? 1 : 0);
        out.writeParcelable(section, 0);
    }

    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int i) {
            return new Page[i];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Requires hash to be non-null on the receiver; two pages with the same hash are equal
        // whatever their other fields.
        return (obj instanceof Page && ((Page) obj).hash.equals(hash));
    }

    public static enum Type {
        NORMAL, INTERSTITIAL
    }
}
