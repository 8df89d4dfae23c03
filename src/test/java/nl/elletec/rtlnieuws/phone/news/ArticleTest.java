/*
 * Walks the phone UI from the main screen: PhoneStart starts MainActivity, opens a section from
 * the menu and clicks the list's first cell. The intent started for a result is replayed into a
 * ContentItemActivity, whose page HTML, title and related items are checked. Tapping a menu entry
 * in the article finishes it, and its result is handed back to the main screen, which must switch
 * to that section. A second test opens an unknown guid and expects the load error view.
 */
package nl.elletec.rtlnieuws.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.phone.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.page.ContentItemListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * An article opened from a section's list: the content item screen loads it into its page with its
 * related items below it; its drawer leads back to a section of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void articleOpensFromTheListAndItsDrawerLeadsBackToASection() throws Exception {
        MainActivity main = PhoneStart.start();
        PhoneStart.tapMenu(main, "Opmerkelijk");
        Fragment page = PhoneStart.page(main);
        PhoneStart.waitFor(() -> PhoneStart.adapter(page).getCount() > 0);
        // The click waits until the section's adapter has at least one item.
        PhoneStart.cells(page).get(0).getView().performClick();

        // The main screen starts the item for a result, and the request code confirms it was the
        // content-item request.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CONTENTITEM, started.requestCode);
        // The main activity is paused and stopped while the article is in front; it is restarted
        // after its result is delivered.
        PhoneStart.controller.pause().stop();
        // Robolectric does not launch started activities by itself, so the recorded intent is used
        // to build the article.
        ContentItemActivity article = open(started.intent);
        String html = html(article);
        assertTrue(html, html.contains("<h1>Nieuwe brug over de IJssel geopend</h1>"));
        assertTrue(html, html.contains("Meer over dit onderwerp volgt later vandaag."));
        // The article screen's title is the section it was opened from, not the article's own
        // title.
        assertEquals("Opmerkelijk", article.getTitle().toString());
        // its related items below it, each opening its own item
        View related = article.findViewById(R.id.relatedContentItemsView);
        // The related items are listed in this order, read as texts of the related view.
        assertEquals(List.of("Treinen rijden weer tussen Utrecht en Amersfoort", "Kabinet presenteert plannen voor woningbouw"), PhoneStart.texts(related));

        // Choosing a section in the article's drawer finishes the article with a result for the
        // main screen.
        PhoneStart.tapMenu(article, "Buitenland");
        assertTrue(article.isFinishing());
        // Hands the article's result code and intent to the main activity, as the system would on
        // return.
        shadowOf(main).receiveResult(started.intent, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        PhoneStart.controller.restart().resume();
        assertTrue(PhoneStart.page(main) instanceof ContentItemListFragment);
        assertEquals("Buitenland", main.getTitle().toString());
        // Waits until the Buitenland section's items have loaded before checking another one of
        // them.
        PhoneStart.waitFor(() -> PhoneStart.cellTexts(PhoneStart.page(main)).contains("Verkiezingen in Duitsland"));
        assertTrue(PhoneStart.cellTexts(PhoneStart.page(main)).contains("Storm trekt over Schotland"));

        // the article again: a related item opens as an item of its own
        ContentItemActivity again = open(started.intent);
        // The call waits until the page has loaded before the related cell is clicked.
        html(again);
        again.findViewById(R.id.relatedContentItemsView).findViewById(R.id.relatedCell).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(ContentItemActivity.class.getName(), next.getComponent().getClassName());
        // Guid 102 belongs to the first related item, the train article that the other ArticleTest
        // loads by that guid.
        assertEquals(102, next.getIntExtra("GUID", 0));
    }

    @Test
    public void unknownArticleShowsTheLoadError() throws Exception {
        PhoneStart.start();
        ContentItemActivity article = open(ContentItemActivity.createIntent(RuntimeEnvironment.getApplication(), 999, "article", -1, false));
        PhoneStart.waitFor(() -> article.findViewById(R.id.loadError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, article.findViewById(R.id.loadError).getVisibility());
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and loading are
     * running on return.
     */
    static ContentItemActivity open(Intent intent) {
        return Robolectric.buildActivity(ContentItemActivity.class, intent).setup().get();
    }

    static String html(Activity activity) throws InterruptedException {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // The page is put into the WebView with loadDataWithBaseURL, so the HTML is read from the
        // last data passed there once it is non-null.
        PhoneStart.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
