/*
 * Checks the weather screen reached through the menu's weather button, and its load error when the
 * server is down. The first test waits for today's forecast text, switches to the long-term
 * forecast with its button and reads the five-day table the screen renders as HTML into a WebView.
 * The second builds the activity straight from an intent inside Screens.offline.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static nl.elletec.rtlnieuws.tablet.screens.Screens.text;
import static nl.elletec.rtlnieuws.tablet.screens.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Weather: the menu's weather button opens the forecast of the server's weather document. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class WeatherScreenTest {

    @Test
    public void weatherButtonShowsTheForecasts() throws Exception {
        Activity main = Screens.start();
        main.findViewById(R.id.weatherButton).performClick();
        WeatherActivity weather = Screens.follow(main);
        // The description fills in only after the forecast has loaded; while it is empty the
        // document has not arrived.
        waitFor(() -> !text(weather, R.id.forecastDetailDescription).isEmpty());

        assertEquals("Vandaag", text(weather, R.id.forecastDetailTitle));
        assertEquals("Vandaag eerst bewolkt, later zon vanuit het westen.", text(weather, R.id.forecastDetailDescription));
        weather.findViewById(R.id.forecastLongtermButton).performClick();
        // The long-term button replaces the text in the same view with no wait, so the switch
        // reads from the document already loaded.
        assertEquals("Volgende week kouder met kans op nachtvorst.", text(weather, R.id.forecastDetailDescription));

        // five days in the page template: weekday, temperatures cut to whole degrees
        String page = shadowOf((WebView) weather.findViewById(R.id.fiveDayForecast)).getLastLoadDataWithBaseURL().data;
        // Temperatures appear as whole degrees in "a° / b°" form, with a minus sign kept, as in
        // "-1° / 5°".
        assertTrue(page, page.contains("<td>do</td>") && page.contains("3° / 8°") && page.contains("-1° / 5°") && page.contains("wind NO 2"));
    }

    @Test
    public void failedFetchShowsTheLoadError() throws Exception {
        Screens.start();
        Screens.offline(() -> {
            WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class,
                    new Intent(Robolectric.setupActivity(Activity.class), WeatherActivity.class)).setup().get();
            // The error appears only once the failed fetch has been handled, so the test waits for
            // it.
            waitFor(() -> weather.findViewById(R.id.loadError).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, weather.findViewById(R.id.loadError).getVisibility());
            // No forecast arrives, so the description stays empty.
            assertEquals("", text(weather, R.id.forecastDetailDescription));
        });
    }
}
