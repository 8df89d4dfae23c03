/*
 * Adds a star image and text, a home-visibility flag and an audio-sync channel to the fields
 * inherited from BaseConnectItem. showOnHome exposes the private flag, and equals and hashCode
 * compare all eleven own and inherited fields. The Parcel constructor and writeToParcel carry
 * those fields in one fixed order, which both must keep.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectItem extends BaseConnectItem implements Parcelable {

    public String StarImageUrl;
    public String StarText;

    /**
     * Backs showOnHome. In this class only the Parcel constructor assigns it.
     */
    private boolean ShowOnHome;
    public String RequireAudioSyncOnChannel;

    @Override
    public boolean showOnHome() {
        return ShowOnHome;
    }

    /**
     * Reads back what writeToParcel writes: three strings, two longs, a flag byte, three strings,
     * an int, and a final flag byte. This order differs from CommunicationItem's, so a parcel
     * written by one class cannot be read by the other.
     */
    protected ConnectItem(Parcel in) {
        StarImageUrl = in.readString();
        StarText = in.readString();
        ImageUrl = in.readString();
        FromDateTime = in.readLong();
        UntilDateTime = in.readLong();
        ShowOnHome = in.readByte() != 0;
        RequireAudioSyncOnChannel = in.readString();
        Url = in.readString();
        TrackingCode = in.readString();
        Order = in.readInt();
        HideNavigationBar = in.readByte() != 0;
    }

    /**
     * Equal only to an object of exactly this class whose eleven fields all match. A null string
     * matches only null, and primitives are compared first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConnectItem that = (ConnectItem) o;

        if (FromDateTime != that.FromDateTime) return false;
        if (UntilDateTime != that.UntilDateTime) return false;
        if (ShowOnHome != that.ShowOnHome) return false;
        if (Order != that.Order) return false;
        if (StarImageUrl != null ? !StarImageUrl.equals(that.StarImageUrl) : that.StarImageUrl != null)
            return false;
        if (StarText != null ? !StarText.equals(that.StarText) : that.StarText != null)
            return false;
        if (ImageUrl != null ? !ImageUrl.equals(that.ImageUrl) : that.ImageUrl != null)
            return false;
        if (RequireAudioSyncOnChannel != null ? !RequireAudioSyncOnChannel.equals(that.RequireAudioSyncOnChannel) : that.RequireAudioSyncOnChannel != null)
            return false;
        if (TrackingCode != null ? !TrackingCode.equals(that.TrackingCode) : that.TrackingCode != null)
            return false;
        if (HideNavigationBar != that.HideNavigationBar) return false;
        return Url != null ? Url.equals(that.Url) : that.Url == null;

    }

    /**
     * Uses the same eleven fields as equals, so items that compare equal hash alike, and a field
     * added to one must be added to the other. Longs are folded by XORing their high half into the
     * low half.
     */
    @Override
    public int hashCode() {
        int result = StarImageUrl != null ? StarImageUrl.hashCode() : 0;
        result = 31 * result + (StarText != null ? StarText.hashCode() : 0);
        result = 31 * result + (ImageUrl != null ? ImageUrl.hashCode() : 0);
        result = 31 * result + (int) (FromDateTime ^ (FromDateTime >>> 32));
        result = 31 * result + (int) (UntilDateTime ^ (UntilDateTime >>> 32));
        result = 31 * result + (ShowOnHome ? 1 : 0);
        result = 31 * result + (RequireAudioSyncOnChannel != null ? RequireAudioSyncOnChannel.hashCode() : 0);
        result = 31 * result + (Url != null ? Url.hashCode() : 0);
        result = 31 * result + (TrackingCode != null ? TrackingCode.hashCode() : 0);
        result = 31 * result + Order;
        result = 31 * result + (HideNavigationBar ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(StarImageUrl);
        dest.writeString(StarText);
        dest.writeString(ImageUrl);
        dest.writeLong(FromDateTime);
        dest.writeLong(UntilDateTime);
        // The flag is written as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte((byte) (ShowOnHome ? 1 : 0));
        dest.writeString(RequireAudioSyncOnChannel);
        dest.writeString(Url);
        dest.writeString(TrackingCode);
        dest.writeInt(Order);
        dest.writeByte((byte) (HideNavigationBar ? 1 : 0));
    }

    /**
     * Rebuilds items through the protected Parcel constructor.
     */
    public static final Creator<ConnectItem> CREATOR = new Creator<ConnectItem>() {
        @Override
        public ConnectItem createFromParcel(Parcel in) {
            return new ConnectItem(in);
        }

        @Override
        public ConnectItem[] newArray(int size) {
            return new ConnectItem[size];
        }
    };
}
