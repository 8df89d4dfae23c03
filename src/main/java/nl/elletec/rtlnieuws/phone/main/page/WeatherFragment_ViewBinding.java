/*
 * Binds the views of a WeatherFragment layout to the fragment's fields, and clears them again. The
 * constructor looks up each view by id in the given root view and assigns it, checked against the
 * field's type, to the matching field. unbind sets all those fields back to null and can run only
 * once per binding. The fields must be visible to this class, since it writes them directly.
 */
package nl.elletec.rtlnieuws.phone.main.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.contentitem.weather.ForecastGraphView;

public class WeatherFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bound; unbind sets it to null, which marks the binding as cleared.
   */
  private WeatherFragment target;

  /**
   * UiThread marks this constructor for the main thread, where the views are accessed.
   */
  @UiThread
  public WeatherFragment_ViewBinding(WeatherFragment target, View source) {
    this.target = target;
    // Each lookup uses ButterKnife's required-view helper: a missing id or a view of another class
    // makes it throw, and the quoted field description goes into the error message.
    target._24hourReportList = Utils.findRequiredViewAsType(source, R.id.weather_24hours_list, "field '_24hourReportList'", ViewGroup.class);
    target._mapView = Utils.findRequiredViewAsType(source, R.id.map, "field '_mapView'", ImageView.class);
    target._frameTimeView = Utils.findRequiredViewAsType(source, R.id.frame_time, "field '_frameTimeView'", TextView.class);
    target._scrollerText = Utils.findRequiredViewAsType(source, R.id.scroller_text, "field '_scrollerText'", TextView.class);
    target._scrollerTimestamp1 = Utils.findRequiredViewAsType(source, R.id.scroller_timestamp_1, "field '_scrollerTimestamp1'", TextView.class);
    target._scrollerTimestamp2 = Utils.findRequiredViewAsType(source, R.id.scroller_timestamp_2, "field '_scrollerTimestamp2'", TextView.class);
    target._scrollerTimestamp3 = Utils.findRequiredViewAsType(source, R.id.scroller_timestamp_3, "field '_scrollerTimestamp3'", TextView.class);
    target._scrollerTimestamp4 = Utils.findRequiredViewAsType(source, R.id.scroller_timestamp_4, "field '_scrollerTimestamp4'", TextView.class);
    target._scrollerTimestamp5 = Utils.findRequiredViewAsType(source, R.id.scroller_timestamp_5, "field '_scrollerTimestamp5'", TextView.class);
    target._locationTemperature = Utils.findRequiredViewAsType(source, R.id.location_temperature, "field '_locationTemperature'", TextView.class);
    target._locationInput = Utils.findRequiredViewAsType(source, R.id.location_input, "field '_locationInput'", TextView.class);
    target._locationWeatherIcon = Utils.findRequiredViewAsType(source, R.id.location_weather_icon, "field '_locationWeatherIcon'", ImageView.class);
    target._rainScroller = Utils.findRequiredViewAsType(source, R.id.rain_scroller, "field '_rainScroller'", SeekBar.class);
    target._noRainText = Utils.findRequiredViewAsType(source, R.id.no_rain_text, "field '_noRainText'", TextView.class);
    target._weatherReportText = Utils.findRequiredViewAsType(source, R.id.weather_weathertext_text, "field '_weatherReportText'", TextView.class);
    target._expandReport = Utils.findRequiredViewAsType(source, R.id.weather_text_read_more, "field '_expandReport'", TextView.class);
    target._comingHoursHeader = Utils.findRequiredViewAsType(source, R.id.weather_coming_hours_header, "field '_comingHoursHeader'", TextView.class);
    target._expandHourlyForecast = Utils.findRequiredViewAsType(source, R.id.weather_hourly_forecast_show_more, "field '_expandHourlyForecast'", TextView.class);
    // The forecast graph is a custom view, so the layout must declare it as a ForecastGraphView or
    // this type check fails.
    target._forecastGraphView = Utils.findRequiredViewAsType(source, R.id.forecast_graph, "field '_forecastGraphView'", ForecastGraphView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before clearing it, so the fields can still be reset after target
    // is nulled.
    WeatherFragment weatherFragment = target;
    if (weatherFragment == null) {
      // A second unbind call lands here, since the first one left target null.
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      target = null;
      // Clearing the fields stops the fragment from holding on to views after unbind.
      weatherFragment._24hourReportList = null;
      weatherFragment._mapView = null;
      weatherFragment._frameTimeView = null;
      weatherFragment._scrollerText = null;
      weatherFragment._scrollerTimestamp1 = null;
      weatherFragment._scrollerTimestamp2 = null;
      weatherFragment._scrollerTimestamp3 = null;
      weatherFragment._scrollerTimestamp4 = null;
      weatherFragment._scrollerTimestamp5 = null;
      weatherFragment._locationTemperature = null;
      weatherFragment._locationInput = null;
      weatherFragment._locationWeatherIcon = null;
      weatherFragment._rainScroller = null;
      weatherFragment._noRainText = null;
      weatherFragment._weatherReportText = null;
      weatherFragment._expandReport = null;
      weatherFragment._comingHoursHeader = null;
      weatherFragment._expandHourlyForecast = null;
      weatherFragment._forecastGraphView = null;
    }
  }
}
