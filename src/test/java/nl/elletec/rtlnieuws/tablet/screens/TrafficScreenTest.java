/*
 * Checks the traffic screen reached through the menu's traffic button, and its load error when the
 * server is down. The first test reads the jam length on the button, follows the started activity,
 * waits for the list's adapter and reads the rows. The second builds the traffic activity straight
 * from an intent inside Screens.offline, so it does not go through the main screen's button.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static nl.elletec.rtlnieuws.tablet.screens.Screens.texts;
import static nl.elletec.rtlnieuws.tablet.screens.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.traffic.TrafficActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Traffic: the menu's traffic button (with the front page's jam length) opens the jams list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TrafficScreenTest {

    @Test
    public void trafficButtonShowsTheJams() throws Exception {
        Activity main = Screens.start();
        Button button = (Button) main.findViewById(R.id.trafficButton);
        // The button shows the front page's jam length, already loaded by the time Screens.start
        // returns.
        assertEquals("42 files", button.getText().toString());
        button.performClick();
        TrafficActivity traffic = Screens.follow(main);
        ListView list = (ListView) traffic.findViewById(R.id.list);
        // The list gets its adapter only once the jams have loaded, so the test waits for it.
        waitFor(() -> list.getAdapter() != null);

        // header and one cell per jam; the jam without a description keeps an empty detail line
        assertEquals(4, list.getAdapter().getCount());
        // Laying the list out creates the row views that texts reads.
        list.layout(0, 0, 800, 2000);
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("3 filemeldingen"));
        assertTrue(texts.toString(), texts.contains("Laatst bijgewerkt om 17-12-2026 08:45"));
        assertTrue(texts.toString(), texts.contains("A2 - Utrecht - Amsterdam"));
        assertTrue(texts.toString(), texts.contains("Tussen Zoetermeer en Gouda 4 km file na een ongeval."));
        // Row 3 is the third jam, built straight from the adapter so its title and detail views
        // can be read by id.
        View last = list.getAdapter().getView(3, null, list);
        assertEquals("A28 - Utrecht - Amersfoort", ((TextView) last.findViewById(R.id.title)).getText().toString());
        // The jam without a description has an empty detail text rather than a placeholder.
        assertEquals("", ((TextView) last.findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void failedFetchShowsTheLoadError() throws Exception {
        Screens.start();
        Screens.offline(() -> {
            // The intent comes from a bare Activity, so only the traffic screen talks to the
            // unreachable server.
            TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class,
                    new Intent(Robolectric.setupActivity(Activity.class), TrafficActivity.class)).setup().get();
            waitFor(() -> traffic.findViewById(R.id.loadError).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, traffic.findViewById(R.id.loadError).getVisibility());
            // After a failed fetch no adapter is set, so the list shows nothing.
            assertEquals(null, ((ListView) traffic.findViewById(R.id.list)).getAdapter());
        });
    }
}
