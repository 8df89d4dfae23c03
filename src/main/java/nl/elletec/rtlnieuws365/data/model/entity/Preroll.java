/*
 * Holds a video ad shown before playback: the ad's video address, its click-through address and
 * lists of impression and click tracking addresses.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import java.util.ArrayList;

public class Preroll {
    // Public properties
    public String videoAdURL;
    public ArrayList<String> impressionURLArray = new ArrayList<>();
    public String clickThroughURL;
    public ArrayList<String> clickTrackingURLArray = new ArrayList<>();
}
