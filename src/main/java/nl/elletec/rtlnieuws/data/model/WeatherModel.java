/*
 * Fetches weather data from a REST weather API and resolves the device location, returning every
 * result through the nested Callback interface. One OkHttp client with a retry interceptor backs a
 * Retrofit WeatherClient; each request adds the API key, and the rain and hourly forecast handlers
 * shift entry times by the reported offset before passing them on. Location requests go through
 * getUserLocation: a fix under 30 minutes old is returned at once, otherwise the Google API client
 * is connected and onConnected or _checkLocationServicesForCallback completes the request. The
 * _activity and _pendingCallback fields carry one outstanding location request across the
 * asynchronous connection and settings-resolution steps, and recheckForLocation resumes it.
 */
package nl.elletec.rtlnieuws.data.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.contentitem.weather.WeatherClient;
import nl.elletec.rtlnieuws.data.FrontpageImporter;
import nl.elletec.rtlnieuws.data.model.entity.weather.HourlyForecast;
import nl.elletec.rtlnieuws.data.model.entity.weather.LocationDetails;
import nl.elletec.rtlnieuws.data.model.entity.weather.RainForecast;
import nl.elletec.rtlnieuws.data.model.entity.weather.SearchResult;
import nl.elletec.rtlnieuws.data.model.entity.weather.WeatherReport;
import nl.elletec.rtlnieuws.data.model.entity.weather.WeatherStation;
import nl.elletec.rtlnieuws.data.model.entity.weather.WeatherTimestamps;
import nl.elletec.rtlnieuws.misc.GsonUTCDateSerializer;
import nl.elletec.rtlnieuws.misc.Obfuscator;

import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * The WeatherModel handles all of the data for the weather. It gets the data from the various parts of the BuienRadar API, converts it to easy-to-use POJO's and offers the data to the app using a callback system.
 */
public class WeatherModel implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, FrontpageImporter {
    /**
     * Result channel for every public request here: each call ends in success or error, delivered
     * from the Retrofit or Play services callback.
     */
    public interface Callback<T> {
        void success(T result);
        void error(Throwable t);
    }

    private static final String TAG = WeatherModel.class.getName();
    private static final boolean DEBUG = false;

    /**
     * Request code passed to startResolutionForResult when the location settings dialog is shown,
     * so the activity can match the result it receives.
     */
    public static final int LOCATION_REQUEST_CODE = 1000;
    private static final String BUIENRADAR_API_URL = "https://api.buienradar.nl/";
    /**
     * Key decoded once when the class loads and sent as a parameter on every request this class
     * makes.
     */
    private static final String API_KEY = Obfuscator.deObfuscate("4K3X3Nffrdiq3avbreDertmvq9za2tncr6yur9vY2t4=");
    private static final String FORECAST_DURATION = "3hours";

    /**
     * These three values go unchanged into both map requests, together with the same size
     * arguments, so the sprite and timestamp calls are always built from identical parameters
     * apart from the widths.
     */
    private static final Integer LOOP_VALUE = 2;
    private static final Integer STEP_VALUE = 0;
    private static final Integer NO_TIMESTAMP_VALUE = 1;

    /**
     * Fallback used only by getRainForecast when the caller passes a null location; it has an
     * empty provider name and only latitude and longitude set.
     */
    private static final Location DEFAULT_LOCATION = new Location("");
    static {
        DEFAULT_LOCATION.setLatitude(52.10);
        DEFAULT_LOCATION.setLongitude(5.18);
    }

    /**
     * Formats dates as ISO-8601 in UTC with a literal Z suffix; the static block fixes the zone so
     * output does not depend on the device time zone.
     */
    private static final SimpleDateFormat _dateFormatter;
    static {
        _dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Retrofit proxy built in the constructor; all HTTP calls in this class go through it and run
     * asynchronously.
     */
    private final WeatherClient _client;
    private Context _context;

    private GoogleApiClient _googleApiClient;
    /**
     * Stays null until the first fix arrives; getUserLocation reuses it together with
     * _lastLocationSync as a 30-minute cache.
     */
    private Location _lastKnownLocation;
    /**
     * Set together with _lastKnownLocation in _setLastKnownLocation, so the cache age is measured
     * from when the fix was stored, not from when the device took it.
     */
    private Date _lastLocationSync;

    // Used to temporarily keep our activity, try to connect to the GoogleApiClient for a forced sync
    // and execute the callback when we connect.
    private Activity _activity;
    /**
     * Holds at most one waiting location request; a second getUserLocation call made while
     * disconnected overwrites the first, whose callback is then never called.
     */
    private Callback<Location> _pendingCallback;
    /**
     * Once set by _checkLocationServicesForCallback, nothing in this class clears it, so the
     * settings resolution dialog can be offered at most once per instance.
     */
    private boolean _askedForLocation = false;

    public WeatherModel(Context context) {
        _context = context;

        // Connect timeout of 5 seconds and read timeout of 15 seconds apply to every attempt made
        // by the interceptor below, not to the request as a whole.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(15, TimeUnit.SECONDS);

        // This interceptor will retry network requests when they are unsuccessful.
        okHttpClient.interceptors().add(new Interceptor() {
            // With a limit of 2, a request is sent at most three times: the first attempt plus two
            // retries while the response status is not successful.
            private final static int MAX_TRY_COUNT = 2;
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // try the request
                Response response = chain.proceed(request);

                // Only unsuccessful HTTP statuses are retried; an IOException thrown by proceed
                // leaves the interceptor at once and reaches the Retrofit failure callback.
                int tryCount = 0;
                while (!response.isSuccessful() && tryCount < MAX_TRY_COUNT) {
                    Log.w("Retry interceptor", "Request unsuccessful - " + tryCount);

                    // Each failed body is closed before the retry so its connection is released;
                    // the last response is returned unclosed for Retrofit to read.
                    response.body().close();
                    response = chain.proceed(request);
                    tryCount++;
                }

                // pass the last response on
                return response;
            }
        });

        // The base URL comes from the app configuration, and the Gson converter uses
        // GsonUTCDateSerializer for every Date field in the response entities.
        _client = new RestAdapter.Builder()
            .setClient(new OkClient(okHttpClient))
            .setEndpoint(ServiceContainer.getInstance().getConfig().getWeatherURL())
            .setConverter(new GsonConverter(new GsonBuilder()
                    .registerTypeAdapter(Date.class, new GsonUTCDateSerializer())
                    .create()))
            .build()
            .create(WeatherClient.class);

        // The client is only built here; it connects later through onStart or getUserLocation, and
        // this class receives its connection events.
        _googleApiClient = new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build();
    }

    public Location getLastKnownLocation() { return _lastKnownLocation; }

    /**
     * Starting the connection here lets a later getUserLocation call take the connected branch;
     * onConnected does nothing unless a request is waiting.
     */
    public void onStart() {
        _googleApiClient.connect();
    }

    /**
     * Disconnecting leaves _activity and _pendingCallback in place, so a stored request can still
     * be completed when the client next connects.
     */
    public void onStop() {
        _googleApiClient.disconnect();
    }

    @Override
    public void importFrontpageJSONInBackground(JSONObject jsonObject) {
    }

    /**
     * Completes a request that getUserLocation stored while the client was disconnected. Either
     * fine or coarse permission is enough. The stored request is cleared in every branch, and
     * _checkLocationServicesForCallback gets the activity and callback as arguments, so clearing
     * the fields afterwards does not lose them.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Connections with no stored request, such as the one from onStart, end here without
        // reading a location.
        if (_activity == null) { return; }

        if (ActivityCompat.checkSelfPermission(_context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(_context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // A non-null last location is stored, which also disconnects the client, and then goes
            // straight to the callback; a null one falls through to the settings check and a fresh
            // location request.
            Location location = LocationServices.FusedLocationApi.getLastLocation(_googleApiClient);
            if (location != null) {
                _setLastKnownLocation(location);
                if (_pendingCallback != null) { _pendingCallback.success(location); }
            }
            else {
                _checkLocationServicesForCallback(_activity, _pendingCallback);
            }

            _pendingCallback = null;
            _activity = null;
        } else {
            if (_pendingCallback != null) { _pendingCallback.error(new Exception("Location permission not granted.")); }
            _pendingCallback = null;
            _activity = null;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Reports the failure to the waiting callback and drops it; _activity is left as it was.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (_pendingCallback != null) {
            _pendingCallback.error(new Exception("Error creating connection. " + connectionResult.getErrorMessage()));
        }

        _pendingCallback = null;
    }

    /**
     * Gets the weather details for a given location.
     *
     * @param location the location to get the weather data for.
     */
    public void getRainForecast(Location location, final Callback<RainForecast> callback) {
        // A null location still produces a forecast, for the fixed default coordinates, instead of
        // an error.
        if (location == null) {
            location = DEFAULT_LOCATION;
        }

        // Retrofit runs the request off the main thread and calls back with the parsed
        // RainForecast or a RetrofitError.
        _client.getRainForecast(FORECAST_DURATION, location.getLatitude(), location.getLongitude(), API_KEY, new retrofit.Callback<RainForecast>() {
            @Override
            public void success(RainForecast forecast, retrofit.client.Response response) {

                Calendar calendar = Calendar.getInstance();
                // Each entry date is moved back by the offset in hours, converted to whole
                // minutes; an offset of 1.5 gives 90, so a 14:00 entry becomes 12:30. A null or
                // empty forecast is passed on unchanged.
                if (forecast != null && forecast.getEntries().size() > 0) {

                    for (RainForecast.Entry entry : forecast.getEntries()) {
                        calendar.setTime(entry.getDate());
                        calendar.add(Calendar.MINUTE, -(int)(forecast.getTimeOffset() * 60.0));
                        entry.setDate(calendar.getTime());
                    }
                }

                callback.success(forecast);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.error(error);
            }
        });
    }

    /**
     * A null location succeeds immediately with an empty LocationDetails and sends no request, so
     * callers never receive an error for a missing location.
     */
    public void getLocationDetails(Location location, final Callback<LocationDetails> callback) {
        if (location == null) {
            callback.success(new LocationDetails());
        }
        else {
            _client.getDetailsForLocation(location.getLatitude(), location.getLongitude(), API_KEY, new retrofit.Callback<LocationDetails>() {
                @Override
                public void success(LocationDetails locationDetails, retrofit.client.Response response) {
                    callback.success(locationDetails);
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.error(error);
                }
            });
        }
    }

    /**
     * Thin wrapper: passes the station id and key through and forwards the parsed result or the
     * RetrofitError unchanged.
     */
    public void getWeatherStationDetails(Long weatherStationId, final Callback<WeatherStation> weatherStationCallback) {
        _client.getWeatherStation(weatherStationId, API_KEY, new retrofit.Callback<WeatherStation>() {
            @Override
            public void success(WeatherStation weatherStation, retrofit.client.Response response) {
                weatherStationCallback.success(weatherStation);
            }

            @Override
            public void failure(RetrofitError error) {
                weatherStationCallback.error(error);
            }
        });
    }

    /**
     * Resumes the request stored when the resolution dialog was shown. Because _askedForLocation
     * is already true by then, the check takes the branch that requests a single location update
     * instead of offering the dialog again.
     */
    public void recheckForLocation() {
        if(_activity != null && _pendingCallback != null)
        {
            _checkLocationServicesForCallback(_activity, _pendingCallback);
        }
    }

    /**
     * Gets the location of the device and executes the specified callback when done and received the data.
     * If the location is up to date (max 30 min old) it will call the callback immediately with the new location.
     *
     * @param activity the activity needed to determine permissions and other factors.
     * @param locationCallback the callback to execute when the location is received.
     */
    public void getUserLocation(final Activity activity, final Callback<Location> locationCallback) {
        // Cache window of 30 minutes, which is 1,800,000 milliseconds.
        long time = 1000 * 60 * 30;
        // The cache is used only when both the location and its sync time are set and the fix is
        // younger than the window; a fix stored 29 minutes ago is returned without touching the
        // API client.
        if (_lastKnownLocation != null && _lastLocationSync != null && ((new Date()).getTime() - _lastLocationSync.getTime() < time)) {
            if (locationCallback != null) { locationCallback.success(_lastKnownLocation); }
        } else if (_googleApiClient.isConnected()) {
            if (ActivityCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                Location location = LocationServices.FusedLocationApi.getLastLocation(_googleApiClient);
                if (location != null) {
                    _setLastKnownLocation(location);
                    if (locationCallback != null) { locationCallback.success(location);; }
                }
                else {
                    _checkLocationServicesForCallback(activity, locationCallback);
                }
            } else if (locationCallback != null) {
                locationCallback.error(new Exception("Location permission not granted."));
            }
        } else {
            // When not connected, the request is stored for onConnected, and a second connect is
            // not started if one is already in progress.
            _activity = activity;
            _pendingCallback = locationCallback;
            if(!_googleApiClient.isConnecting()) {
                _googleApiClient.connect();
            }
        }
    }

    /**
     * Two paths share the same one-update, high-accuracy request. On the first call,
     * RESOLUTION_REQUIRED stores the activity and callback and shows the settings dialog, while
     * any other status calls this method again, which now takes the second path. On the second
     * path SUCCESS requests a single update, and the two unresolvable statuses report an error.
     */
    private void _checkLocationServicesForCallback(final Activity activity, final Callback<Location> locationCallback) {
        if(!_askedForLocation)
        {
            // Set before the asynchronous check so the recursive call from the result handler goes
            // to the second path instead of checking again.
            _askedForLocation = true;
            final LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setNumUpdates(1);

            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest).setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(_googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();

                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                _activity = activity;
                                _pendingCallback = locationCallback;
                                // The request stays stored in _activity and _pendingCallback while
                                // the dialog is open; recheckForLocation later resumes it with
                                // these values.
                                status.startResolutionForResult(activity, LOCATION_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                // The dialog could not be shown, so the request ends with an error.
                                _activity = null;
                                _pendingCallback = null;
                                if (locationCallback != null) { locationCallback.error(e); }
                            }
                            break;
                        default:
                            _checkLocationServicesForCallback(activity, locationCallback);
                            break;
                    }
                }

            });
        }
        else {
            final LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setNumUpdates(1);

            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest).setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(_googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();

                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // Without fine or coarse permission at this point no update is
                            // requested and the callback is not called.
                            if (ActivityCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(_context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                // The listener stores the fix, which disconnects the client,
                                // removes itself only if the client is still connected,
                                // disconnects again and then reports success.
                                LocationServices.FusedLocationApi.requestLocationUpdates(_googleApiClient, locationRequest, new LocationListener() {
                                    @Override
                                    public void onLocationChanged(Location location)
                                    {
                                        _setLastKnownLocation(location);

                                        // A listener should only listen for one location and as such only one update.
                                        // After that we can safely disconnect.
                                        if(_googleApiClient.isConnected())
                                        {
                                            LocationServices.FusedLocationApi.removeLocationUpdates(_googleApiClient, this);
                                        }

                                        _googleApiClient.disconnect();

                                        if (locationCallback != null) { locationCallback.success(location);; }
                                    }
                                });
                            }
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // The resolution dialog is not offered a second time here; both
                            // statuses end the request with an error.
                            if (locationCallback != null) { locationCallback.error(new Exception("Unable to determine user location.")); }
                            break;
                    }
                }

            });
        }
    }

    /**
     * Every new fix also disconnects the API client, so the next request after the cache expires
     * has to reconnect through the stored request path.
     */
    private void _setLastKnownLocation(Location location) {
        _lastKnownLocation = location;
        _lastLocationSync = new Date();
        _googleApiClient.disconnect();
    }

    /**
     * Gets the stream of the sprite download for the specified range.
     *
     * @param pastWidth the width of the past.
     * @param futureWidth the width of the future.
     * @param callback the callback to execute when the sprite is downloaded.
     */
    public void getSpriteStream(int pastWidth, int futureWidth, final Callback<InputStream> callback) {
        // The raw Retrofit response is requested so the image body can be handed over as a stream
        // instead of being converted by Gson.
        _client.getMapSprites(pastWidth, futureWidth, LOOP_VALUE, STEP_VALUE, 550, 512, "png", NO_TIMESTAMP_VALUE, API_KEY, new retrofit.Callback<retrofit.client.Response>() {
            @Override
            public void success(retrofit.client.Response o, retrofit.client.Response response) {
                try {
                    // The callback receives the response body stream unread; an IOException while
                    // opening it is reported through error instead.
                    callback.success(o.getBody().in());
                } catch (IOException e) {
                    callback.error(e);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                callback.error(error);
            }
        });
    }

    /**
     * Gets the timestamps for the sprite.
     *
     * @param pastWidth the width of the past.
     * @param futureWidth the width of the future.
     * @param callback the callback to execute when the timestamps are downloaded.
     */
    public void getSpriteTimestamps(int pastWidth, int futureWidth, final Callback<WeatherTimestamps> callback) {
        // Uses the same loop, step and size values as getSpriteStream, so for equal widths the
        // timestamps are requested for the same map frames as the sprite.
        _client.getMapTimestamps(pastWidth, futureWidth, LOOP_VALUE, STEP_VALUE, 550, 512, API_KEY, new retrofit.Callback<WeatherTimestamps>() {
            @Override
            public void success(WeatherTimestamps weatherTimestamps, retrofit.client.Response response) {
                callback.success(weatherTimestamps);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.error(error);
            }
        });
    }

    /**
     * Searches thorough the BuienRadar library and executes the callback when results are received.
     *
     * @param input the query for search.
     * @param callback the callback to execute when the search results are received.
     */
    public void search(String input, final Callback<List<SearchResult>> callback) {
        // The query string goes unchanged to the search endpoint, and the parsed list is passed on
        // as Retrofit returns it.
        _client.search(input, API_KEY, new retrofit.Callback<List<SearchResult>>() {
            @Override
            public void success(List<SearchResult> searchResults, retrofit.client.Response response) {
                callback.success(searchResults);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.error(error);
            }
        });
    }

    /**
     * Gets the total weather report in the Netherlands for the current time (no forecast)
     *
     * @param callback will be called whenever the response is received.
     */
    public void getWeatherReport(Callback<WeatherReport> callback) {
        // Takes no location or id; only the key is sent, and the parsed report or error is
        // forwarded.
        _client.getWeatherReport(API_KEY, new retrofit.Callback<WeatherReport>() {
            @Override
            public void success(WeatherReport weatherReport, retrofit.client.Response response) {
                callback.success(weatherReport);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.error(error);
            }
        });
    }

    /**
     * Gets the forecast for the given geolocation id.
     *
     * @param geolocationId the id for which GeoLocation to get the forecast for
     * @param callback the callback which is called when a response is received
     */
    public void getHourlyForecast(Long geolocationId, Callback<HourlyForecast> callback) {
        _client.getHourlyForecast(geolocationId, API_KEY, new retrofit.Callback<HourlyForecast>() {
            @Override
            public void success(HourlyForecast hourlyForecast, retrofit.client.Response response) {

                Calendar calendar = Calendar.getInstance();
                // Same correction as the rain forecast, applied to every hour of every day; an
                // offset of 2.0 moves a 10:00 hour back 120 minutes to 08:00. A null forecast or
                // one with no days is passed on unchanged.
                if (hourlyForecast != null && hourlyForecast.getDays().size() > 0) {

                    for (HourlyForecast.Day day : hourlyForecast.getDays()) {
                        for(HourlyForecast.Day.Hour hour : day.getHours()) {
                            calendar.setTime(hour.getDate());
                            calendar.add(Calendar.MINUTE, -(int)(hourlyForecast.getTimeOffset() * 60.0));
                            hour.setDate(calendar.getTime());
                        }
                    }
                }

                callback.success(hourlyForecast);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.error(error);
            }
        });
    }
}
