/*
 * Holds weather texts for today, the middle term and the long term, and a list of forecasts. Each
 * forecast has an icon, a temperature range, sun and rain chances, wind force and direction, and a
 * date.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import java.util.ArrayList;
import java.util.Date;

public class Weather {
    // Public properties
    public String today = "";
    public String midterm = "";
    public String longterm = "";
    public ArrayList<Forecast> forecasts = new ArrayList<>();

    // Subclasses
    public static class Forecast {
        public String icon;
        public float minTemp;
        public float maxTemp;
        public float sunChance;
        public float rainChance;
        public int windForce;
        public String windDirection;
        public Date date;
    }
}
