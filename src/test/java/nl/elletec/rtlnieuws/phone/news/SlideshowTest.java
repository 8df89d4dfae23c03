/*
 * Drives the phone app from its start through the "Boulevard" section to the slideshow screen and
 * checks the title and caption each slide shows. It also checks that a node id the server does not
 * know ends in an error dialog whose button closes the screen. Both tests begin with
 * PhoneStart.start(). The second builds the slideshow intent by hand, with the container's basic
 * params and a "nodeId" extra, instead of reaching it through the list.
 */
package nl.elletec.rtlnieuws.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.node.ui.SlideshowActivity;
import nl.elletec.rtlnieuws.phone.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A slideshow tapped in a section's list opens the slideshow screen on the node from the content
 * API; paging shows each slide's title and caption.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    @Test
    public void slideshowFromTheListShowsItsSlides() throws Exception {
        MainActivity main = PhoneStart.start();
        PhoneStart.tapMenu(main, "Boulevard");
        Fragment page = PhoneStart.page(main);
        // the third row: the slideshow in the boulevard's top list
        PhoneStart.cells(page).get(4).getView().performClick();
        // The tap only records the started intent. The test checks its target class and then
        // builds the activity from that same intent, so the extras the list row put in reach the
        // slideshow.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), intent.getComponent().getClassName());

        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, intent).setup().get();
        TextView title = (TextView) slideshow.findViewById(R.id.title);
        TextView caption = (TextView) slideshow.findViewById(R.id.summary);
        // The slides load asynchronously, so the test waits for the first title before reading the
        // views. Asserting at once could see an empty title.
        PhoneStart.waitFor(() -> "De rode jurk".equals(title.getText().toString()));
        assertEquals("De rode jurk", title.getText().toString());
        assertEquals("Gedragen door de winnares van de avond.", caption.getText().toString());
        ViewPager pager = (ViewPager) slideshow.findViewById(R.id.pager);
        // Three pages in the adapter means the stubbed node has three slides, so index 1 below is
        // the second slide.
        assertEquals(3, pager.getAdapter().getCount());

        // a slide without a caption shows none
        pager.setCurrentItem(1);
        // The page change runs through the main looper, so idling lets the title and caption
        // update before they are read.
        PhoneStart.idle();
        assertEquals("De blauwe jurk", title.getText().toString());
        // An empty text rather than the first slide's caption shows that the caption view is reset
        // for each slide.
        assertEquals("", caption.getText().toString());
    }

    @Test
    public void unknownSlideshowShowsAnErrorThatClosesTheScreen() throws Exception {
        PhoneStart.start();
        Intent intent = new Intent();
        // The intent gets the same basic params the container adds to intents, so the node id is
        // what sets this start apart.
        nl.elletec.rtlnieuws.ServiceContainer.getInstance().addBasicParamsToIntent(intent);
        intent.putExtra("nodeId", "999");
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, intent).setup().get();
        // The dialog appears only after the failed load returns, hence the wait instead of reading
        // the latest dialog at once.
        PhoneStart.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PhoneStart.idle();
        // isFinishing is true only once finish has been called, which proves the positive button's
        // handler closes the screen.
        assertTrue(slideshow.isFinishing());
    }
}
