/*
 * Holds weather for the tablet layout in two ways: the current temperature and icon copied from
 * the "ticker" block of frontpage JSON, and a full forecast fetched on demand from the "weather"
 * endpoint. The frontpage import overwrites the two fields only when their keys are present, and
 * keeps the earlier values when parsing fails. The getters return whatever was last stored, which
 * is TEMP_UNKNOWN and null before any import. fetchWeatherData does the request and parsing on the
 * thread pool and hands the callback either a fully parsed Weather or null.
 */
package nl.elletec.rtlnieuws.data.model;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.api.APIClient;
import nl.elletec.rtlnieuws.api.APIException;
import nl.elletec.rtlnieuws.data.FrontpageImporter;
import nl.elletec.rtlnieuws.data.model.entity.Weather;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabletWeatherModel implements FrontpageImporter {
    private static final boolean DEBUG = false;
    private static final String TAG = WeatherModel.class.getName();
    /**
     * SimpleDateFormat keeps mutable state, so this single shared instance is only used inside
     * synchronized blocks; the trailing Z is matched as a literal, so the UTC zone set below is
     * what stops the times being read as device-local.
     */
    private static final SimpleDateFormat _dateFormatter =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Sentinel far below any real temperature, meaning no temperature has been imported yet.
     */
    public static final float TEMP_UNKNOWN = -1000.0f;

    private final APIClient _client;
    private float _currentTemp = TEMP_UNKNOWN;
    private String _currentIcon = null;

    public TabletWeatherModel(APIClient client) {
        this._client = client;
    }

    @Override
    public void importFrontpageJSONInBackground(JSONObject data) {
        // A "ticker" without a "weather" object throws and is swallowed, leaving both fields
        // unchanged; if "temp" is not numeric, e.g. "n/a", the exception fires before the icon
        // line, so the icon keeps its previous value too.
        try {
            if (data.has("ticker")) {
                JSONObject weatherData = data.getJSONObject("ticker").getJSONObject("weather");
                if (weatherData.has("temp")) {
                    this._currentTemp = Float.parseFloat(weatherData.getString("temp"));
                }
                if (weatherData.has("icon")) {
                    // Lowercased on import, e.g. "Sun" is stored as "sun".
                    this._currentIcon = weatherData.getString("icon").toLowerCase();
                }
            }
        } catch (Exception ex) { }
    }

    public float getCurrentTemp() {
        return this._currentTemp;
    }

    public String getCurrentIcon() {
        return this._currentIcon;
    }

    public static interface FetchCompletionHandler {
        public void onComplete(Weather weatherData);
    }

    /**
     * The callback is invoked on every run, from onPostExecute on the main thread, with null
     * meaning the fetch or parse failed.
     */
    public void fetchWeatherData(final FetchCompletionHandler callback) {
        AsyncTask<Void, Void, Weather> task = new AsyncTask<Void, Void, Weather>() {
            @Override
            protected Weather doInBackground(Void... ignore) {
                Weather _weatherData = null;
                try {
                    JSONObject json = TabletWeatherModel.this._client.get("weather");
                    JSONObject weather = json.getJSONObject("weather");
                    // Created before parsing, but any later exception resets it to null, so
                    // callers never receive a partly filled object.
                    _weatherData = new Weather();
                    _weatherData.currenttemp = Float.parseFloat(
                            weather.getJSONObject("actual").getString("currentTemp"));

                    _weatherData.today = weather
                            .getJSONObject("actual")
                            .getString("paragraphs")
                            .trim();

                    _weatherData.midterm = weather.getString("midterm");
                    _weatherData.longterm = weather.getString("longterm");
                    JSONArray forecasts = weather.getJSONArray("forecasts");
                    // Forecasts keep the array order; one malformed entry aborts the whole fetch
                    // rather than being skipped.
                    for (int i = 0; i < forecasts.length(); i++) {
                        JSONObject forecast = forecasts.getJSONObject(i);
                        Weather.Forecast f = new Weather.Forecast();
                        // Several fetch tasks can run at once on the pool and share the static
                        // formatter, hence the lock.
                        synchronized (_dateFormatter) {
                            f.date = _dateFormatter.parse(forecast.getString("date"));
                        }
                        f.icon = forecast.getString("icon");
                        f.minTemp = Float.parseFloat(forecast.getString("minTemp"));
                        f.maxTemp = Float.parseFloat(forecast.getString("maxTemp"));
                        f.rainChance = Float.parseFloat(forecast.getString("rainChance"));
                        f.sunChance = Float.parseFloat(forecast.getString("sunChance"));
                        f.windDirection = forecast.getString("windDirection");
                        // Wind force must be an integer string; a value like "3.5" throws and the
                        // whole result becomes null.
                        f.windForce = Integer.parseInt(forecast.getString("windForce"));
                        _weatherData.forecasts.add(f);
                    }

                } catch (APIException ex) {
                    _weatherData = null;
                } catch (Exception e) {
                    _weatherData = null;
                }
                return _weatherData;
            }

            @Override
            protected void onPostExecute(Weather weatherData) {
                callback.onComplete(weatherData);
            }
        };
        ServiceContainer.getInstance().getUtils().executeOnThreadPool(task);
    }
}
