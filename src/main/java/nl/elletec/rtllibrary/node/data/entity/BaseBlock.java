package nl.elletec.rtllibrary.node.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Base for node items. Contains an id, a title and a theme.
 */
public class BaseBlock {

    /**
     * JSON "id" is mapped onto _guid, which getId returns.
     */
    @SerializedName("id")
    protected String _guid;

    @SerializedName("title")
    protected String _title;

    @SerializedName("theme")
    protected String _theme;

    public String getId() {
        return _guid;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Setter function to set the title.
     *
     * @param pTitle Title of the object
     */
    public void setTitle(String pTitle) {
        _title = pTitle;
    }

    public String getTheme() {
        // A missing theme reads as "light". The title has no such default and may be null.
        return _theme == null ? "light" : _theme;
    }
}
