package nl.elletec.rtlnieuws.data.model.entity.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one weather station reading. Boxed fields stay null when their keys are missing.
 */
public class WeatherStation {

	@SerializedName("stationid")
	protected Long _stationId;
	
	@SerializedName("stationname")
	protected String _stationName;

	@SerializedName("temperature")
	protected Double _temperature;

	@SerializedName("iconcode")
	protected String _iconcode;

	public Double getTemperature() {
		return _temperature;
	}

	public String getIconcode() {
		return _iconcode;
	}
}
