/*
 * Holds the URL, title and caption of one slideshow image. Gson fills it from JSON, and as a
 * Parcelable it can be passed between Android components. writeToParcel and readFromParcel handle
 * the same three strings in the same order, url then title then caption, and that order must stay
 * matched on both sides. Null strings pass through a parcel unchanged.
 */
package nl.elletec.rtllibrary.node.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SlideImage implements Parcelable {
    private static final String TAG = SlideImage.class.getName();

    @SerializedName("url")          private String _url;
    @SerializedName("title")        private String _title;
    @SerializedName("caption")      private String _caption;

    public SlideImage() {
        super();
    }
    private SlideImage(Parcel source) {
        readFromParcel(source);
    }

    private void readFromParcel(Parcel in) {
        _url = in.readString();
        _title = in.readString();
        _caption = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(_url);
        out.writeString(_title);
        out.writeString(_caption);
    }

    /**
     * Slideshow hands this creator to readTypedList to rebuild each image in its list.
     */
    public static final Parcelable.Creator<SlideImage> CREATOR =
            new Parcelable.Creator<SlideImage>() {
                @Override
                public SlideImage createFromParcel(Parcel in) {
                    return new SlideImage(in);
                }

                @Override
                public SlideImage[] newArray(int size) {
                    return new SlideImage[size];
                }
            };

    public String getUrl() {
        return _url;
    }

    public String getTitle() {
        return _title;
    }

    public String getCaption() {
        return _caption;
    }
}
