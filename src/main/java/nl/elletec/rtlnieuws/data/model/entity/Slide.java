package nl.elletec.rtlnieuws.data.model.entity;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * One slide. slideshow links back to the Slideshow that holds it.
 */
public class Slide {

    public Slideshow slideshow;

    public int guid;

    public String title;

    public String summary;

    public ArrayList<Bundle> photoFormats;

    public String copyright;
}
