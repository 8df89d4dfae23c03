/*
 * Declares the weather HTTP endpoints as a Retrofit interface. Each method issues a GET whose path
 * placeholders and query parameters come from its arguments. Each method returns nothing and
 * instead hands the converted response, or the error, to its Callback. Every call carries the key
 * in the ak query parameter, and the paths are resolved against the endpoint of the adapter that
 * builds the interface.
 */
package nl.elletec.rtlnieuws.contentitem.weather;

import java.util.List;

import nl.elletec.rtlnieuws.data.model.entity.weather.HourlyForecast;
import nl.elletec.rtlnieuws.data.model.entity.weather.LocationDetails;
import nl.elletec.rtlnieuws.data.model.entity.weather.RainForecast;
import nl.elletec.rtlnieuws.data.model.entity.weather.SearchResult;
import nl.elletec.rtlnieuws.data.model.entity.weather.WeatherReport;
import nl.elletec.rtlnieuws.data.model.entity.weather.WeatherStation;
import nl.elletec.rtlnieuws.data.model.entity.weather.WeatherTimestamps;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface WeatherClient
{

	/**
	 * The duration string fills the path segment, while lat and lon go into the query string.
	 */
	@GET("/data/graphdata/1.0/rainforecast/{duration}/")
	void getRainForecast(@Path("duration") String duration, @Query("lat") Double lat, @Query("lon") Double lon, @Query("ak") String apiKey, Callback<RainForecast> callback);

	@GET("/data/location/1.1/search")
	void search(@Query("query") String query, @Query("ak") String apiKey, Callback<List<SearchResult>> callback);

	@GET("/data/location/1.1/geo")
	void getDetailsForLocation(@Query("lat") Double latitude, @Query("lon") Double longitude, @Query("ak") String apiKey, Callback<LocationDetails> callback);

	@GET("/data/forecast/1.1/hourly/{id}")
	void getHourlyForecast(@Path("id") Long locationId, @Query("ak") String apiKey, Callback<HourlyForecast> callback);

	@GET("/data/actual/1.0/weatherstation/{id}")
	void getWeatherStation(@Path("id") Long stationId, @Query("ak") String apiKey, Callback<WeatherStation> callback);

	@GET("/data/content/1.0/weatherreport")
	void getWeatherReport(@Query("ak") String apiKey, Callback<WeatherReport> callback);

	/**
	 * Takes the same radar map parameters as getMapSprites except ext and nt, but uses the json
	 * path, so the body is converted into WeatherTimestamps.
	 */
	@GET("/image/1.0/radarmapnl/json/")
	void getMapTimestamps(@Query("hist") Integer previous_time_frames, @Query("forc") Integer count, @Query("l") Integer image_padding, @Query("step") Integer step_in_min, @Query("w") Integer image_width, @Query("h") Integer image_height, @Query("ak") String ak, Callback<WeatherTimestamps> callback);

	/**
	 * Declared with a raw Response so the body reaches the callback unconverted, leaving the
	 * caller to read it.
	 */
	@GET("/image/1.0/radarmapnl/")
	void getMapSprites(@Query("hist") Integer previous_time_frames, @Query("forc") Integer count, @Query("l") Integer image_padding, @Query("step") Integer step_in_min, @Query("w") Integer image_width, @Query("h") Integer image_height, @Query("ext") String ext, @Query("nt") Integer number_of_timestamps_wrapped_in_image, @Query("ak") String ak, Callback<Response> callback);

}
