/*
 * Video story item with uuid, body, introduction, autoplay flag, photo formats and video
 * thumbnails.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

public class VideoStoryItem extends StoryItem {

    public String uuid;

    public String body;

    public String introduction;

    public boolean autoPlay;

    public ArrayList<Bundle> photoFormats;

    public ArrayList<Bundle> videoThumb;

}
