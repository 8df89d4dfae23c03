/*
 * Related-content entry for a ContentItem, referring to an item by contentItemGuid with its type,
 * title, date, photos and sortIndex.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;

public class RelatedContentItem {

    public ContentItem belongsTo;

    public String type;

    public String title;

    public Date publishedAt;

    public int sortIndex;

    public ArrayList<Bundle> photoFormats;

    public int contentItemGuid;

}
