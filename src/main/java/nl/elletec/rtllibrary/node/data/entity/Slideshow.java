/*
 * Wraps the list of slide images decoded from the JSON image field and parcels it as a typed list
 * of SlideImage objects.
 */
package nl.elletec.rtllibrary.node.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Slideshow implements Parcelable {
	private static final String TAG = Slideshow.class.getName();

	@SerializedName("image") private List<SlideImage> _images;

	public Slideshow() {
		super();
	}
	private Slideshow(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * A fresh list is created first because readTypedList adds the rebuilt images into the list it
	 * is given.
	 */
	private void readFromParcel(Parcel in) {
		_images = new ArrayList<>();

		in.readTypedList(_images, SlideImage.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Pairs with readTypedList above; both rely on SlideImage writing and reading its own
		// fields.
		out.writeTypedList(_images);
	}

	public static final Parcelable.Creator<Slideshow> CREATOR =
			new Parcelable.Creator<Slideshow>() {
				@Override
				public Slideshow createFromParcel(Parcel in) {
					return new Slideshow(in);
				}

				@Override
				public Slideshow[] newArray(int size) {
					return new Slideshow[size];
				}
			};

	public List<SlideImage> getImages() {
		return _images;
	}
}
