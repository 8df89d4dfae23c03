/*
 * Gson model for a node's footer, with setters so code can also build or change one by hand. The
 * theme is read from lowercase json strings through the enum's SerializedName values, and getTheme
 * falls back to GREY when none is set.
 */
package nl.elletec.rtllibrary.node.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Footer item of a node, deserialized from json.
 */
public class Footer {

    /**
     * Possible themes for the footer bar.
     */
    public enum Theme {
        @SerializedName("dashboard")
        DASHBOARD,
        @SerializedName("cyan")
        CYAN,
        @SerializedName("black")
        BLACK,
        @SerializedName("grey")
        GREY
    }

    @SerializedName("url")
    protected String _url;

    @SerializedName("block")
    protected String _block;

    @SerializedName("id")
    protected String _id;

    @SerializedName("title")
    protected String _title;

    @SerializedName("action")
    protected String _action;

    @SerializedName("theme")
    protected Theme _theme;

    /**
     * Used when a footer is built in code; url, block, id and action stay null until their setters
     * are called.
     */
    public Footer(Theme theme, String title) {
        _theme = theme;
        _title = title;
    }

    public String getUrl() {
        return _url;
    }

    public String getAction() {
        return _action;
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public Theme getTheme() {
        // A null theme, whether from a missing or unrecognised json value or from setTheme(null),
        // is reported as GREY.
        return _theme == null ? Theme.GREY : _theme;
    }

    public void setTheme(Theme theme){
        _theme = theme;
    }

    public void setId(String id) {
        _id = id;
    }

    public void setAction(String action) {
        _action = action;
    }

    public void setUrl(String url) {
        _url = url;
    }

    public String getBlock() {
        return _block;
    }

    public void setBlock(String block) {
        _block = block;
    }

}
