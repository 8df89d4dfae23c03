/*
 * An article made of several content items, with its own introduction embed and navigation photo
 * formats.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

public class MultiArticle extends Article {
    // Public properties
    public EmbeddedContent introductionEmbeddedContent;
    public ArrayList<Bundle> navigationPhotoFormats;
    public ArrayList<ContentItem> items;
}
