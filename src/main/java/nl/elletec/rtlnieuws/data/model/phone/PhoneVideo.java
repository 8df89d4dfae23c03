/*
 * Holds one parsed video or live stream and carries it across Parcel boundaries. writeToParcel and
 * readFromParcel move the fields in the same fixed order, which must stay in step. Equality and
 * hash use only the integer guid.
 */
package nl.elletec.rtlnieuws.data.model.phone;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class PhoneVideo implements Parcelable {
	public int guid;
	public String type;
	public String title;
	public Date publishedAt;
	public String sectionGuid;
	/**
	 * Initialised here because readFromParcel fills this existing list instead of assigning a new
	 * one.
	 */
	public ArrayList<Bundle> navigationPhotoFormats = new ArrayList<>();
	public String introduction;
	public String summary;
	public String streamURL;
	public boolean allowAds = false;
	public String uuid;

	public PhoneVideo() { }

	public static final Creator<PhoneVideo> CREATOR = new Creator<PhoneVideo>() {
		public PhoneVideo createFromParcel(Parcel in) {
			return new PhoneVideo(in);
		}

		public PhoneVideo[] newArray(int size) {
			return new PhoneVideo[size];
		}
	};

	private PhoneVideo(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		this.guid = in.readInt();
		this.type = in.readString();
		this.title = in.readString();
		long publishedAtTime = in.readLong();
		// -1 marks a null date. Any negative value reads back as null, so a date before 1970 does
		// not survive a round trip.
		this.publishedAt = publishedAtTime < 0 ? null : new Date(publishedAtTime);
		this.sectionGuid = in.readString();
		in.readTypedList(navigationPhotoFormats, Bundle.CREATOR);
		this.introduction = in.readString();
		this.summary = in.readString();
		this.streamURL = in.readString();
		this.uuid = in.readString();
		// allowAds is read last because writeToParcel writes it last; an int stands in for the
		// boolean.
		this.allowAds = in.readInt() == 1;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.guid);
		out.writeString(this.type);
		out.writeString(this.title);
		out.writeLong(this.publishedAt == null ? -1 : this.publishedAt.getTime());
		out.writeString(this.sectionGuid);
		out.writeTypedList(navigationPhotoFormats);
		out.writeString(this.introduction);
		out.writeString(this.summary);
		out.writeString(this.streamURL);
		out.writeString(this.uuid);
		out.writeInt(this.allowAds ? 1 : 0);
	}

	public int describeContents() {
		return 0;
	}


	@Override
	public boolean equals(Object o) {
		// Two videos with the same guid are equal even when every other field differs, and
		// hashCode matches this by returning the guid.
		return o instanceof PhoneVideo && ((PhoneVideo) o).guid == this.guid;
	}

	@Override
	public int hashCode() {
		return guid;
	}
}
