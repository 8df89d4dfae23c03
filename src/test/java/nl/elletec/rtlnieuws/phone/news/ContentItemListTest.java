package nl.elletec.rtlnieuws.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.page.ContentItemListFragment;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.AdCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A section's list as the drawer opens it: the first page from the news API with a cell for each
 * kind of item, ads and separators between them, and the next page loaded at the loading row.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentItemListTest {

    @Test
    public void sectionListShowsEachKindOfCellAndLoadsTheNextPage() throws Exception {
        MainActivity activity = PhoneStart.start();
        PhoneStart.tapMenu(activity, "Opmerkelijk");
        Fragment page = PhoneStart.page(activity);
        PhoneStart.waitFor(() -> PhoneStart.adapter(page).getCount() > 0);
        assertTrue(page instanceof ContentItemListFragment);
        // sections of their own type get a header with their title
        assertEquals("Opmerkelijk", PhoneStart.texts(((android.widget.ListView) page.getView().findViewById(R.id.list)).getAdapter().getView(0, null, null)).get(0));

        List<AbstractCell> cells = PhoneStart.cells(page);
        assertEquals(List.of("ContentItemCell", "SeparatorCell", "ContentItemCell", "SeparatorCell", "ColumnCell",
                "AdCell", "SeparatorCell", "QuoteCell", "SeparatorCell", "TweetCell", "SeparatorCell", "PromoCell",
                "SeparatorCell", "BreakingCell", "SeparatorCell", "ContentItemCell", "AdCell", "SeparatorCell",
                "ContentItemCell", "LoadingCell"), kinds(cells));
        List<String> texts = PhoneStart.cellTexts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("Jan de Vries", "Dit is een historische dag voor de regio.",
                "De gedeputeerde", "@rtlnieuws via Twitter", "Lees het dossier woningbouw",
                "Treinen rijden weer tussen Utrecht en Amersfoort", "De mooiste jurken van het gala", "Storm trekt over Schotland")));
        // an item without its timestamp is left out
        assertFalse(texts.contains("Bericht zonder tijdstempel"));
        // no ad is filled: the ad row, once on screen, shows no separator either
        PhoneStart.showAllRows(page);
        AdCell ad = (AdCell) cells.get(5);
        assertEquals(View.GONE, ad.getView().findViewById(R.id.headerContainer).getVisibility());

        // the loading row (built above) asked for the page after the last item
        PhoneStart.waitFor(() -> PhoneStart.cellTexts(PhoneStart.page(activity)).contains("Inflatie daalt verder"));
        List<String> kinds = kinds(PhoneStart.cells(page));
        assertEquals("ContentItemCell", kinds.get(kinds.size() - 1));
        texts = PhoneStart.cellTexts(page);
        assertTrue(texts.toString(), texts.contains("Beurs sluit hoger"));
        // the last item of the first page, sent again, is not shown twice
        assertEquals(1, texts.stream().filter("Storm trekt over Schotland"::equals).count());
    }

    @Test
    public void boulevardListHasItsTopCellsAndStopsLoadingWhenThereIsNoNextPage() throws Exception {
        MainActivity activity = PhoneStart.start();
        PhoneStart.tapMenu(activity, "Boulevard");
        Fragment page = PhoneStart.page(activity);
        assertEquals(List.of("ContentItemCell", "SeparatorCell", "BoulevardListContentItemCell", "SeparatorCell",
                "BoulevardListContentItemCell", "AdCell", "SeparatorCell", "ContentItemCell", "LoadingCell"), kinds(PhoneStart.cells(page)));
        // the server has no page after these: the loading row goes
        PhoneStart.waitFor(() -> !kinds(PhoneStart.cells(page)).contains("LoadingCell"));
        assertEquals("ContentItemCell", kinds(PhoneStart.cells(page)).get(7));
        assertEquals(8, PhoneStart.cells(page).size());
    }

    private static List<String> kinds(List<AbstractCell> cells) {
        List<String> kinds = new ArrayList<>();
        for (AbstractCell cell : cells) {
            kinds.add(cell.getClass().getSimpleName());
        }
        return kinds;
    }
}
