package nl.elletec.rtlnieuws.tablet.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.data.model.entity.tablet.Section;
import nl.elletec.rtlnieuws.tablet.main.page.PageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The tablet's main pager, from the start against the server stand-in: the section pages of the
 * front page document show each component type with the data the document holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainPagerTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        StubServer.start();
        activity = launch();
        waitFor(() -> activity.getPagerAdapter().getCount() > 3);
    }

    @Test
    public void sectionPagesShowEveryComponentType() throws Exception {
        tapSection("Rubrieken");
        List<String> texts = waitForPageTexts("rubrieken-1", "Moet er een tweede brug komen?");
        assertTrue(texts.toString(), texts.contains("Nieuwe brug over de IJssel geopend"));   // teaser
        assertTrue(texts.toString(), texts.contains("Nieuw"));                                // its banner
        assertTrue(texts.toString(), texts.contains("De mooiste foto's van de week"));        // slideshow
        assertTrue(texts.toString(), texts.contains("Deze brug verbindt de regio."));          // quote
        assertTrue(texts.toString(), texts.contains("@rtlnieuws via Twitter"));               // tweet
        assertTrue(texts.toString(), texts.contains("Stem mee!"));                            // poll
        assertTrue(texts.toString(), texts.contains("Feyenoord"));                            // ranking
        assertEquals("Rubrieken", ((TextView) activity.findViewById(R.id.sectionTitle)).getText().toString());
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.sectionPage)).getText().toString());

        swipeToNextPage();
        texts = waitForPageTexts("rubrieken-2", "Storm in Schotland");
        assertTrue(texts.toString(), texts.contains("Beelden van de opening"));               // live videos
        assertTrue(texts.toString(), texts.contains("Horoscoop Boogschutter") || texts.contains("Horoscoop Steenbok"));
        assertTrue(texts.toString(), texts.contains("Nieuwe brug over de IJssel geopend"));   // wall

        swipeToNextPage();
        texts = waitForPageTexts("rubrieken-3", "Brug bij Deventer");                         // carousel's first slide
        assertTrue(texts.toString(), texts.contains("1 / 3"));

        swipeToNextPage();
        texts = waitForPageTexts("voorkant-1", "Goedemorgen");                                // front cover
        assertTrue(texts.toString(), texts.contains("Nieuwe brug over de IJssel geopend"));

        tapSection("Magazine");
        texts = waitForPageTexts("magazine-1", "Reizen");                                     // magazine teaser
        assertTrue(texts.toString(), texts.contains("Woningbouw"));
    }

    // Helpers

    static MainActivity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps the navigation button of the section with this title. */
    void tapSection(String title) {
        ViewGroup sections = (ViewGroup) activity.findViewById(R.id.sections);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View button = sections.getChildAt(i);
            if (button.getTag() instanceof Section && title.equals(((Section) button.getTag()).title)) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no section button " + title);
    }

    void swipeToNextPage() {
        activity.getPager().setCurrentItem(activity.getPager().getCurrentItem() + 1, false);
        idle();
    }

    /** The fragment showing the page with this id. */
    PageFragment pageFragment(String pageGuid) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageFragment && pageGuid.equals(((PageFragment) fragment).getPage().guid)) {
                return (PageFragment) fragment;
            }
        }
        return null;
    }

    List<String> waitForPageTexts(String pageGuid, String expected) throws InterruptedException {
        waitFor(() -> pageFragment(pageGuid) != null && texts(pageFragment(pageGuid).getView()).contains(expected));
        PageFragment fragment = pageFragment(pageGuid);
        assertNotNull(pageGuid + " not shown", fragment);
        List<String> texts = texts(fragment.getView());
        assertTrue(texts.toString(), texts.contains(expected));
        return texts;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; loads run on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }
}
