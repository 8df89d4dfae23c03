/*
 * Opens the Boulevard section, taps the share button on its first cell and checks the chooser
 * intent the activity starts, reading the send intent wrapped inside it.
 */
package nl.elletec.rtlnieuws.phone.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.phone.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The share button of a section's top item opens the system chooser with its title and URL. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void topItemShareButtonOpensTheChooser() throws Exception {
        MainActivity activity = PhoneStart.start();
        PhoneStart.tapMenu(activity, "Boulevard");
        Fragment page = PhoneStart.page(activity);
        // The list loads off the main thread, so the test waits until the unwrapped adapter has
        // rows before reading cell 0.
        PhoneStart.waitFor(() -> PhoneStart.adapter(page).getCount() > 0);
        // the first item is the section's top-large item
        PhoneStart.cells(page).get(0).getView().findViewById(R.id.shareGeneric).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("RTL Nieuws: Zangeres kondigt tournee aan", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject is the title with an "RTL Nieuws: " prefix. The text is the bare title, a
        // blank line, then the item's URL on the stub server's base, here for item 901.
        assertEquals("Zangeres kondigt tournee aan\n\n" + StubServer.url() + "/nieuws/901", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
