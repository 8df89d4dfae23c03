/*
 * Base story entry with guid, type, publish date, title, URL and comment flag; subclasses add
 * content.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import java.util.Date;

public class StoryItem {

    public int guid;

    public String type;

    public Date publishedAt;

    public String title;

    public String URL;

    public boolean allowComments;

}
