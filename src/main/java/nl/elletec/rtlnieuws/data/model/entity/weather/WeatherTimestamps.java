package nl.elletec.rtlnieuws.data.model.entity.weather;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Gson model for a list of weather timestamps.
 */
public class WeatherTimestamps {

	@SerializedName("times")
	protected List<Timestamp> _times;
	
	/**
	 * A non-static inner class, so every instance belongs to an enclosing WeatherTimestamps.
	 */
	public class Timestamp{
		@SerializedName("timestamp")
		protected Date _timestamp;

		public Date getTimestamp() {
			return _timestamp;
		}

		public void setTimestamp(final Date timestamp) {
			_timestamp = timestamp;
		}
	}
	
	public List<Timestamp> getTimes(){
		return this._times;
	}
	

}
