/*
 * Holds one entry of a content item's related list: target guid, type, sort position, publish
 * date, title, photo formats and owning item.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;

public class RelatedContentItem {
    // Public properties
    public int contentItemGuid;
    public ContentItem belongsTo;
    public String type;
    public int sortIndex;
    public Date publishedAt;
    public String title;
    public ArrayList<Bundle> photoFormats;
}
