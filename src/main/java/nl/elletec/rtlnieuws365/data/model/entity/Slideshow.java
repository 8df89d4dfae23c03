/*
 * A content item that adds a list of slides, empty by default.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import java.util.ArrayList;

public class Slideshow extends ContentItem {
    // Public properties
    public ArrayList<Slide> slides = new ArrayList<>();
}
