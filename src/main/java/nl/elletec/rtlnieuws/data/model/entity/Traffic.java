/*
 * Traffic report: update time, total jam length as text, a map overlay URL and a list of jams,
 * each naming road, section and description.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import java.util.ArrayList;
import java.util.Date;

public class Traffic {

    public Date updatedAt = null;

    public String totalLength = "";

    public String mapOverlayUrl = "";

    public ArrayList<Jam> jams = new ArrayList<Jam>();

    public static class Jam {

        public String road = "";

        public String section = "";

        public String description = "";

    }

}
