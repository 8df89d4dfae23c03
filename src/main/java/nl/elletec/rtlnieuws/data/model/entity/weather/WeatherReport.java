package nl.elletec.rtlnieuws.data.model.entity.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a text weather report: a short description and a body.
 */
public class WeatherReport {
	
	@SerializedName("description")
	protected String _description;
	
	@SerializedName("body")
	protected String _body;
	
	public String getDescription(){
		return _description;
	}

	public String getBody(){
		return _body;
	}
	

}
