/*
 * Story item holding a quote, its author, a long timestamp and photo formats.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

public class QuoteStoryItem extends StoryItem {

    public long timestamp;

    public String quote;

    public String author;

    public ArrayList<Bundle> photoFormats;

}
