/*
 * Holds one content item decoded from JSON through Gson's SerializedName mapping and passed
 * between Android components as a Parcelable. Items can nest: the items list holds child nodes,
 * and the slideshow holds slide images. The enum getters replace null or UNKNOWN values with
 * defaults, so callers get ARTICLE and HTML instead of null. Parcelling writes and then reads a
 * fixed sequence of fields that must stay in the same order on both sides, and it covers only part
 * of the JSON fields. Equality and hashing go by the node id alone, while sorting goes by the
 * parsed post date held in a shared static formatter.
 */
package nl.elletec.rtllibrary.node.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Node implements Parcelable, Comparable<Node> {
    private static final String TAG = Node.class.getName();
    /**
     * One formatter is shared by both date getters. 'T' and 'Z' are matched as literal characters
     * and no zone is read from the text, so the formatter's time zone is set to UTC.
     */
    private static DateFormat _formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        _formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The node id. The String constructor sets it, getId returns it, and equals and hashCode look
     * at nothing else.
     */
    @SerializedName("nid")
    private String _guid;
    @SerializedName("render-type")
    private RenderType _renderType;
    @SerializedName("rtl_nav")
    private String _rtlNav;
    @SerializedName("title")
    private String _headerTitle;
    @SerializedName("story-title")
    private String _storyTitle;
    @SerializedName("subtitle")
    private String _subtitle;
    @SerializedName("style")
    private Style _style;
    @SerializedName("type")
    private Type _type;
    @SerializedName("sub-header")
    private String _headerTag;
    @SerializedName("description")
    private String _description;
    @SerializedName("time")
    private String _time;
    @SerializedName("post-date")
    private String _postDate;
    @SerializedName("dateString")
    private String _dateString;
    @SerializedName("publishedAt")
    private String _publishedAt;
    @SerializedName("summary")
    private String _summary;
    @SerializedName("img")
    private String _imageUrl;
    @SerializedName("analytics")
    private Analytics _analytics;
    @SerializedName("url")
    private String _url;
    @SerializedName("external-url")
    private String _externalUrl;
    @SerializedName("contentURL")
    private String _contentURL;
    @SerializedName("share-url")
    private String _shareUrl;
    @SerializedName("follow-channel")
    private String _followChannel;
    @SerializedName("follow-channel-reminder")
    private String _followChannelReminder;
    @SerializedName("live")
    private boolean _live;
    @SerializedName("tags")
    private List<String> _tags;
    @SerializedName("body")
    private String _body;
    @SerializedName("slideshow")
    private Slideshow _slideshow;
    @SerializedName("video")
    private String _videoUuid;
    @SerializedName("adUnitID")
    private String _adUnitID;
    @SerializedName("adKey")
    private String _adKey;

    /**
     * Child nodes of the same class. They are not written to the parcel, so a node rebuilt from a
     * parcel returns null from getItems.
     */
    @SerializedName("items")
    private List<Node> _items;
    @SerializedName("footer")
    private Footer _footer;

    /**
     * Each entry is two integers joined by a lower-case x, which getAdSizes turns into AdSize
     * objects.
     */
    @SerializedName("validSizes")
    private List<String> _validSizes;
    @SerializedName("additionalParameters")
    private Map<String, String> _additionalParameters;

    /**
     * Has no serialized name annotation and is filled through setPageId, yet unlike most
     * unannotated state it is written to the parcel.
     */
    private String _pageId;

    @SerializedName("premium")
    private boolean _isPremium;

    @SerializedName("premiumVideo")
    private boolean _hasPremiumVideo;

    @SerializedName("brandedContent")
    private boolean _brandedContent;
    /**
     * When non-empty, this label replaces the sub-header as the result of getHeaderTag.
     */
    @SerializedName("brandedLabel")
    private String _brandedLabel;

    public Node() {
    }

    public Node(String id) {
        _guid = id;
    }

    /**
     * Used only by CREATOR, so the private readFromParcel stays the single place that restores
     * parcel fields.
     */
    private Node(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Parcel reads are positional, so each read here must match the write at the same position in
     * writeToParcel; adding, removing or reordering a field on one side shifts every later value.
     */
    private void readFromParcel(Parcel in) {
        _guid = in.readString();
        _rtlNav = in.readString();
        _headerTitle = in.readString();
        _storyTitle = in.readString();

        // The enum is written as its constant name or as null. A null makes valueOf throw, and so
        // does a name that is no longer in the enum; both are caught and the field becomes
        // UNKNOWN. A node parcelled with a null type therefore comes back with UNKNOWN, which
        // getType still maps to ARTICLE.
        try {
            _type = Type.valueOf(in.readString());
        } catch (Exception exception) {
            _type = Type.UNKNOWN;
        }

        try {
            _renderType = RenderType.valueOf(in.readString());
        } catch (Exception exception) {
            _renderType = RenderType.UNKNOWN;
        }
        try {
            _style = Style.valueOf(in.readString());
        } catch (Exception exception) {
            _style = Style.UNKNOWN;
        }
        _headerTag = in.readString();
        _description = in.readString();
        _publishedAt = in.readString();
        _imageUrl = in.readString();
        _url = in.readString();
        _externalUrl = in.readString();
        _followChannel = in.readString();
        _followChannelReminder = in.readString();
        _shareUrl = in.readString();
        // The Slideshow class loader lets Android find the nested class when it rebuilds it. The
        // slideshow itself reads its images as a typed list.
        _slideshow = in.readParcelable(Slideshow.class.getClassLoader());
        _videoUuid = in.readString();
        _pageId = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false, matching the writes below.
        _isPremium = in.readInt() == 1;
        _hasPremiumVideo = in.readInt() == 1;
        _brandedContent = in.readInt() == 1;
        _brandedLabel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(_guid);
        out.writeString(_rtlNav);
        out.writeString(_headerTitle);
        out.writeString(_storyTitle);
        // A null enum is written as a null string; readFromParcel turns that into UNKNOWN.
        out.writeString(_type == null ? null : _type.name());
        out.writeString(_renderType == null ? null : _renderType.name());
        out.writeString(_style == null ? null : _style.name());
        out.writeString(_headerTag);
        out.writeString(_description);
        out.writeString(_publishedAt);
        out.writeString(_imageUrl);
        out.writeString(_url);
        out.writeString(_externalUrl);
        out.writeString(_followChannel);
        out.writeString(_followChannelReminder);
        out.writeString(_shareUrl);
        out.writeParcelable(_slideshow, flags);
        out.writeString(_videoUuid);
        out.writeString(_pageId);
        out.writeInt(_isPremium ? 1 : 0);
        out.writeInt(_hasPremiumVideo ? 1 : 0);
        out.writeInt(_brandedContent ? 1 : 0);
        out.writeString(_brandedLabel);
    }

    /**
     * Check whether two nodes are the same, i.e. have the same GUID.
     *
     * @param o Object to compare this node with.
     * @return True if the node is a node with the same GUID as this node.
     */
    @Override
    public boolean equals(Object o) {
        // The other node's id must be non-null, so two nodes without an id never match, and a node
        // with a null id is not even equal to itself.
        return ((o instanceof Node) && ((Node) o)._guid != null && ((Node) o)._guid.equals(this._guid));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal nodes share a non-null id and so share its hash; nodes without
        // an id all hash to 0.
        return _guid != null ? _guid.hashCode() : 0;
    }

    public String getId() {
        return _guid;
    }


    public String getHeaderTitle() {
        return _headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this._headerTitle = headerTitle;
    }

    public String getSubTitle() {
        return _subtitle;
    }

    public Type getType() {
        // Both a missing value and UNKNOWN fall back to ARTICLE, so callers never see null or
        // UNKNOWN here.
        return _type != null && _type != Type.UNKNOWN ? _type : Type.ARTICLE;
    }

    public void setType(Type type) {
        this._type = type;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public String getTime() {
        return _time;
    }

    public String getDateString() {
        return _dateString;
    }

    public String getHeaderTag() {
        // A branded label wins over the sub-header. A null or empty label (TextUtils.isEmpty)
        // falls back to the sub-header, which may itself be null.
        return TextUtils.isEmpty(_brandedLabel) ? _headerTag : _brandedLabel;
    }

    public void setHeaderTag(String headerTag) {
        this._headerTag = headerTag;
    }

    /**
     * Returns null when the string is absent or cannot be parsed; the ParseException is swallowed.
     * The string is read as UTC with literal T and Z characters.
     */
    public Date getPublishedAt() {
        Date publishedAt = null;

        if (_publishedAt != null) {
            try {
                publishedAt = _formatter.parse(_publishedAt);
            } catch (ParseException exception) {
                // Do nothing
            }
        }

        return publishedAt;
    }

    public Date getPostDate() {
        Date postDate = null;

        if (_postDate != null) {
            try {
                postDate = _formatter.parse(_postDate);
            } catch (ParseException exception) {
                // Do nothing
            }
        }

        return postDate;
    }

    @Override
    public int compareTo(Node node) {
        // Orders nodes by post date, ascending. If the other node is null or has no post date,
        // this node sorts first (-1). If only this node has no post date, it sorts last (1).
        Date otherPostDate = node != null ? node.getPostDate() : null;
        if (otherPostDate == null) {
            return -1;
        }
        Date postDate = getPostDate();
        return postDate != null ? postDate.compareTo(otherPostDate) : 1;
    }

    public boolean isLive() {
        return _live;
    }

    public String getImage() {
        return _imageUrl;
    }

    public Slideshow getSlideshow() {
        return _slideshow;
    }

    public List<String> getTags() {
        return _tags;
    }

    public String getBody() {
        return _body;
    }

    public String getFollowChannel() {
        return _followChannel;
    }

    public void setFollowChannel(String followChannel) {
        this._followChannel = followChannel;
    }

    public String getFollowChannelReminder() {
        return _followChannelReminder;
    }

    public List<Node> getItems() {
        return _items;
    }

    public String getShareUrl() {
        return _shareUrl;
    }

    public String getSummary() {
        return _summary;
    }

    public String getStoryTitle() {
        return _storyTitle;
    }

    public String getUrl() {
        return _url;
    }

    public String getExternalUrl() {
        return _externalUrl;
    }

    public String getContentURL() {
        return _contentURL;
    }

    public void setUrl(String url) {
        this._url = url;
    }

    public void setRenderType(RenderType renderType) {
        this._renderType = renderType;
    }

    public RenderType getRenderType() {
        // A missing value or UNKNOWN falls back to HTML.
        return _renderType != null && _renderType != RenderType.UNKNOWN ? _renderType : RenderType.HTML;
    }

    public String getVideoUuid() {
        return _videoUuid;
    }

    public void setVideoUuid(String videoUuid) {
        this._videoUuid = videoUuid;
    }

    public String getRtlNav() {
        return _rtlNav;
    }

    public void setStyle(Style style) {
        _style = style;
    }

    public Style getStyle() {
        // Only null is replaced here; a stored UNKNOWN is returned as it is.
        return _style == null ? Style.UNKNOWN : _style;
    }

    public Analytics getAnalytics() {
        return _analytics;
    }

    public Footer getFooter() {
        return _footer;
    }

    public String getPageId() {
        return _pageId;
    }

    public void setPageId(String pageId) {
        _pageId = pageId;
    }

    public void setValidSizes(List<String> validSizes) {
        _validSizes = validSizes;
    }

    /**
     * Builds one AdSize per entry, in list order. For example "320x50" splits into "320" and "50"
     * and gives an AdSize of width 320 and height 50. Valid sizes must have been set first, and
     * each entry must hold two integers around a lower-case x, or parsing throws.
     */
    public AdSize[] getAdSizes() {
        AdSize[] adSizes = new AdSize[_validSizes.size()];

        for (int i = 0; i < _validSizes.size(); i++) {
            String string = _validSizes.get(i);
            String[] parts = string.split("x");

            adSizes[i] = new AdSize(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }

        return adSizes;
    }

    public void setAdditionalParameters(Map<String, String> additionalParameters) {
        _additionalParameters = additionalParameters;
    }

    public Map<String, String> getAdditionalParameters() {
        return _additionalParameters;
    }

    public void setAdUnitID(String adUnitID) {
        _adUnitID = adUnitID;
    }

    public String getAdUnitID() {
        return _adUnitID;
    }

    public String getAdKey() {
        return _adKey;
    }

    public void setAdKey(String adKey) {
        this._adKey = adKey;
    }

    public boolean isPremium() {
        return _isPremium;
    }

    public boolean hasPremiumVideo() {
        return _hasPremiumVideo;
    }

    public void setPremium(boolean premium) {
        _isPremium = premium;
    }

    public boolean isBrandedContent() {
        return _brandedContent;
    }

    public String getBrandedLabel() {
        return _brandedLabel;
    }

    /**
     * Android uses this creator to rebuild nodes from a parcel, and newArray to make typed arrays
     * of them.
     */
    public static final Parcelable.Creator<Node> CREATOR =
            new Parcelable.Creator<Node>() {
                @Override
                public Node createFromParcel(Parcel in) {
                    return new Node(in);
                }

                @Override
                public Node[] newArray(int size) {
                    return new Node[size];
                }
            };

    /**
     * Gson maps the JSON strings through the annotations, while the parcel stores the constant
     * names, so "program_alerts" in JSON and "PROGRAM_ALERTS" in a parcel stand for the same
     * value.
     */
    public enum Type {
        @SerializedName("unknown")          UNKNOWN,
        @SerializedName("article")          ARTICLE,
        @SerializedName("column")           COLUMN,
        @SerializedName("ad")               AD,
        @SerializedName("slideshow")        SLIDESHOW,
        @SerializedName("story")            STORY,
        @SerializedName("video")            VIDEO,
        @SerializedName("program")          PROGRAM,
        @SerializedName("program_alerts")   PROGRAM_ALERTS,
        @SerializedName("rtl_programma")    RTL_PROGRAMMA,
        @SerializedName("promo")            PROMO;

        /**
         * valueOf expects a constant name such as "VIDEO". Any name that matches no constant,
         * including the lower-case JSON form "video", yields ARTICLE.
         */
        public static Type lookup(String stringType) {
            Type type;

            try {
                type = Type.valueOf(stringType);
            } catch (IllegalArgumentException exception) {
                type = Type.ARTICLE;
            }

            return type;
        }
    }

    /**
     * Rendering type for this node.
     */
    public enum RenderType {
        @SerializedName("html")     HTML,
        @SerializedName("native")   NATIVE,
        @SerializedName("external") EXTERNAL,
        @SerializedName("page")     PAGE,
        @SerializedName("unknown")  UNKNOWN;

        /**
         * Same lookup as in Type, but a name that matches no constant yields HTML.
         */
        public static RenderType lookup(String stringType) {
            RenderType type;

            try {
                type = RenderType.valueOf(stringType);
            } catch (IllegalArgumentException exception) {
                type = RenderType.HTML;
            }

            return type;
        }
    }

    /**
     * The annotations map JSON style strings for Gson, and getStyle returns UNKNOWN when no style
     * was set.
     */
    public enum Style {
        @SerializedName("node")                        UNKNOWN,
        @SerializedName("node")                        NODE,
        @SerializedName("story")                       STORY,
        @SerializedName("video")                       VIDEO,
        @SerializedName("special")                     SPECIAL,
        @SerializedName("ADVERTORIAL")                 ADVERTORIAL,
        @SerializedName("sponsored")                   SPONSORED,
        @SerializedName("sponsored-promo")             SPONSORED_PROMO,
        @SerializedName("sponsored-promo-image")       SPONSORED_PROMO_IMAGE
    }
}
