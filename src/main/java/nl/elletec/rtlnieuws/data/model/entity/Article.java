/*
 * Full article: a ContentItem extended with body text, attribution, column and author fields,
 * share and comment links, video references and embedded content entries.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

public class Article extends ContentItem {

    public String body;

    public String storyLine;

    public String fact;

    public String source;

    public String commentsURL;

    public String shareURL;

    public String slideshow;

    public boolean isColumn;

    public String author;

    public String authorBio;

    public ArrayList<Bundle> videoThumb;

    public String videoUuid;

    public String styleVariant;

    public ArrayList<EmbeddedContent> embeddedContent;

}
