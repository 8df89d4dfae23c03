/*
 * Drives the phone start page against the stub server and inspects its list cell by cell. The
 * first test gathers each cell's class name and visible texts into two lists and checks the row
 * order. It then taps the section footer and waits for that section's list to load. The second
 * test pauses and resumes the activity and compares the ad cell at the same index before and
 * after. The third switches to the latest-news tab and back again through the top-news tab.
 */
package nl.elletec.rtlnieuws.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.page.ContentItemListFragment;
import nl.elletec.rtlnieuws.phone.main.page.HeadlinesFragment;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.AdCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.TopNewsSectionFooterCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start page: the top news of the front page's overview, one cell per kind of row; its footer
 * and its "latest news" tab lead on to a section's list.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesTest {

    @Test
    public void topNewsShowsTheOverviewAndItsFooterOpensTheSection() throws Exception {
        // start only returns once the drawer holds the Sport row, and page idles the looper, so
        // the start page can be read here without a further wait.
        MainActivity activity = PhoneStart.start();
        Fragment page = PhoneStart.page(activity);
        assertTrue(page instanceof HeadlinesFragment);
        List<AbstractCell> cells = PhoneStart.cells(page);
        List<String> kinds = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (AbstractCell cell : cells) {
            kinds.add(cell.getClass().getSimpleName());
            // PhoneStart.texts collects only visible views and stops at hidden groups, so text in
            // a hidden part of a cell never reaches the containsAll check below.
            texts.addAll(PhoneStart.texts(cell.getView()));
        }
        // the first item of the first section is the photo; a section without a header gets a spacer
        assertEquals(List.of("TopNewsSectionHeaderCell", "TopNewsPhotoCell", "TopNewsItemCell",
                "TopNewsSectionHeaderCell", "TopNewsItemCell", "TopNewsItemCell",
                "AdCell",
                "TopNewsSectionHeaderCell", "TopNewsVideoBannerCell", "TopNewsVideoItemCell", "TopNewsVideoFooterCell",
                "TopNewsSectionHeaderCell", "ColumnCell",
                "TopNewsSpacerCell", "PromoCell",
                "TopNewsSectionHeaderCell", "TopNewsItemCell", "TopNewsItemCell", "TopNewsSectionFooterCell",
                "TopNewsSectionHeaderCell", "TopNewsItemCell", "TopNewsItemCell"), kinds);
        assertTrue(texts.toString(), texts.containsAll(List.of("Binnenland", "Nieuwe brug over de IJssel geopend",
                "Brug bij Deventer geopend", "Meer video", "Jan de Vries", "Lees het dossier woningbouw", "Meer sport")));
        // the overview's entry of an unknown type is left out
        assertFalse(texts.contains("Peiling"));

        // The footer is found by the index of its kind in the list built above. If that kind were
        // absent, indexOf would give -1 and get would throw.
        TopNewsSectionFooterCell footer = (TopNewsSectionFooterCell) cells.get(kinds.indexOf("TopNewsSectionFooterCell"));
        footer.getView().performClick();
        // The section's list loads on another thread, so waitFor runs the main looper until this
        // sports headline shows up. The assertion after it repeats the same condition once the
        // wait has returned.
        PhoneStart.waitFor(() -> PhoneStart.cellTexts(PhoneStart.page(activity)).contains("Schaatsers openen seizoen"));
        assertTrue(PhoneStart.cellTexts(PhoneStart.page(activity)).contains("Schaatsers openen seizoen"));
        assertTrue(PhoneStart.page(activity) instanceof ContentItemListFragment);
        assertEquals("Sport", activity.getTitle().toString());
    }

    @Test
    public void comingBackToTheTopNewsShowsItsNewlyRequestedAds() throws Exception {
        MainActivity activity = PhoneStart.start();
        Fragment page = PhoneStart.page(activity);
        List<AbstractCell> cells = PhoneStart.cells(page);
        // The loop leaves ad pointing at the last AdCell in the list. With no AdCell, ad stays
        // null, indexOf gives -1 and the lookup below throws.
        AbstractCell ad = null;
        for (AbstractCell cell : cells) {
            ad = cell instanceof AdCell ? cell : ad;
        }

        // on resume the page fills its list again, with new ads
        PhoneStart.controller.pause().resume();

        // assertNotSame compares object identity. The cell now at the old ad's index must be a
        // different object from the one read before the pause and resume.
        assertNotSame(ad, PhoneStart.cells(page).get(cells.indexOf(ad)));
    }

    @Test
    public void latestNewsTabShowsTheHeadlinesSectionAsAList() throws Exception {
        MainActivity activity = PhoneStart.start();
        // The tab button lives in the start page's own view. The new page only appears once the
        // fragment change has run, so the test waits rather than asserting at once.
        PhoneStart.page(activity).getView().findViewById(R.id.live_news).performClick();
        PhoneStart.waitFor(() -> PhoneStart.page(activity) instanceof ContentItemListFragment);
        Fragment page = PhoneStart.page(activity);
        assertTrue(page instanceof ContentItemListFragment);
        List<String> texts = PhoneStart.cellTexts(page);
        assertTrue(texts.toString(), texts.contains("Kabinet presenteert plannen voor woningbouw"));
        // and back through the other tab
        page.getView().findViewById(R.id.top_news).performClick();
        assertTrue(PhoneStart.page(activity) instanceof HeadlinesFragment);
    }
}
