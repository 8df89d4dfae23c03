/*
 * Most-viewed entry attached to a ContentItem, naming a content item by contentItemGuid with its
 * type, title and photos.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

public class MostViewedContentItem {

    public ContentItem belongsTo;

    public String type;

    public String title;

    public ArrayList<Bundle> photoFormats;

    public int contentItemGuid;
}
