package nl.elletec.rtlnieuws.phone.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.WeatherModel;
import nl.elletec.rtlnieuws.data.model.entity.weather.SearchResult;
import nl.elletec.rtlnieuws.phone.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The weather page of the drawer: report, station, hourly forecast, rain forecast and radar. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {

    @Test
    public void weatherPageShowsTheServersWeather() throws Exception {
        // the user allowed location earlier; the device has no fix, so the page falls back to De Bilt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = PhoneApp.start();
        PhoneApp.tapMenu(main, "Weer");
        PhoneApp.waitForText(main, "De komende uren in De Bilt");
        PhoneApp.waitForText(main, "7°");
        // the report text is its own request too
        PhoneApp.waitForText(main, "Morgen eerst zon, later op de dag regen uit het westen.");
        List<String> texts = PhoneApp.texts(main);
        assertTrue(texts.toString(), texts.contains("Morgen eerst zon, later op de dag regen uit het westen."));
        assertTrue(texts.toString(), texts.contains("De Bilt"));
        // hourly forecast (its own request): four hours, the one with an unknown icon code among them
        android.view.ViewGroup hours = (android.view.ViewGroup) main.findViewById(R.id.weather_24hours_list);
        PhoneApp.waitFor(() -> hours.getChildCount() > 0);
        assertEquals(4, hours.getChildCount());
        // rain is coming, so the no-rain text is hidden; the radar shows a frame of the sprite
        SeekBar scroller = (SeekBar) main.findViewById(R.id.rain_scroller);
        PhoneApp.waitFor(() -> ((ImageView) main.findViewById(R.id.map)).getDrawable() != null && scroller.getMax() != 100);
        assertEquals(View.GONE, main.findViewById(R.id.no_rain_text).getVisibility());
        assertNotNull(((ImageView) main.findViewById(R.id.map)).getDrawable());
        assertEquals(38 * 5 - 1, scroller.getMax());
        // the radar plays its frames; the scroller names each frame's time and the rain expected then
        TextView scrollerText = (TextView) main.findViewById(R.id.scroller_text);
        for (int i = 0; i < 40 && !scrollerText.getText().toString().endsWith("1,2 mm/u"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(scrollerText.getText().toString(), scrollerText.getText().toString().endsWith("1,2 mm/u"));
        // the radar runs on past the rain forecast's last entry; those frames show their time alone
        for (int i = 0; i < 40 && scrollerText.getText().toString().contains("mm/u"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertFalse(scrollerText.getText().toString(), scrollerText.getText().toString().contains("mm/u"));

        PhoneApp.tap(main, main.getString(R.string.weather_weathertext_read_more));
        texts = PhoneApp.texts(main);
        assertTrue(texts.toString(), texts.contains("Morgen begint de dag zonnig.\n\nIn de middag trekt er vanuit het westen regen over het land."));
    }

    @Test
    public void locationSearchAnswersTheMatchingPlaces() throws Exception {
        PhoneApp.start();
        WeatherModel weather = ServiceContainer.getInstance().getWeatherModel();
        List<String> names = new ArrayList<>();
        weather.search("dam", new WeatherModel.Callback<List<SearchResult>>() {
            @Override
            public void success(List<SearchResult> results) {
                for (SearchResult result : results) {
                    names.add(result.getName() + " " + result.getLocation().getLat());
                }
            }

            @Override
            public void error(Throwable t) {
                names.add("error");
            }
        });
        PhoneApp.waitFor(() -> !names.isEmpty());
        assertEquals(List.of("Amsterdam 52.37", "Rotterdam 51.92"), names);
    }

    @Test
    public void withoutAnAnswerTheWeatherPageSaysTheReportCannotBeLoaded() throws Exception {
        MainActivity main = PhoneApp.start();
        StubServer.stop();
        try {
            PhoneApp.tapMenu(main, "Weer");
            PhoneApp.waitForText(main, "Het weerbericht kan niet worden geladen.");
            assertTrue(PhoneApp.texts(main).contains("Het weerbericht kan niet worden geladen."));
        } finally {
            StubServer.start();
        }
    }
}
