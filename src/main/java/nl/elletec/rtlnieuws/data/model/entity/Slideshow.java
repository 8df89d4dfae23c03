/*
 * Content item whose slides list starts empty rather than null.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import java.util.ArrayList;

public class Slideshow extends ContentItem {

    public ArrayList<Slide> slides = new ArrayList<Slide>();

}
