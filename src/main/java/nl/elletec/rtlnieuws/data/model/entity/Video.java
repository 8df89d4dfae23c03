/*
 * Content item for a video, with uuid, stream URL and autoplay flag.
 */
package nl.elletec.rtlnieuws.data.model.entity;

public class Video extends ContentItem {

    public String uuid;

    public String streamURL;

    public boolean autoplay;

}
