/*
 * Extends the shared content item with article text, author, source, links and embedded items; its
 * styleVariant hides the inherited field of that name.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import java.util.ArrayList;

public class Article extends ContentItem {
    // Public properties
    public String chapeau;
    public String body;
    public ArrayList<EmbeddedContent> embeddedContent;
    public String author;
    public String source;
    public String shareURL;
    public String commentsURL;
    public String styleVariant;
}
