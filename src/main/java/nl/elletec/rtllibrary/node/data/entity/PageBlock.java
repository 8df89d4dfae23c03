/*
 * Describes one block of a page: its kind, its content and its footer, with the id and title
 * fields coming from the BaseBlock parent. Gson fills it from JSON. As a Parcelable it writes
 * content, id, title and type in that order, and readFromParcel reads them back in the same order.
 * The footer is not parcelled, so a block rebuilt from a parcel has a null footer unless setFooter
 * is called.
 */
package nl.elletec.rtllibrary.node.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PageBlock extends BaseBlock implements Parcelable {
    @SerializedName("type")
    private PageBlock.Type _type;
    @SerializedName("content")
    private Content _content;
    @SerializedName("footer")
    private Footer _footer;

    public Type getType() { return _type; }

    public Content getContent() {
        return _content;
    }
    
    public void setContent(Content content) {
        _content = content;
    }

    public void setType(Type type) { _type = type; }
    
    public Footer getFooter() {
        return _footer;
    }
    
    public void setFooter(Footer footer) { _footer= footer; }

    public PageBlock() { }

    private PageBlock(Parcel source) {
        readFromParcel(source);
    }

    /**
     * The reads follow writeToParcel position by position, so any new field must be added to both
     * methods at the same place.
     */
    private void readFromParcel(Parcel in) {
        _content = in.readParcelable(Content.class.getClassLoader());
        _guid = in.readString();
        _title = in.readString();

        // A null or unrecognised type name makes valueOf throw. The exception is caught, and the
        // block falls back to UNKNOWN.
        try {
            _type = Type.valueOf(in.readString());
        } catch (Exception exception) {
            _type = Type.UNKNOWN;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(_content, 0);
        out.writeString(_guid);
        out.writeString(_title);
        // The constant name is stored, so LATEST_NEWS travels as "LATEST_NEWS", not as its JSON
        // form "news".
        out.writeString(_type == null ? null : _type.name());
    }

    /**
     * Check whether two pageBlocks are the same, i.e. have the same GUID.
     *
     * @param o Object to compare this pageBlock with.
     * @return True if the pageBlock is a pageBlock with the same GUID as this pageBlock.
     */
    @Override
    public boolean equals(Object o) {
        // Compares the other block's getId result with this block's id field; only PageBlock
        // instances can match.
        return o instanceof PageBlock && ((PageBlock) o).getId().equals(this._guid);
    }

    public static final Parcelable.Creator<PageBlock> CREATOR =
            new Parcelable.Creator<PageBlock>() {
                @Override
                public PageBlock createFromParcel(Parcel source) {
                    return new PageBlock(source);
                }

                @Override
                public PageBlock[] newArray(int size) {
                    return new PageBlock[size];
                }
            };

    /**
     * JSON strings map to these constants through the annotations; note that "news" becomes
     * LATEST_NEWS.
     */
    public enum Type {
        @SerializedName("unknown")							UNKNOWN,
        @SerializedName("collage")							COLLAGE,
        @SerializedName("intro") 							INTRO,
        @SerializedName("list") 							LIST,
        @SerializedName("numbered_list") 					NUMBERED_LIST,
        @SerializedName("news")								LATEST_NEWS,
        @SerializedName("ad")								AD,
        @SerializedName("grid")                             GRID,
        @SerializedName("toggle")                           TOGGLE,
        @SerializedName("ztv")                              ZTV,
        @SerializedName("epg")                              EPG,
        @SerializedName("program")                          PROGRAM,
        @SerializedName("program_episode")                  PROGRAM_EPISODE
    }
}
