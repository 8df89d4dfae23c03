/*
 * Drives the horoscope screen from the main screen's detail intent and checks it against the
 * horoscope model and the fixed list of sign labels. Each test starts the server and main screen
 * with Screens.start, then opens the screen through open, which waits for the progress bar to go
 * so the loaded text can be read. The second test switches the server off and on with
 * Screens.offline, so its order of opens matters: a first open with no server, an online open that
 * fetches the signs, then an offline open that must reuse them.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static nl.elletec.rtlnieuws.tablet.screens.Screens.text;
import static nl.elletec.rtlnieuws.tablet.screens.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Gallery;

import java.util.Arrays;
import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Horoscope;
import nl.elletec.rtlnieuws.tablet.horoscope.HoroscopeActivity;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Horoscope: the component's intent opens the signs of the server, today's sign first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HoroscopeScreenTest {

    /**
     * Sign labels in gallery order; the first test indexes into it to find the sign after today's,
     * wrapping from the last back to the first.
     */
    private static final List<String> LABELS = Arrays.asList("Waterman", "Vissen", "Ram", "Stier", "Tweelingen", "Kreeft",
            "Leeuw", "Maagd", "Weegschaal", "Schorpioen", "Boogschutter", "Steenbok");

    @Test
    public void todaysSignIsShownAndAnotherCanBeChosen() throws Exception {
        Screens.start();
        HoroscopeActivity horoscope = open();
        Horoscope today = ServiceContainer.getInstance().getHoroscopeModel().getCurrentHoroscope();
        // Guards that the model's current horoscope covers this moment, so the label checks below
        // test today's sign rather than any sign.
        assertTrue(today.startDate.getTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= today.endDate.getTime());
        assertEquals(today.label, text(horoscope, R.id.label));
        assertEquals(today.description, text(horoscope, R.id.description));

        // the next sign in the gallery (the list wraps round)
        Gallery signs = (Gallery) horoscope.findViewById(R.id.signs);
        // Moves the selection one place on; the label changes only after the main looper runs, so
        // the next line waits for it.
        signs.setSelection(signs.getSelectedItemPosition() + 1);
        waitFor(() -> !today.label.equals(text(horoscope, R.id.label)));
        // Expected label after today's is index plus one modulo 12: if today were "Steenbok"
        // (index 11), (11 + 1) % 12 = 0 gives "Waterman".
        String next = LABELS.get((LABELS.indexOf(today.label) + 1) % LABELS.size());
        assertEquals(next, text(horoscope, R.id.label));
    }

    @Test
    public void failedFetchKeepsTheSignsOfTheLastOneAndWithoutThemShowsTheLoadError() throws Exception {
        Screens.start();
        Screens.offline(() -> {
            // With the server down and no signs fetched yet in this test, the screen has nothing
            // to fall back on and must show the load error.
            HoroscopeActivity first = open();
            assertEquals(View.VISIBLE, first.findViewById(R.id.loadError).getVisibility());
        });
        // This online open fetches the signs that the next offline open is expected to keep.
        open();
        Screens.offline(() -> {
            HoroscopeActivity again = open();
            // Any sign label is accepted, since which one is shown depends on today's date.
            assertTrue(LABELS.contains(text(again, R.id.label)));
            assertEquals(View.GONE, again.findViewById(R.id.loadError).getVisibility());
        });
    }

    private static HoroscopeActivity open() throws Exception {
        MainActivity main = (MainActivity) Screens.main();
        main.startDetailActivity(HoroscopeActivity.createIntent(main));
        HoroscopeActivity horoscope = Screens.follow(main);
        // The progress bar going marks the end of the load, whether it worked or failed, so both
        // tests can read the screen after this.
        waitFor(() -> horoscope.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return horoscope;
    }
}
