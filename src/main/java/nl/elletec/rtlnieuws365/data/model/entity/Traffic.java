/*
 * Holds a traffic report: update time, total jam length as text, a map overlay address and the
 * jams, each with road, section and description.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import java.util.ArrayList;
import java.util.Date;

public class Traffic {
    // Public properties
    public Date updatedAt = null;
    public String totalLength = "";
    public String mapOverlayUrl = "";
    public ArrayList<Jam> jams = new ArrayList<Jam>();

    // Subclasses
    public static class Jam {
        public String road = "";
        public String section = "";
        public String description = "";
    }
}
