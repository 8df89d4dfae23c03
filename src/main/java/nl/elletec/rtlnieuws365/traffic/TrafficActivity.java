/*
 * Shows the traffic detail screen: a zoomable map page and a list of traffic jams below a header
 * that gives the number of reports and when the data was last updated. onCreate sets up the map
 * WebView and starts an asynchronous fetch, and a successful result goes to _loadTrafficData. That
 * method fills the map template and builds the list. The WebViewClient hides the loader once the
 * map page has finished loading, and onStart logs a view event and loads the ad.
 */
package nl.elletec.rtlnieuws365.traffic;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws365.R;
import nl.elletec.rtlnieuws365.ServiceContainer;
import nl.elletec.rtlnieuws365.ad.AdView;
import nl.elletec.rtlnieuws365.ad.AdViewLoader;
import nl.elletec.rtlnieuws365.data.model.TrafficModel;
import nl.elletec.rtlnieuws365.data.model.entity.Traffic;
import nl.elletec.rtlnieuws365.detail.DetailActivity;
import nl.elletec.rtlnieuws365.misc.Style;
import nl.elletec.rtlnieuws365.misc.Template;

public class TrafficActivity extends DetailActivity
{
    /**
     * Formats the update time as digits in day-month-year order, in the Amsterdam time zone.
     */
    private static DateFormat _dateFormatter = new SimpleDateFormat("dd-MM-yyyy", new Locale("nl"));

    static
    {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.traffic);

        _setCategoryName("verkeer");
        _setStyle(Style.get("default"));
        _setHeaderSectionTitle(getString(R.string.traffic));

        WebView mapView = (WebView)findViewById(R.id.map);
        mapView.getSettings().setSupportZoom(true);
        mapView.getSettings().setBuiltInZoomControls(true);
        mapView.getSettings().setUseWideViewPort(true);
        mapView.getSettings().setLoadWithOverviewMode(true);

        /*
        Manueel de breedte aangevuld volgens volgende breedte = hoogte waarde * 1689.0 / 2011.0
        */
        mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            // The listener removes itself on the first layout, so the width is set only once, from
            // the height at that time.
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                view.removeOnLayoutChangeListener(this);
                // Keeps the map at a 1689:2011 width-to-height ratio; for example, a height of
                // 1000 gives floor(1000 / 2011 * 1689) = 839 pixels of width.
                view.getLayoutParams().width = (int) Math.floor((view.getHeight() / 2011.) * 1689.) + 0;
                view.requestLayout();
            }
        });

        // The loader stays visible until a page finishes loading in the map view, which happens
        // after _loadTrafficData loads the filled template.
        mapView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                ObjectAnimator.ofFloat(findViewById(R.id.progressBarWrapper), "alpha", 0.0f).setDuration(600).start();
            }
        });

        ServiceContainer.getInstance().getTrafficModel().fetchTrafficData(new TrafficModel.FetchCompletionHandler()
        {
            @Override
            public void onComplete(Traffic traffic)
            {
                // If the progress bar is no longer found in the layout, the result is ignored.
                if (traffic != null && findViewById(R.id.progressBar) != null)
                {
                    _loadTrafficData(traffic);
                }
                else if (traffic == null && findViewById(R.id.progressBar) != null)
                {
                    /*
                    Er is iets misgegaan bij het ophalen van de verkeersdata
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

        ServiceContainer.getInstance().getTrackerService().trackTrafficView();

        AdView adView = (AdView)findViewById(R.id.ad);
        AdViewLoader.load(adView, "traffic", this);
    }

    // Private methods ********************************************************

    /**
     * Toont alle verkeer gegevens.
     */
    private void _loadTrafficData(Traffic traffic)
    {
        try
        {
            InputStream inStream = getAssets().open("templates/Traffic.html");
            Template template = new Template(inStream);

            // The template is the only place the overlay URL reaches the page; if the asset cannot
            // be opened, the IOException is swallowed, the map stays empty and the list is still
            // built.
            template.setTag("mapOverlayUrl", traffic.mapOverlayUrl);

            WebView webView = (WebView)findViewById(R.id.map);
            webView.loadDataWithBaseURL(
                    "file:///android_asset",
                    template.toString(),
                    "text/html",
                    "UTF-8",
                    null);
        }
        catch (IOException ignored) { }

        // Toon header in lijst
        View header = getLayoutInflater().inflate(R.layout.traffic_header, null);

        TextView title = (TextView)header.findViewById(R.id.title);
        title.setTypeface(getStyle().trafficTableViewHeaderTitleTextFont);
        title.setTextSize(getStyle().trafficTableViewHeaderTitleTextFontSize);
        title.setTextColor(getStyle().trafficTableViewHeaderTitleTextColor);
        // The plural form is chosen by the jam count, and the count is also passed as the format
        // argument.
        title.setText(getResources().getQuantityString(
                R.plurals.traffic_reports,
                traffic.jams.size(),
                traffic.jams.size()));

        TextView date = (TextView)header.findViewById(R.id.updatedAt);
        date.setTypeface(getStyle().trafficTableViewHeaderDateTextFont);
        date.setTextSize(getStyle().trafficTableViewHeaderDateTextFontSize);
        date.setTextColor(getStyle().trafficTableViewHeaderDateTextColor);
        date.setText(getString(R.string.traffic_last_updated, _dateFormatter.format(traffic.updatedAt)));

        // Toont alle verkeer data in een lijst
        ListView list = (ListView)findViewById(R.id.list);
        // The header is added before setAdapter, which older Android versions require for a
        // ListView.
        list.addHeaderView(header);
        list.setAdapter(new TrafficJamAdapter(this, getStyle(), traffic.jams));
    }
}
