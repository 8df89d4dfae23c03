/*
 * Checks the drawer's external rows against the stub server. Tapping Buienradar keeps the user in
 * the app on a weather page, titled after the row and with that row checked. Tapping Teletekst
 * only starts a view intent for a stub URL and changes nothing on screen.
 */
package nl.elletec.rtlnieuws.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.page.WeatherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The menu's external items: Buienradar is shown as the app's own weather page, any other is
 * handed to another app, leaving the page, its title and its checked row as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalMenuItemsTest {

    @Test
    public void buienradarOpensTheWeatherPageAndOtherLinksLeaveTheApp() throws Exception {
        MainActivity activity = PhoneStart.start();
        PhoneStart.tapMenu(activity, "Buienradar");
        assertTrue(PhoneStart.page(activity) instanceof WeatherFragment);
        assertEquals("Buienradar", activity.getTitle().toString());
        ExpandableListView menu = PhoneStart.menu(activity);
        // The flat position is kept so the checked row can be compared again after the Teletekst
        // tap; find returns null for an unknown title, and unboxing that into int would throw.
        int buienradar = PhoneStart.find(menu, "Buienradar");
        assertEquals(buienradar, menu.getCheckedItemPosition());

        PhoneStart.tapMenu(activity, "Teletekst");
        // getNextStartedActivity reads the intent the activity handed off. Its data is whatever
        // base StubServer.url() returns, plus /teletekst.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(StubServer.url() + "/teletekst", intent.getDataString());
        // These repeat the checks above: handing the link to another app must not replace the
        // page, change the title or move the checked row.
        assertTrue(PhoneStart.page(activity) instanceof WeatherFragment);
        assertEquals("Buienradar", activity.getTitle().toString());
        assertEquals(buienradar, PhoneStart.menu(activity).getCheckedItemPosition());
    }
}
