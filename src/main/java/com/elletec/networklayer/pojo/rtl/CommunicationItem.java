/*
 * Adds text, a colour, display conditions, an action, a screen to open and an id to the fields
 * inherited from BaseConnectItem. It always reports showOnHome as true and compares by value over
 * its own and inherited fields. It travels between Android components as a Parcel, and the Parcel
 * constructor and writeToParcel must keep one shared field order.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class CommunicationItem extends BaseConnectItem implements Parcelable {


    /**
     * Always true, unlike ConnectItem, which returns its stored flag.
     */
    @Override
    public boolean showOnHome() {
        return true;
    }

    public String Title;
    public String Subtitle;
    public String Category;
    public String BackgroundColor;
    public String[] ShowConditions;
    public String Action;
    public String OpenScreen;
    public String Uuid;
    public String AbstractKey;
    public String ApplicasterFeedId;
    public boolean External;

    /**
     * Reads own and inherited fields (ImageUrl, Url, both times, Order, TrackingCode,
     * HideNavigationBar) interleaved in the exact sequence writeToParcel writes them. Any change
     * in order or type on one side misreads every value after it. Nonzero bytes become true.
     */
    protected CommunicationItem(Parcel in) {
        Title = in.readString();
        Subtitle = in.readString();
        ImageUrl = in.readString();
        Category = in.readString();
        BackgroundColor = in.readString();
        ShowConditions = in.createStringArray();
        Action = in.readString();
        OpenScreen = in.readString();
        Uuid = in.readString();
        AbstractKey = in.readString();
        ApplicasterFeedId = in.readString();
        Url = in.readString();
        External = in.readByte() != 0;
        FromDateTime = in.readLong();
        UntilDateTime = in.readLong();
        Order = in.readInt();
        TrackingCode = in.readString();
        HideNavigationBar = in.readByte() != 0;
    }

    /**
     * Value equality over every own and inherited field. The getClass check means an instance of a
     * subclass is never equal to a plain CommunicationItem. Primitive fields are checked first as
     * the cheapest tests. A null string matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommunicationItem that = (CommunicationItem) o;

        if (FromDateTime != that.FromDateTime) return false;
        if (UntilDateTime != that.UntilDateTime) return false;
        if (Order != that.Order) return false;
        if (Title != null ? !Title.equals(that.Title) : that.Title != null) return false;
        if (Subtitle != null ? !Subtitle.equals(that.Subtitle) : that.Subtitle != null)
            return false;
        if (ImageUrl != null ? !ImageUrl.equals(that.ImageUrl) : that.ImageUrl != null)
            return false;
        if (Category != null ? !Category.equals(that.Category) : that.Category != null)
            return false;
        if (BackgroundColor != null ? !BackgroundColor.equals(that.BackgroundColor) : that.BackgroundColor != null)
            return false;
        // Arrays.equals compares element by element, so two distinct arrays holding the same
        // strings match, and two null arrays match.
        if (!Arrays.equals(ShowConditions, that.ShowConditions)) return false;
        if (Action != null ? !Action.equals(that.Action) : that.Action != null) return false;
        if (OpenScreen != null ? !OpenScreen.equals(that.OpenScreen) : that.OpenScreen != null)
            return false;
        if (Uuid != null ? !Uuid.equals(that.Uuid) : that.Uuid != null) return false;
        if (AbstractKey != null ? !AbstractKey.equals(that.AbstractKey) : that.AbstractKey != null)
            return false;
        if (ApplicasterFeedId != null ? !ApplicasterFeedId.equals(that.ApplicasterFeedId) : that.ApplicasterFeedId != null)
            return false;
        if (Url != null ? !Url.equals(that.Url) : that.Url != null) return false;
        if (External != that.External) return false;
        if (HideNavigationBar != that.HideNavigationBar) return false;
        return TrackingCode != null ? TrackingCode.equals(that.TrackingCode) : that.TrackingCode == null;

    }

    /**
     * Combines the same eighteen fields that equals checks using the 31-multiplier scheme, so
     * equal items always hash alike. A field added to equals must be added here too. Null strings
     * contribute 0, and booleans contribute 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = Title != null ? Title.hashCode() : 0;
        result = 31 * result + (Subtitle != null ? Subtitle.hashCode() : 0);
        result = 31 * result + (ImageUrl != null ? ImageUrl.hashCode() : 0);
        result = 31 * result + (Category != null ? Category.hashCode() : 0);
        result = 31 * result + (BackgroundColor != null ? BackgroundColor.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(ShowConditions);
        result = 31 * result + (Action != null ? Action.hashCode() : 0);
        result = 31 * result + (OpenScreen != null ? OpenScreen.hashCode() : 0);
        result = 31 * result + (Uuid != null ? Uuid.hashCode() : 0);
        result = 31 * result + (AbstractKey != null ? AbstractKey.hashCode() : 0);
        result = 31 * result + (ApplicasterFeedId != null ? ApplicasterFeedId.hashCode() : 0);
        result = 31 * result + (Url != null ? Url.hashCode() : 0);
        result = 31 * result + (External ? 1 : 0);
        // Folds each 64-bit time into 32 bits by XORing the high half onto the low half, the same
        // value Long.hashCode gives.
        result = 31 * result + (int) (FromDateTime ^ (FromDateTime >>> 32));
        result = 31 * result + (int) (UntilDateTime ^ (UntilDateTime >>> 32));
        result = 31 * result + Order;
        result = 31 * result + (TrackingCode != null ? TrackingCode.hashCode() : 0);
        result = 31 * result + (HideNavigationBar ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Subtitle);
        dest.writeString(ImageUrl);
        dest.writeString(Category);
        dest.writeString(BackgroundColor);
        // createStringArray in the constructor is the counterpart of this call, so both must stay
        // at the same position in their sequences.
        dest.writeStringArray(ShowConditions);
        dest.writeString(Action);
        dest.writeString(OpenScreen);
        dest.writeString(Uuid);
        dest.writeString(AbstractKey);
        dest.writeString(ApplicasterFeedId);
        dest.writeString(Url);
        dest.writeByte((byte) (External ? 1 : 0));
        dest.writeLong(FromDateTime);
        dest.writeLong(UntilDateTime);
        dest.writeInt(Order);
        dest.writeString(TrackingCode);
        dest.writeByte((byte) (HideNavigationBar ? 1 : 0));
    }

    /**
     * Lets Android rebuild items from a Parcel through the protected constructor, while newArray
     * only allocates.
     */
    public static final Creator<CommunicationItem> CREATOR = new Creator<CommunicationItem>() {
        @Override
        public CommunicationItem createFromParcel(Parcel in) {
            return new CommunicationItem(in);
        }

        @Override
        public CommunicationItem[] newArray(int size) {
            return new CommunicationItem[size];
        }
    };
}
