/*
 * Story item carrying a slide list, initialized empty rather than null.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import java.util.ArrayList;

public class SlideshowStoryItem extends StoryItem {

    public ArrayList<Slide> slideshow = new ArrayList<Slide>();

}
