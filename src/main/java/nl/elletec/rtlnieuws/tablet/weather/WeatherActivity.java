/*
 * Shows the weather detail screen: a radar map, a short-, mid- and long-term forecast text chosen
 * with radio buttons, and a five-day forecast drawn from an HTML template. onCreate styles the
 * views, loads the map, wires the radio group and starts an asynchronous fetch. When the fetch
 * returns, the result is stored in _weather and both forecast views are filled from it, so
 * _weather must be set before _showForecast and _updateFiveDayForecast read it. onStart logs a
 * view event and puts a fresh ad into the ad container each time the activity starts.
 */
package nl.elletec.rtlnieuws.tablet.weather;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.ad.RTLAdView;
import nl.elletec.rtlnieuws.data.model.TabletWeatherModel;
import nl.elletec.rtlnieuws.data.model.entity.Weather;
import nl.elletec.rtlnieuws.tablet.DetailActivity;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.misc.Template;

public class WeatherActivity extends DetailActivity
{
    /**
     * These constants are used as case labels in _showForecast, and they are also the ids that the
     * radio group passes to onCheckedChanged.
     */
    private static final int FORECAST_TODAY = R.id.forecastTodayButton;
    private static final int FORECAST_MIDTERM = R.id.forecastMidtermButton;
    private static final int FORECAST_LONGTERM = R.id.forecastLongtermButton;
    /**
     * Formats the current time into the tijdid parameter of the map URL in onCreate.
     */
    private static final DateFormat _mapStampFormatter = new SimpleDateFormat("yyyyLdHm");
    /**
     * Gives the short Dutch weekday name for each day in the five-day forecast; the static block
     * pins it to the Amsterdam time zone so the day shown does not depend on the device's zone.
     */
    private static final DateFormat _weekdayFormatter = new SimpleDateFormat("EE", new Locale("nl"));

    static
    {
        _weekdayFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
    }

    /**
     * Stays null until the fetch succeeds; _showForecast then shows an empty description, and
     * _updateFiveDayForecast is only called after this is set.
     */
    private Weather _weather = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.weather);

        _setCategoryName("weer");
        _setStyle(Style.get("default"));
        _setPageHeader(getString(R.string.weather));

        /* Stel de typefaces van de tekstvelden in */
        Typeface titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/Interstate-BoldCondensed.otf");
        float titleTextSize = 23;
        TextView title = (TextView)findViewById(R.id.weatherTitle);
        title.setTypeface(titleTypeface);
        title.setTextSize(titleTextSize);
        title = (TextView)findViewById(R.id.forecastTitle);
        title.setTypeface(titleTypeface);
        title.setTextSize(titleTextSize);

        TextView detailHeader = (TextView)findViewById(R.id.forecastDetailTitle);
        detailHeader.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Interstate-Bold.otf"));

        TextView detailBody = (TextView)findViewById(R.id.forecastDetailDescription);
        detailBody.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Interstate-Light.otf"));

        /* Stel de correcte kaart URL in */
        String mapUrl = "http://www.buienradar.nl/images.aspx?jaar=-3&bliksem=0&voor=&soort=loop1uur1x1&tijdid=" + _mapStampFormatter.format(new Date());
        WebView mapWebView = (WebView)findViewById(R.id.map);
        mapWebView.loadUrl(mapUrl);
        // Returning true consumes every touch, so the map WebView cannot be scrolled or zoomed.
        mapWebView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override public boolean onTouch(View v, MotionEvent e)
            {
                return true;
            }
        });

        WebView fiveDayForecastWebView = (WebView)findViewById(R.id.fiveDayForecast);
        // Touches are consumed here as well, so the five-day forecast stays fixed.
        fiveDayForecastWebView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override public boolean onTouch(View v, MotionEvent e)
            {
                return true;
            }
        });

        RadioGroup forecastRadioGroup = (RadioGroup)findViewById(R.id.forecastGroup);
        forecastRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                _showForecast(checkedId);
            }
        });

        ServiceContainer.getInstance().getTabletWeatherModel().fetchWeatherData(new TabletWeatherModel.FetchCompletionHandler()
        {
            @Override
            public void onComplete(Weather result)
            {
                // The callback only changes the screen if the progress bar is still found in the
                // current layout; if it is missing, neither branch runs, whether or not the fetch
                // succeeded.
                if (result != null && findViewById(R.id.progressBar) != null)
                {
                    /* Het weerbericht is correct opgehaald */
                    _weather = result;
                    // Shows the Today text first, whatever radio button is checked at that moment.
                    _showForecast(FORECAST_TODAY);
                    _updateFiveDayForecast();
                    /* Verberg de loader en toon de detail weer gegevens */
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // Hides the spinner at once and then fades its wrapper to transparent over 600
                    // ms, which uncovers the content beneath it.
                    ObjectAnimator.ofFloat(findViewById(R.id.progressBarWrapper), "alpha", 0.f).setDuration(600).start();
                }
                else if (result == null && findViewById(R.id.progressBar) != null)
                {
                    /*
                     * Er is iets misgegaan bij het ophalen van de weerdata
                     */

                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    findViewById(R.id.loadError).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();

        ServiceContainer.getInstance().getTrackerService().trackWeatherView();

        android.view.ViewGroup adContainer = (android.view.ViewGroup)findViewById(R.id.ad);
        RTLAdView adView = new RTLAdView(this, ServiceContainer.getInstance().getAdService().getListAdForBuienradar());
        // The container is emptied first because onStart runs on every return to the activity;
        // without this, each start would stack another ad view.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.load();
    }


    // Private methods ********************************************************

    /**
     * Toont de titel en beschrijving van de gekozen verwachting.
     */
    private void _showForecast(int forecast)
    {
        String forecastTitle = "";
        String forecastDescription = "";
        // Any id other than the midterm and longterm ones, including -1 from a cleared radio
        // group, falls through to the Today forecast.
        switch (forecast)
        {
            case FORECAST_MIDTERM:
                forecastTitle = getString(R.string.weather_midterm);
                if (_weather != null)
                {
                    forecastDescription = _weather.midterm;
                }
                break;
            case FORECAST_LONGTERM:
                forecastTitle = getString(R.string.weather_longterm);
                if (_weather != null)
                {
                    forecastDescription = _weather.longterm;
                }
                break;
            default:
                forecastTitle = getString(R.string.weather_today);
                if (_weather != null)
                {
                    forecastDescription = _weather.today;
                }
                break;
        }

        TextView detailHeader = (TextView)findViewById(R.id.forecastDetailTitle);
        detailHeader.setText(forecastTitle);

        TextView detailBody = (TextView)findViewById(R.id.forecastDetailDescription);
        detailBody.setText(forecastDescription);
    }
    private void _updateFiveDayForecast()
    {
        try
        {
            final InputStream inStream = getAssets().open("templates/Weather.html");

            Template template = new Template(inStream);
            // Template tags are numbered from 1, so forecast i fills the placeholders named
            // forecast1 through forecastN; for example, the third list entry fills tags such as
            // forecast3.day. The number of entries depends on the size of the list.
            for (int i = 1; i <= _weather.forecasts.size(); i++)
            {
                Weather.Forecast forecast = _weather.forecasts.get(i - 1);
                template.setTag("forecast" + i + ".image", "file:///android_asset/images/weather/" + forecast.icon + ".gif");
                template.setTag("forecast" + i + ".day", _weekdayFormatter.format(forecast.date));
                // The cast drops the fraction rather than rounding, so a minTemp of 12.7 is shown
                // as "12".
                template.setTag("forecast" + i + ".minTemp", String.valueOf((int)forecast.minTemp));
                template.setTag("forecast" + i + ".maxTemp", String.valueOf((int)forecast.maxTemp));
                template.setTag("forecast" + i + ".sunChance", String.valueOf((int)forecast.sunChance));
                template.setTag("forecast" + i + ".rainChance", String.valueOf((int)forecast.rainChance));
                template.setTag("forecast" + i + ".windForce", String.valueOf(forecast.windForce));
                template.setTag("forecast" + i + ".windDirection", forecast.windDirection);
            }

            final WebView webView = (WebView)findViewById(R.id.fiveDayForecast);
            webView.loadDataWithBaseURL("file:///android_asset", template.toString(), "text/html", "UTF-8", null);
        }
        catch (IOException ignored) { }
    }

}
