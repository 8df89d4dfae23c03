/*
 * Shows a weather page with an animated rain radar map cut from one wide sprite image, a seek bar
 * that gives each frame's time and precipitation, an expandable text report, an hourly forecast
 * list, and the current temperature and icon for the user's location. Once the view exists,
 * _refreshData starts asynchronous WeatherModel requests. The location lookup, whether it succeeds
 * or fails, fans out into the rain forecast, location details, sprite image and sprite timestamp
 * requests, and the location details then chain into the hourly forecast and station requests.
 * Callbacks store their results in fields that later callbacks and the animation read, and
 * _buildForecastMapping joins the rain forecast with the timestamps once both have arrived. A
 * Handler steps the map frames on a fixed interval, and seeking or scrolling pauses it and resumes
 * it afterwards.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.Utils;
import nl.elletec.rtlnieuws.ad.Ad;
import nl.elletec.rtlnieuws.ad.RTLAdView;
import nl.elletec.rtlnieuws.contentitem.weather.ForecastGraphView;
import nl.elletec.rtlnieuws.contentitem.weather.WeatherHourlyForecastAdapter;
import nl.elletec.rtlnieuws.data.model.WeatherModel;
import nl.elletec.rtlnieuws.data.model.entity.weather.HourlyForecast;
import nl.elletec.rtlnieuws.data.model.entity.weather.LocationDetails;
import nl.elletec.rtlnieuws.data.model.entity.weather.RainForecast;
import nl.elletec.rtlnieuws.data.model.entity.weather.WeatherReport;
import nl.elletec.rtlnieuws.data.model.entity.weather.WeatherStation;
import nl.elletec.rtlnieuws.data.model.entity.weather.WeatherTimestamps;
import nl.elletec.rtlnieuws.misc.ObservableScrollView;
import nl.elletec.rtlnieuws.phone.main.MainActivity;

public class WeatherFragment extends PageFragment
{
    private static final String TAG = WeatherFragment.class.getName();
    private static final boolean DEBUG = false;

    /**
     * The history and forecast counts are passed to both the sprite and the timestamp requests, so
     * the frames and their timestamps are requested with the same sizes.
     */
    private static final int HISTORY_FRAMES = 2;
    private static final int FORECAST_FRAMES = 34;
    /**
     * Each frame spans five seek bar progress steps: progress 0 to 4 shows frame 0, 5 to 9 shows
     * frame 1, and so on.
     */
    private static final int SEEKING_MULTIPLIER = 5;
    /**
     * One decimal digit, with the Dutch symbols set in the static block, so 3.0 is formatted as
     * "3,0".
     */
    private static final DecimalFormat _precipitationFormatter = new DecimalFormat("0.0");
    private static final DateFormat _weekdayFormatter = new SimpleDateFormat("EE", new Locale("nl"));
    private static final DateFormat _hourMinuteFormatter = new SimpleDateFormat("HH:mm", new Locale("nl"));

    static
    {
        // Only the weekday formatter is pinned to the Amsterdam zone. The hour-minute formatter
        // uses the device's default zone.
        _weekdayFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(new Locale("nl"));
        _precipitationFormatter.setDecimalFormatSymbols(decimalFormatSymbols);
    }

    /**
     * Serves both as the delay between animation frames and as the quiet time after the last
     * scroll before the animation resumes.
     */
    private static final int MAP_ANIMATION_INTERVAL_MS = 500;

    @BindView(R.id.location_weather_icon) protected ImageView _locationWeatherIcon;
    @BindView(R.id.location_temperature) protected TextView _locationTemperature;
    @BindView(R.id.location_input) protected TextView _locationInput;
    @BindView(R.id.map) protected ImageView _mapView;
    @BindView(R.id.forecast_graph) protected ForecastGraphView _forecastGraphView;
    @BindView(R.id.rain_scroller) protected SeekBar _rainScroller;
    @BindView(R.id.scroller_text) protected TextView _scrollerText;
    @BindView(R.id.scroller_timestamp_1) protected TextView _scrollerTimestamp1;
    @BindView(R.id.scroller_timestamp_2) protected TextView _scrollerTimestamp2;
    @BindView(R.id.scroller_timestamp_3) protected TextView _scrollerTimestamp3;
    @BindView(R.id.scroller_timestamp_4) protected TextView _scrollerTimestamp4;
    @BindView(R.id.scroller_timestamp_5) protected TextView _scrollerTimestamp5;
    @BindView(R.id.no_rain_text) protected TextView _noRainText;
    @BindView(R.id.frame_time) protected TextView _frameTimeView;
    @BindView(R.id.weather_weathertext_text) protected TextView _weatherReportText;
    @BindView(R.id.weather_text_read_more) protected TextView _expandReport;
    @BindView(R.id.weather_24hours_list) protected ViewGroup _24hourReportList;
    @BindView(R.id.weather_hourly_forecast_show_more) protected TextView _expandHourlyForecast;
    @BindView(R.id.weather_coming_hours_header) protected TextView _comingHoursHeader;

    /**
     * Index of the next frame the animation runnable will show. It starts at 1 because map
     * initialization already displays frame 0 before the first tick.
     */
    private int _currentSpriteIndex = 1;

    private WeatherReport _weatherReport;
    private Unbinder _unbinder;

    /**
     * Starts true so that the first _startAnimation call really posts the runnable. Both
     * _startAnimation and _pauseAnimation act only when this flag changes.
     */
    private boolean _isPaused = true;
    private boolean _isReportExpanded = false;
    private boolean _isHourlyForecastExpanded = false;

    private Handler _mapHandler = new Handler();
    /**
     * Each tick shows the current frame, advances the index with wrap-around, and reposts itself
     * unless paused. With 38 frames, frame 37 is followed by frame 0. The _imageCount check avoids
     * a modulo by zero before the sprite has loaded.
     */
    private Runnable _updateRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            _setFrame(_currentSpriteIndex);
            if (_imageCount > 0)
            {
                _currentSpriteIndex = (_currentSpriteIndex + 1) % _imageCount;
            }
            if (!_isPaused)
            {
                _mapHandler.postDelayed(this, MAP_ANIMATION_INTERVAL_MS);
            }
        }
    };

    private RainForecast _rainForecast;
    private WeatherTimestamps _weatherTimestamps;
    /**
     * Maps a timestamp (frame) index to an index into the rain forecast entries. It stays null
     * while either input is missing, or when no frame could be matched.
     */
    private Map<Integer, Integer> _frameForecastMapping;

    /**
     * Number of frames laid side by side in the sprite. It is 0 until the sprite stream has been
     * decoded, and _setFrame refuses to draw until then.
     */
    private int _imageCount;
    private BitmapRegionDecoder _decoder;
    private LocationDetails _locationDetails;
    private HourlyForecast _hourlyForecast;
    private WeatherStation _weatherStation;
    protected WeatherHourlyForecastAdapter _hourlyForecastAdapter;

    public static WeatherFragment newInstance()
    {
        return new WeatherFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, so recreating the view does not track the page again.
        ServiceContainer.getInstance().getTrackerService().trackWeatherView();
    }

    @Override
    public void onDestroyView()
    {
        // Reverses what onAttach did, so the activity may show its refresh control again.
        if (getActivity() != null && getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).setCanShowRefresh(true);
        }
        // Stops the animation and drops every pending runnable, including the scroll listener's
        // delayed restart, before unbinding. This keeps queued work from touching views that are
        // no longer bound.
        _pauseAnimation();
        _mapHandler.removeCallbacksAndMessages(null);
        if (_unbinder != null)
        {
            _unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        _unbinder = ButterKnife.bind(this, view);

        // A layout height of 0 means the map is sized here from the full screen width times a
        // fixed ratio. For example, 1080 px wide gives Math.round(1005.38) = 1005 px tall.
        if (_mapView.getLayoutParams().height == 0)
        {
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            float aspectRatio = 0.9309091f;
            _mapView.getLayoutParams().height = Math.round(screenWidth * aspectRatio);
        }

        _rainScroller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            // Last frame shown by dragging. Positions that fall inside the same frame do not
            // decode the same bitmap again.
            int oldFrame = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser)
            {
                // _setTimestamp calls setProgress on this same seek bar, which fires this listener
                // with fromUser false. Reacting only to user drags keeps that from looping back
                // into _setFrame.
                if (fromUser)
                {
                    // For example, position 17 / 5 gives frame 3.
                    int newFrame = position / SEEKING_MULTIPLIER;
                    if (oldFrame != newFrame)
                    {
                        oldFrame = newFrame;
                        _setFrame(newFrame);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Reset so that the first position of a new drag always draws its frame, even if
                // it equals the frame of the previous drag.
                oldFrame = -1;
                _pauseAnimation();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Resumes the animation from the frame under the thumb rather than from where the
                // timer stopped.
                _currentSpriteIndex = seekBar.getProgress() / SEEKING_MULTIPLIER;
                _startAnimation();
            }
        });

        _locationInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the location name opens the radar website in an external browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.buienradar.nl/"));
                startActivity(browserIntent);
            }
        });

        _hourlyForecastAdapter = new WeatherHourlyForecastAdapter(_hourMinuteFormatter, _precipitationFormatter);
        // Rows are rendered into a plain ViewGroup rather than a list view, so every adapter
        // change removes and recreates all rows, passing null so that no view is reused.
        _hourlyForecastAdapter.registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                _24hourReportList.removeAllViews();
                for (int i = 0; i < _hourlyForecastAdapter.getCount(); i++)
                {
                    View newView = _hourlyForecastAdapter.getView(i, null, _24hourReportList);
                    _24hourReportList.addView(newView);
                }
            }
        });

        _weatherReportText.setMovementMethod(LinkMovementMethod.getInstance());
        _expandReport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles between the short description and the full HTML body. This relies on
                // _weatherReport having been set by the report callback.
                if (_isReportExpanded)
                {
                    _weatherReportText.setText(_weatherReport.getDescription());
                    _expandReport.setText(R.string.weather_weathertext_read_more);
                }
                else
                {
                    // The full body is converted from HTML, and its trailing newlines are trimmed
                    // so the text does not end in blank lines.
                    _weatherReportText.setText(_trim(Html.fromHtml(_weatherReport.getBody())));
                    _expandReport.setText(R.string.weather_weathertext_read_less);
                }

                _isReportExpanded = !_isReportExpanded;
            }
        });

        _expandHourlyForecast.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The adapter receives only the expanded flag; how many rows that shows is up to
                // the adapter.
                if (_isHourlyForecastExpanded)
                {
                    _expandHourlyForecast.setText(R.string.weather_hourly_forecast_show_more);
                    _hourlyForecastAdapter.setExpanded(false);
                }
                else
                {
                    _expandHourlyForecast.setText(R.string.weather_hourly_forecast_show_less);
                    _hourlyForecastAdapter.setExpanded(true);
                }

                _isHourlyForecastExpanded = !_isHourlyForecastExpanded;
            }
        });

        _showAd(view);

        return view;
    }

    /**
     * Removes only trailing '\n' characters: "a\n\n" becomes "a" and "\n" becomes "". Other
     * trailing whitespace and leading newlines stay.
     */
    private static CharSequence _trim(CharSequence s)
    {
        while (s.length() > 0 && s.charAt(s.length() - 1) == '\n')
        {
            s = s.subSequence(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Places the floating label centred over the thumb and fills it with the frame's time, plus
     * its precipitation when the frame has a mapping. Passing setProgress false keeps the bar's
     * current progress.
     */
    private void _setTimestamp(SeekBar seekBar, int index, boolean setProgress)
    {
        if (setProgress)
        {
            // The progress is capped at the bar's maximum. With a max of 179, an index of 40 would
            // give 200 and is held at 179.
            seekBar.setProgress(Math.min(index * SEEKING_MULTIPLIER, seekBar.getMax()));
        }
        int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // For example, with a 1000 px track, 20 px left padding and progress 90 of 179, thumbPos
        // is 20 + 90000 / 179 = 20 + 502 = 522. A 120 px wide label then starts at 462.
        int thumbPos = seekBar.getPaddingLeft() + width * seekBar.getProgress() / seekBar.getMax();
        int translationX = Math.max(0, thumbPos - _scrollerText.getWidth() / 2);
        // The label is clamped to the track: it never goes left of 0 nor past width minus its own
        // width (880 in the example above).
        translationX = Math.min(translationX, width - _scrollerText.getWidth());
        _scrollerText.setTranslationX(translationX);

        String time = null;
        Double forecast = null;
        if (_weatherTimestamps != null)
        {
            WeatherTimestamps.Timestamp timestamp = _weatherTimestamps.getTimes().get(index);
            // Precipitation is read only when the mapping exists and covers this frame. Otherwise
            // the label shows the time alone.
            if (_frameForecastMapping != null && _frameForecastMapping.get(index) != null)
            {
                forecast = _rainForecast.getEntries().get(_frameForecastMapping.get(index)).getPrecipitation();
            }

            time = _hourMinuteFormatter.format(timestamp.getTimestamp());
        }

        if (time == null)
        {
            _scrollerText.setText("");
        }

        if (forecast == null)
        {
            _scrollerText.setText(time);
        }
        else
        {
            _scrollerText.setText(time + "\n" + _precipitationFormatter.format(forecast) + " mm/u");
        }

        // The same time is also shown over the map itself. Its visibility there is faded by the
        // scroll listener.
        _frameTimeView.setText(time);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Data is reloaded every time the view is created, since all results land in bound views.
        _refreshData();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // While attached, the activity's refresh control is turned off. onDestroyView turns it
        // back on.
        if (activity instanceof MainActivity)
        {
            ((MainActivity) activity).setCanShowRefresh(false);
        }
    }

    private void _refreshData()
    {
        final WeatherModel weatherModel = ServiceContainer.getInstance().getWeatherModel();

        // The report and the location lookup run in parallel, and either may finish first.
        weatherModel.getWeatherReport(new WeatherModel.Callback<WeatherReport>()
        {
            @Override
            public void success(WeatherReport weatherReport)
            {
                _weatherReport = weatherReport;
                // This checks the bound field rather than getView, because unbinding clears the
                // bound fields once the view is destroyed.
                if (_weatherReportText != null)
                {
                    _weatherReportText.setText(weatherReport.getDescription());
                }
            }

            @Override
            public void error(Throwable t)
            {
                if (getView() == null)
                {
                    return;
                }
                _weatherReportText.setText(R.string.weather_weatherreport_error);
            }
        });

        weatherModel.getUserLocation(getActivity(), new WeatherModel.Callback<Location>()
        {
            @Override
            public void success(Location location)
            {
                _getWeatherForLocation(location);
            }

            @Override
            public void error(Throwable t)
            {
                // A failed location lookup still loads the weather, passing null as the location.
                _getWeatherForLocation(null);
            }
        });
    }

    private void _getWeatherForLocation(Location location)
    {
        final WeatherModel weatherModel = ServiceContainer.getInstance().getWeatherModel();

        // These four requests are independent, and their callbacks may arrive in any order.
        weatherModel.getRainForecast(location, new WeatherModel.Callback<RainForecast>()
        {
            @Override
            public void success(RainForecast rainForecast)
            {
                if (getView() == null)
                {
                    return;
                }
                _rainForecast = rainForecast;
                // Clearing the mapping forces _buildForecastMapping to rebuild it from the new
                // forecast. That build runs only if the timestamps are already present.
                _frameForecastMapping = null;
                _buildForecastMapping();
                _updateRainForecast();
            }

            @Override
            public void error(Throwable t)
            {

            }
        });

        weatherModel.getLocationDetails(location, new WeatherModel.Callback<LocationDetails>()
        {
            @Override
            public void success(LocationDetails locationDetails)
            {
                if (getView() == null)
                {
                    return;
                }
                _locationDetails = locationDetails;
                _locationInput.setText(_locationDetails.getLocationName());

                _comingHoursHeader.setText(getString(R.string.weather_coming_hours_header, _locationDetails.getLocationName()));

                // The location id drives the hourly forecast, and the weather station id drives
                // the current temperature and icon.
                _getHourlyReportsForLocationId(weatherModel, _locationDetails.getId());

                Long weatherStationId = locationDetails.getWeatherStationId();
                _getWeatherForStation(weatherModel, weatherStationId);
            }

            @Override
            public void error(Throwable t)
            {
                Toast.makeText(getActivity(), R.string.weather_error_no_weather_locations, Toast.LENGTH_LONG).show();
            }
        });

        weatherModel.getSpriteStream(HISTORY_FRAMES, FORECAST_FRAMES, new WeatherModel.Callback<InputStream>()
        {
            @Override
            public void success(InputStream spriteStream)
            {
                // The sprite holds two more frames than history plus forecast: 2 + 34 + 2 = 38
                // frames.
                _initializeMapWithStream(spriteStream, HISTORY_FRAMES + FORECAST_FRAMES + 2);
            }

            @Override
            public void error(Throwable t)
            {
                Toast.makeText(getActivity(), R.string.weather_error_no_map_sprites, Toast.LENGTH_LONG).show();
            }
        });
        weatherModel.getSpriteTimestamps(HISTORY_FRAMES, FORECAST_FRAMES, new WeatherModel.Callback<WeatherTimestamps>()
        {
            @Override
            public void success(WeatherTimestamps weatherTimestamps)
            {
                if (getView() == null)
                {
                    return;
                }
                _weatherTimestamps = weatherTimestamps;
                // The same reset as in the rain forecast callback, so whichever of the two arrives
                // last builds the mapping.
                _frameForecastMapping = null;
                _buildForecastMapping();
                _initRainChart();
            }

            @Override
            public void error(Throwable t)
            {
                Toast.makeText(getActivity(), R.string.weather_error_no_map_timestamps, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void _getHourlyReportsForLocationId(WeatherModel weatherModel, Long geoLocationId)
    {
        weatherModel.getHourlyForecast(geoLocationId, new WeatherModel.Callback<HourlyForecast>()
        {
            @Override
            public void success(HourlyForecast hourlyForecast)
            {
                if (getView() == null)
                {
                    return;
                }
                _hourlyForecast = hourlyForecast;

                _hourlyForecastAdapter.setItems(_hourlyForecast);
            }

            @Override
            public void error(Throwable t)
            {
                Toast.makeText(getActivity(), R.string.weather_error_no_hourly_forecast, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void _getWeatherForStation(WeatherModel weatherModel, Long weatherStationId)
    {
        weatherModel.getWeatherStationDetails(weatherStationId, new WeatherModel.Callback<WeatherStation>()
        {
            @Override
            public void success(WeatherStation weatherStation)
            {
                if (getView() == null)
                {
                    return;
                }
                _weatherStation = weatherStation;

                // The temperature is rounded to a whole number, so 12.6 shows as 13. Without a
                // temperature, the previous text stays.
                if (_weatherStation.getTemperature() != null)
                {
                    _locationTemperature.setText(getString(R.string.weather_temperature, Math.round(_weatherStation.getTemperature())));
                }

                _setLocationWeatherIcon(_weatherStation.getIconcode());
            }

            @Override
            public void error(Throwable t)
            {
                Toast.makeText(getActivity(), R.string.weather_error_no_weather_station_details, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void _setLocationWeatherIcon(String iconCode)
    {
        // The station's icon code selects a PNG from the app assets. If no drawable loads, the
        // icon view is hidden instead of showing a stale image.
        String iconPath = "shared/images/weather/" + iconCode + ".png";
        Drawable icon = Utils.loadDrawableFromAssets(getActivity(), iconPath);
        if (icon != null)
        {
            _locationWeatherIcon.setImageDrawable(icon);
            _locationWeatherIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            _locationWeatherIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the frame-to-forecast mapping. For each map timestamp it picks the last forecast
     * entry dated strictly before that frame. With entries at 10:00, 10:05 and 10:10, a frame at
     * 10:07 maps to index 1 (10:05). A frame at 10:12 has no entry at or after it, so it gets no
     * mapping.
     */
    private synchronized void _buildForecastMapping()
    {
        // Both the rain forecast and the timestamps callbacks call this, in either order, after
        // clearing the old mapping. It does its work only once both have arrived.
        if (_rainForecast != null && _weatherTimestamps != null && _frameForecastMapping == null)
        {
            _frameForecastMapping = new HashMap<>();
            List<RainForecast.Entry> forecastGraphEntries = new ArrayList<>();

            for (int i = 0; i < _weatherTimestamps.getTimes().size(); i++)
            {
                Date frameDate = _weatherTimestamps.getTimes().get(i).getTimestamp();
                Date forecastDate;
                // When the first entry is already at or after the frame, the frame maps to index
                // 0.
                int bestIndex = 0;
                RainForecast.Entry bestEntry = null;
                for (int j = 0; j < _rainForecast.getEntries().size(); j++)
                {
                    forecastDate = _rainForecast.getEntries().get(j).getDate();
                    // The scan stops at the first entry that is not before the frame, which yields
                    // the latest earlier entry only if entries are in date order.
                    if (!forecastDate.before(frameDate))
                    {
                        _frameForecastMapping.put(i, bestIndex);
                        forecastGraphEntries.add(bestEntry);
                        break;
                    }
                    else
                    {
                        bestIndex = j;
                        bestEntry = _rainForecast.getEntries().get(j);
                    }
                }
            }

            // When no frame matched, the no-rain text explains that there is no forecast, and the
            // mapping is reset to null, so seek labels show the time only.
            if (_frameForecastMapping.isEmpty())
            {
                Log.w(TAG, "Disabling rain forecast because of missing data.");
                _noRainText.setText(R.string.weather_no_rain_forecast_for_location);
                _frameForecastMapping = null;
            }

            // The graph receives one entry per matched frame, in frame order.
            if (!forecastGraphEntries.isEmpty())
            {
                _forecastGraphView.setForecastEntries(forecastGraphEntries);
            }
        }
    }

    /**
     * Counts as rainy when any entry's line height exceeds 0.1. Otherwise the no-rain text is
     * shown.
     */
    private void _updateRainForecast()
    {
        boolean isRainy = false;

        for (RainForecast.Entry rainEntry : _rainForecast.getEntries())
        {
            if (rainEntry.getLineHeight() > 0.1)
            {
                isRainy = true;
            }
        }

        _noRainText.setVisibility(isRainy ? View.GONE : View.VISIBLE);
    }

    private void _initRainChart()
    {
        // The seek bar spans every timestamp with five progress steps each.
        int ticksCount = _weatherTimestamps.getTimes().size();

        _rainScroller.setEnabled(true);
        // For example, 36 timestamps give a max of 179, so progress runs from 0 to 179.
        _rainScroller.setMax(ticksCount * SEEKING_MULTIPLIER - 1);

        // The first label is always the fixed "now" text rather than a formatted time.
        _scrollerTimestamp1.setText(R.string.weather_now);
        // With 36 ticks the other labels use timestamps 35, 17, 10 and 27 (last, ticksCount / 2 -
        // 1, ticksCount / 4 + 1 and ticksCount * 3 / 4).
        _setDateToTimestamp(_weatherTimestamps.getTimes().get(ticksCount - 1), _scrollerTimestamp5);
        _setDateToTimestamp(_weatherTimestamps.getTimes().get(ticksCount / 2 - 1), _scrollerTimestamp3);
        _setDateToTimestamp(_weatherTimestamps.getTimes().get(ticksCount / 4 + 1), _scrollerTimestamp2);
        _setDateToTimestamp(_weatherTimestamps.getTimes().get(ticksCount * 3 / 4), _scrollerTimestamp4);

        _scrollerText.setText(_hourMinuteFormatter.format(_weatherTimestamps.getTimes().get(0).getTimestamp()));

        _rainScroller.setVisibility(View.VISIBLE);
        _scrollerText.setVisibility(View.VISIBLE);
    }

    private void _setDateToTimestamp(WeatherTimestamps.Timestamp timestamp, TextView textView)
    {
        textView.setText(_hourMinuteFormatter.format(timestamp.getTimestamp()));
    }

    /**
     * Creates a region decoder over the whole sprite, so that each frame is decoded alone as a
     * slice, then sizes the map, wires the scroll-driven fade and pause, and starts the animation.
     */
    private void _initializeMapWithStream(InputStream stream, int imageCount)
    {
        if (getView() != null)
        {
            try
            {
                _decoder = BitmapRegionDecoder.newInstance(stream, false);
            }
            catch (IOException ex)
            {
                Toast.makeText(getActivity(), R.string.weather_error_no_map_sprites, Toast.LENGTH_LONG).show();
                return;
            }

            _imageCount = imageCount;
            final View locationBgView = getView().findViewById(R.id.location_bg);
            Bitmap bitmap = _getImageForIndex(0, imageCount, _decoder);
            final ObservableScrollView scrollView = (ObservableScrollView) getView().findViewById(R.id.scroll_view);
            if (scrollView != null)
            {
                // The map is stretched to the scroll view's full height. The initial scroll below
                // hides its upper part.
                _mapView.getLayoutParams().height = scrollView.getHeight();
            }

            _mapView.setImageBitmap(bitmap);
            _mapView.setVisibility(View.VISIBLE);

            if (scrollView != null)
            {
                final int viewWidth = _mapView.getWidth();
                // The aspect ratio of one frame: for example, a 19000 × 500 sprite with 38 frames
                // has 500 × 500 frames, a ratio of 1.0, so a 1080 px wide view gives initialHeight
                // 1080.
                final double aspectRatio = (double) _decoder.getWidth() / (double) imageCount / (double) _decoder.getHeight();
                final int initialHeight = (int) (viewWidth / aspectRatio);
                final int maxHeight = scrollView.getHeight();
                final int overlapHeight = locationBgView.getHeight();

                scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener()
                {
                    private final Runnable _checkRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            _startAnimation();
                        }
                    };

                    @Override
                    public void onScrollChanged(final ObservableScrollView scrollView, int x, int y, int oldx, int oldy)
                    {
                        _mapView.requestLayout();
                        // Past this scroll offset, the location background fades in and the frame
                        // time fades out. For example, with overlap 100, initialHeight 900 and
                        // maxHeight 1600, alpha is 0 at scrollY 1250, 0.5 at 1375 and 1 at 1500.
                        if (scrollView.getScrollY() > maxHeight - initialHeight)
                        {
                            float alpha = 1.0f + 4.0f * ((float) scrollView.getScrollY() / (overlapHeight + initialHeight) - (float) (maxHeight - overlapHeight) / (overlapHeight + initialHeight));
                            locationBgView.setAlpha(Math.max(Math.min(1.0f, alpha), 0.0f));
                            _frameTimeView.setAlpha(Math.max(Math.min(1.0f, 1.0f - alpha), 0.0f));
                        }

                        // Each scroll event pauses the animation and pushes its restart back by
                        // the full interval, so the animation resumes only after scrolling has
                        // been still for 500 ms.
                        _pauseAnimation();
                        _mapHandler.removeCallbacks(_checkRunnable);
                        _mapHandler.postDelayed(_checkRunnable, MAP_ANIMATION_INTERVAL_MS);
                    }
                });
                scrollView.requestLayout();
                // Starts scrolled down by the map's height beyond initialHeight, which is the same
                // offset at which the fade begins.
                scrollView.scrollTo(0, maxHeight - initialHeight);
            }

            // Posts the runnable at once, so frame 1 follows the frame 0 set above without
            // waiting.
            _startAnimation();
        }
    }

    private synchronized void _pauseAnimation()
    {
        if (!_isPaused)
        {
            _isPaused = true;
            // Removing the runnable stops the pending tick. The flag also stops a tick that is
            // already running from reposting itself.
            _mapHandler.removeCallbacks(_updateRunnable);
        }
    }

    private synchronized void _startAnimation()
    {
        if (_isPaused)
        {
            _isPaused = false;
            // Removing before posting keeps at most one pending tick from this method in the
            // queue.
            _mapHandler.removeCallbacks(_updateRunnable);
            _mapHandler.post(_updateRunnable);
        }
    }

    private void _setFrame(int frame)
    {
        // Drawing needs the view, a non-zero frame count and the decoder, all of which exist only
        // after the sprite stream has loaded.
        if (getView() != null && _imageCount != 0 && _decoder != null)
        {
            Bitmap bitmap = _getImageForIndex(frame, _imageCount, _decoder);
            ImageView mapView = (ImageView) getView().findViewById(R.id.map);
            mapView.setImageBitmap(bitmap);
            SeekBar seekBar = (SeekBar) getView().findViewById(R.id.rain_scroller);
            // Moving the thumb here keeps the seek bar and its labels in step with the animated
            // frame.
            _setTimestamp(seekBar, frame, true);
        }
        else
        {
            Log.i(TAG, "Frame not set because not all data is set!");
        }
    }

    private Bitmap _getImageForIndex(int frame, int count, BitmapRegionDecoder decoder)
    {
        // Frame slices are equal widths by integer division. For a 3800 px wide sprite with 38
        // frames, each frame is 100 px and frame 3 covers x 300 to 400. For 3810 px, the last 10
        // px are never shown.
        Rect boundsOfFragment = new Rect(decoder.getWidth() / count * frame, 0, (frame + 1) * (decoder.getWidth() / count), decoder.getHeight());
        BitmapFactory.Options options = new BitmapFactory.Options();
        return decoder.decodeRegion(boundsOfFragment, options);
    }

    private void _showAd(View view)
    {
        ViewGroup adContainerView = (ViewGroup) view.findViewById(R.id.adContainer);
        // Clearing first keeps a new ad view from being stacked on top of any views already in the
        // container.
        adContainerView.removeAllViews();
        Ad ad = ServiceContainer.getInstance().getAdService().getListAdForBuienradar();
        RTLAdView adView = new RTLAdView(getActivity(), ad);
        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adContainerView.addView(adView, adViewParams);
        adView.load();
    }

    @Override
    protected void _onSyncFinished()
    {
        // After a sync, every request is issued again, and each callback overwrites its earlier
        // result.
        _refreshData();
    }
}
