/*
 * Content item grouping a story's title, body, source, author and list of story items.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import java.util.ArrayList;

public class Story extends ContentItem {

    public String storyTitle;

    public String body;

    public String source;

    public String URL;

    public String author;

    public ArrayList<StoryItem> storyItems;

}
