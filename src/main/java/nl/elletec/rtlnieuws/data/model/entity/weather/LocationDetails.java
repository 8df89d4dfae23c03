/*
 * Weather location as read by Gson, with built-in default values. Gson can use the implicit
 * no-argument constructor, so a key missing from the JSON keeps its default.
 */
package nl.elletec.rtlnieuws.data.model.entity.weather;

import com.google.gson.annotations.SerializedName;

public class LocationDetails {
    @SerializedName("id")
    protected Long _id = 2757783l;

    @SerializedName("name")
    protected String _locationName = "De Bilt";

    @SerializedName("weatherstationid")
    protected Long _weatherStationId = 6260L;

    @SerializedName("country")
    protected String _country = "Nederland";

    public Long getId() {
        return _id;
    }

    public Long getWeatherStationId() {
        return _weatherStationId;
    }

    public String getLocationName() {
        return _locationName;
    }
}
