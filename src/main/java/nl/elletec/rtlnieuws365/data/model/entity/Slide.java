/*
 * Holds one slide of a slideshow: guid, title, summary, photo formats and a link back to its
 * slideshow.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

public class Slide {
    // Public properties
    public int guid;
    public String title;
    public String summary;
    public ArrayList<Bundle> photoFormats;
    public Slideshow slideshow;
}
