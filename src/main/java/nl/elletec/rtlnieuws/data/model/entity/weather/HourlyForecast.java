/*
 * Gson model for an hourly weather forecast: a list of days, each with its date and hourly
 * entries, plus a time offset. SerializedName ties each field to a JSON key. Boxed number types
 * stay null when a key is absent. Hour also converts a compass code to an angle for drawing.
 */
package nl.elletec.rtlnieuws.data.model.entity.weather;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class HourlyForecast {

    public static final class Day {

        /**
         * One hour's values. All are nullable, since they come straight from JSON.
         */
        public static final class Hour {
            @SerializedName("datetime")
            protected Date _date;

            @SerializedName("winddirection")
            protected String _windDirection;

            @SerializedName("beaufort")
            protected Integer _beaufort;

            @SerializedName("precipitationmm")
            protected Double _precipitationMM;

            @SerializedName("iconcode")
            protected String _iconCode;

            @SerializedName("temperature")
            protected Double _temperature;

            public Double getTemperature() {
                return _temperature;
            }

            public String getIconCode() {
                return _iconCode;
            }

            public Date getDate() {
                return _date;
            }

            /**
             * Lets callers replace the parsed time, which keeps the hour in step with any date
             * adjustment they make.
             */
            public void setDate(final Date date) {
                _date = date;
            }

            public Double getPrecipitationMM() {
                return _precipitationMM;
            }

            public String getWindDirection() {
                return _windDirection;
            }

            public Integer getBeaufort() {
                return _beaufort;
            }

            /**
             * Maps the eight compass codes, case-insensitive, to clockwise degrees in 45-degree
             * steps: "ZW" gives 225 and "nw" gives 315. A null or unknown code falls through to 0,
             * the same result as north. The literal goes first, so a null field never throws.
             */
            public Integer getWindDirectionAngle() {
                if ("N".equalsIgnoreCase(_windDirection)) {
                    return 0;
                }
                else if ("NO".equalsIgnoreCase(_windDirection)) {
                    return 45;
                }
                else if ("O".equalsIgnoreCase(_windDirection)) {
                    return 90;
                }
                else if ("ZO".equalsIgnoreCase(_windDirection)) {
                    return 135;
                }
                else if ("Z".equalsIgnoreCase(_windDirection)) {
                    return 180;
                }
                else if ("ZW".equalsIgnoreCase(_windDirection)) {
                    return 225;
                }
                else if ("W".equalsIgnoreCase(_windDirection)) {
                    return 270;
                }
                else if ("NW".equalsIgnoreCase(_windDirection)) {
                    return 315;
                }
                return 0;
            }
        }

        @SerializedName("date")
        protected Date _date;

        @SerializedName("hours")
        protected List<Hour> _hours;

        public Date getDate() {
            return _date;
        }

        public List<Hour> getHours() {
            return _hours;
        }
    }

    @SerializedName("days")
    protected List<Day> _days;

    /**
     * Boxed, so a missing key leaves null, unlike the primitive in RainForecast.
     */
    @SerializedName("timeOffset")
    protected Double _timeOffset;

    public List<Day> getDays() {
        return _days;
    }

    public Double getTimeOffset() {
        return _timeOffset;
    }
}
