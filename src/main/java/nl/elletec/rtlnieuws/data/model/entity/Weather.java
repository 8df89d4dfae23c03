/*
 * Weather data: current temperature, today, mid-term and long-term text forecasts, and a list of
 * dated forecasts.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import java.util.ArrayList;
import java.util.Date;

public class Weather {

    public float currenttemp;

    public String today = "";

    public String midterm = "";

    public String longterm = "";

    public ArrayList<Weather.Forecast> forecasts = new ArrayList<Weather.Forecast>();

    /**
     * A dated forecast with icon, temperature range, wind force and direction, and rain and sun
     * chances.
     */
    public static class Forecast {

        public Date date;

        public String icon;

        public float minTemp;

        public float maxTemp;

        public int windForce;

        public float rainChance;

        public String windDirection;

        public float sunChance;

    }

}
