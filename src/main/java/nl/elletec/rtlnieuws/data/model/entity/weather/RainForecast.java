package nl.elletec.rtlnieuws.data.model.entity.weather;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Gson model for a rain forecast: timed entries with a precipitation value and a plotted "value",
 * plus a time offset.
 */
public class RainForecast {
	
	public static final class Entry {
		/**
		 * The JSON "value" key is exposed as the line height.
		 */
		@SerializedName("value")
		protected Double _lineHeight;
		
		@SerializedName("precipitation")
		protected Double _precipitation;
		
		@SerializedName("datetime")
		protected Date _date;
		
		public Date getDate() {
			return this._date;
		}
		
		public Double getPrecipitation() {
			return this._precipitation;
		}
		
		public Double getLineHeight() {
			return this._lineHeight;
		}

		/**
		 * Takes a primitive, which is boxed into the nullable field.
		 */
		public void setLineHeight(double lineHeight) {
			_lineHeight = lineHeight;
		}

		public void setDate(final Date date) {
			_date = date;
		}

		public void setPrecipitation(final Double precipitation) {
			_precipitation = precipitation;
		}
		
	}

	@SerializedName("forecasts")
	protected List<Entry> _entryList;
	
	/**
	 * Primitive double: a missing key leaves 0.0, not null.
	 */
	@SerializedName("timeOffset")
    private double _timeOffset;
	
	public List<Entry> getEntries(){
		return this._entryList;
	}
	
	public double getTimeOffset(){
		return this._timeOffset;
	}
	
}
