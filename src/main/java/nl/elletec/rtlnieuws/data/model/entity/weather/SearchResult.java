package nl.elletec.rtlnieuws.data.model.entity.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a location search hit: id, name, country and coordinates. Any of these is null
 * when its key is absent.
 */
public class SearchResult {
	
	/**
	 * Nested coordinate pair; both values are boxed and nullable.
	 */
	public static final class Location{
		@SerializedName("lat")
		protected Double _lat;
		
		@SerializedName("lon")
		protected Double _lon;

		public Double getLat() {
			return _lat;
		}

		public Double getLon() {
			return _lon;
		}
	}

	@SerializedName("id")
	protected Long _id;
	
	@SerializedName("name")
	protected String _name;
	
	@SerializedName("country")
	protected String _country;

	@SerializedName("location")
	protected Location _location;

	public Long getId(){
		return _id;
	}
	
	public String getName(){
		return _name;
	}
	
	public String getCountry(){
		return _country;
	}

	public Location getLocation() {
		return _location;
	}
}
