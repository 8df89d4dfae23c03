/*
 * Holds the current temperature and icon parsed from the frontpage ticker, and fetches the full
 * weather report from the "weather" API endpoint on a background task. The report includes today's
 * text, the mid- and long-term outlooks and a list of daily forecasts, and is handed to a callback
 * on the main thread, or null on failure.
 */
package nl.elletec.rtlnieuws365.data.model;

import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.api.APIClient;
import nl.elletec.rtlnieuws365.api.APIException;
import nl.elletec.rtlnieuws365.data.FrontpageImporter;
import nl.elletec.rtlnieuws365.data.model.entity.Weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherModel implements FrontpageImporter {

    private static final boolean DEBUG = false;
    private static final String TAG = WeatherModel.class.getName();

    /**
     * Parses UTC forecast dates such as 2014-03-01T00:00:00Z. The formatter is static and shared
     * across instances and tasks.
     */
    private static final SimpleDateFormat _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public interface FetchCompletionHandler {
        void onComplete(Weather weather);
    }

    /**
     * Sentinel for no temperature yet. No real reading reaches it, whereas -1 would be a valid
     * temperature.
     */
    public static final float TEMP_UNKNOWN = -1000;

    private float _currentTemp = TEMP_UNKNOWN;
    private String _currentIcon = null;

    private final APIClient _client;

    public WeatherModel(APIClient apiClient) {
        _client = apiClient;
    }

    @Override
    public void importFrontpageJSONInBackground(JSONObject frontpage) {
        try {
            JSONObject weatherJSON = frontpage.getJSONObject("ticker").getJSONObject("weather");
            // The temperature arrives as a string, for example "7.5" gives 7.5f. A missing temp or
            // icon key, or a missing ticker or weather object, keeps the earlier value.
            if (weatherJSON.has("temp")) {
                _currentTemp = Float.parseFloat(weatherJSON.getString("temp"));
            }
            if (weatherJSON.has("icon")) {
                // Lowercased so callers can compare icon names without regard to case. The value
                // stays null until a frontpage supplies an icon.
                _currentIcon = weatherJSON.getString("icon").toLowerCase();
            }
        } catch (JSONException ignored) {}
    }

    public float getCurrentTemp() {
        return _currentTemp;
    }

    public String getCurrentIcon() {
        return _currentIcon;
    }

    /**
     * Runs the request and parsing in doInBackground, off the main thread. onPostExecute then
     * passes the result to the handler on the main thread.
     */
    public void fetchWeatherData(final FetchCompletionHandler completionHandler) {
        (new AsyncTask<Void, Void, Weather>() {

            @Override
            protected Weather doInBackground(Void... params) {
                Weather weather;
                try {
                    JSONObject weatherJSON = _client.get("weather").getJSONObject("weather");

                    weather = new Weather();
                    // The text from actual.paragraphs is trimmed of surrounding whitespace.
                    // Midterm and longterm are stored as received.
                    weather.today = weatherJSON.getJSONObject("actual").getString("paragraphs").trim();
                    weather.midterm = weatherJSON.getString("midterm");
                    weather.longterm = weatherJSON.getString("longterm");

                    // Forecasts keep the API's array order. Each numeric field is sent as a string
                    // and parsed here, so a value like "n/a" throws NumberFormatException.
                    JSONArray forecastData = weatherJSON.getJSONArray("forecasts");
                    for (int i = 0, l = forecastData.length(); i < l; ++i) {
                        JSONObject forecastJSON = forecastData.getJSONObject(i);
                        Weather.Forecast forecast = new Weather.Forecast();
                        forecast.date = _dateFormatter.parse(forecastJSON.getString("date"));
                        forecast.icon = forecastJSON.getString("icon");
                        forecast.minTemp = Float.parseFloat(forecastJSON.getString("minTemp"));
                        forecast.maxTemp = Float.parseFloat(forecastJSON.getString("maxTemp"));
                        forecast.rainChance = Float.parseFloat(forecastJSON.getString("rainChance"));
                        forecast.sunChance = Float.parseFloat(forecastJSON.getString("sunChance"));
                        forecast.windDirection = forecastJSON.getString("windDirection");
                        // Wind force must be a whole number, so "3" parses while "3.5" fails the
                        // whole fetch.
                        forecast.windForce = Integer.parseInt(forecastJSON.getString("windForce"));

                        weather.forecasts.add(forecast);
                    }
                } catch (APIException | JSONException | ParseException | NumberFormatException e) {
                    // API errors, missing fields, bad dates and bad numbers all give null, so the
                    // callback never receives a partly filled report.
                    weather = null;
                }
                return weather;
            }

            @Override
            protected void onPostExecute(Weather weather) {
                completionHandler.onComplete(weather);
            }

        }).execute();
    }

}
