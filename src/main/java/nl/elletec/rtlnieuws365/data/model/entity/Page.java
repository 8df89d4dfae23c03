/*
 * Describes one page of a section: its grid in rows and columns, style, header and navigation
 * flags, and the components placed on it. It copies itself through an Android Parcel. Pages, their
 * components and their section point at each other. writeToParcel therefore clears the back links
 * on components before writing them and restores them afterwards, and readFromParcel sets them
 * again once the list is read. Both methods must keep the same field order.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class Page implements Parcelable {
    // Public properties
    public enum Type { NORMAL, INTERSTITIAL }

    public Type type = Type.NORMAL;
    public int guid;
    public String hash;
    public int rows;
    public int columns;
    public int extraColumns;
    public int bonusColumns;
    public String style = "default";
    public String styleVariant = "default";
    public String header = null;
    public boolean hideHeader;
    public boolean hideNavigation;
    public ArrayList<Component> components = new ArrayList<>();
    public boolean hasBreakingNewsComponent = false;
    public Date updatedAt;
    public Section section;

    // Constructors
    public Page() {
    }

    private Page(Parcel source) {
        readFromParcel(source);
    }

    // Parcelable methods
    private void readFromParcel(Parcel in) {
        guid = in.readInt();
        // The type is stored by its constant name; a name not in Type makes valueOf throw.
        type = Page.Type.valueOf(in.readString());
        hash = in.readString();
        rows = in.readInt();
        columns = in.readInt();
        extraColumns = in.readInt();
        bonusColumns = in.readInt();
        style = in.readString();
        styleVariant = in.readString();
        header = in.readString();
        hasBreakingNewsComponent = in.readInt() == 1;
        // Components arrive with page null, since the writer cleared it, so the loop below links
        // each one back to this page.
        in.readTypedList(components, Component.CREATOR);

        for (Component component : components) {
            component.page = this;
        }

        hideHeader = in.readInt() == 1;
        hideNavigation = in.readInt() == 1;
        updatedAt = new Date(in.readLong());

        section = in.readParcelable(Section.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(guid);
        out.writeString(type.toString());
        out.writeString(hash);
        out.writeInt(rows);
        out.writeInt(columns);
        out.writeInt(extraColumns);
        out.writeInt(bonusColumns);
        out.writeString(style);
        out.writeString(styleVariant);
        out.writeString(header);
        out.writeInt(hasBreakingNewsComponent ? 1 : 0);

        // Iteratively set circular reference to null before writing
        for (Component component : components) {
            component.page = null;
        }

        out.writeTypedList(components);

        // Iteratively reset circular reference to this after writing
        for (Component component : components) {
            component.page = this;
        }

        out.writeInt(hideHeader ? 1 : 0);
        out.writeInt(hideNavigation ? 1 : 0);
        out.writeLong(updatedAt==null ? 0 : updatedAt.getTime());

        // Written last; while writing its pages the section clears their section link, so this
        // page is not nested inside itself forever.
        out.writeParcelable(section, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Creator
    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    // Methods
    @Override
    public boolean equals(Object o) {
        // Pages compare equal by hash alone.
        return (o instanceof Page) && (((Page) o).hash.equals(hash));
    }
}
