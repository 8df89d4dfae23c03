/*
 * Traffic screen that pairs a WebView map with a list of traffic jams. onCreate sets up the map,
 * which fades out its progress overlay once a page finishes loading. It then asks the shared
 * TrafficModel for data. When data arrives, _loadTrafficData points the map at a sized proxy URL
 * and builds a styled header with the jam count and update time. It fills the list through
 * TrafficJamAdapter. If the fetch returns null, the progress bar is hidden and an error view is
 * shown instead.
 */
package nl.elletec.rtlnieuws.tablet.traffic;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.TrafficModel;
import nl.elletec.rtlnieuws.data.model.entity.Traffic;
import nl.elletec.rtlnieuws.misc.Style;
import nl.elletec.rtlnieuws.tablet.DetailActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TrafficActivity extends DetailActivity {

    /**
     * A single formatter is shared by all instances; the static block pins it to Amsterdam time,
     * so the update time shows Dutch local time whatever the device's zone.
     */
    private static DateFormat _dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm", new Locale("nl"));
    static {
        _dateFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Amsterdam"));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic);

        _setCategoryName("verkeer");

        Style style = Style.get("default");
        _setStyle(style);

        WebView mapView = (WebView)findViewById(R.id.map);
        mapView.getSettings().setSupportZoom(true);
        mapView.getSettings().setBuiltInZoomControls(true);
        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fades the progress wrapper to fully transparent over 600 ms instead of removing
                // it.
                ObjectAnimator.ofFloat(findViewById(R.id.progressBarWrapper), "alpha", 0.f).setDuration(600).start();
            }
        });

        TrafficModel model = ServiceContainer.getInstance().getTrafficModel();
        model.fetchTrafficData(new TrafficModel.FetchCompletionHandler() {
            @Override
            public void onComplete(Traffic trafficData) {
                // The progress bar lookup acts as a guard: if that view cannot be found, neither
                // branch runs and the result is dropped.
                if (trafficData != null && findViewById(R.id.progressBar) != null) {
                    _loadTrafficData(trafficData);
                } else if (trafficData == null && findViewById(R.id.progressBar) != null) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    findViewById(R.id.loadError).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ServiceContainer.getInstance().getTrackerService().trackTrafficView();
    }


    /**
     * Uses the map's current measured size, so if the map has not been laid out yet its width and
     * height are 0. Dividing by density turns pixels into dp; for example, 1024 px at density 2.0
     * becomes 512, and the cast drops any fraction.
     */
    private void _loadTrafficData(Traffic data) {
        WebView mapView = (WebView)findViewById(R.id.map);

        // retrieve size in dp, not px
        int width = (int)(mapView.getWidth() / getResources().getDisplayMetrics().density);
        int height = (int)(mapView.getHeight() / getResources().getDisplayMetrics().density);

        // With a width of 512 and a height of 384 dp this yields the base URL followed by
        // /proxies/routeradar.php?width=512&height=384.
        String format = "%s/proxies/routeradar.php?width=%d&height=%d";
        String baseURL = ServiceContainer.getInstance().getConfig().getBaseURL();
        String URL = String.format(format, baseURL, width, height);
        mapView.loadUrl(URL);

        View header = getLayoutInflater().inflate(R.layout.traffic_header, null);

        TextView titleView = (TextView)header.findViewById(R.id.title);
        titleView.setTypeface(getStyle().trafficTableViewHeaderTitleTextFont);
        titleView.setTextSize(getStyle().trafficTableViewHeaderTitleTextFontSize);
        titleView.setTextColor(getStyle().trafficTableViewHeaderTitleTextColor);
        // The jam count is passed twice: once to choose the singular or plural form, and once as
        // the number inside the text.
        titleView.setText(getResources().getQuantityString(R.plurals.traffic_reports, data.jams.size(), data.jams.size()));

        TextView updatedAtView = (TextView)header.findViewById(R.id.updatedAt);
        updatedAtView.setTypeface(getStyle().trafficTableViewHeaderDateTextFont);
        updatedAtView.setTextSize(getStyle().trafficTableViewHeaderDateTextFontSize);
        updatedAtView.setTextColor(getStyle().trafficTableViewHeaderDateTextColor);
        updatedAtView.setText(getString(R.string.traffic_last_updated, _dateFormatter.format(data.updatedAt)));

        ListView listView = (ListView)findViewById(R.id.list);
        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        listView.addHeaderView(header);
        listView.setAdapter(new TrafficJamAdapter(this, getStyle(), data.jams));
    }
}
