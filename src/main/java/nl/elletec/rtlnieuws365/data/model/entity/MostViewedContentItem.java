/*
 * Holds one entry of a content item's most-viewed list: the target guid, type, title and photo
 * formats, plus the owning item.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

public class MostViewedContentItem {
    // Public properties
    public int contentItemGuid;
    public ContentItem belongsTo;
    public String type;
    public String title;
    public ArrayList<Bundle> photoFormats;
}
