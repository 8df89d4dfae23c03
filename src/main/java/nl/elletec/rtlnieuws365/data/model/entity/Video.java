/*
 * A content item for video, adding text, author, source, stream and preroll addresses and an
 * autoplay flag.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

public class Video extends ContentItem {
    // Public properties
    public String body;
    public String author;
    public String source;
    public String originalURL;
    public String streamURL;
    public String prerollURL;
    public boolean autoplay;
}
