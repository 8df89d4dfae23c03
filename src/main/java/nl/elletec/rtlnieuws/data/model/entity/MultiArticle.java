/*
 * Article composed of several content items, with its own introduction embedded content and
 * navigation photo formats.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

public class MultiArticle extends Article {

    public ArrayList<ContentItem> items;

    public EmbeddedContent introductionEmbeddedContent;

    public ArrayList<Bundle> navigationPhotoFormats;

}
