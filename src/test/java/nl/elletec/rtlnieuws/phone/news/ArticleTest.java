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
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.ColumnCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * An article opened from a section's list: the content item screen loads it into its page, its
 * drawer leads back to a section of the main screen; a column gets the column page, and its links
 * to other items open them.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void articleOpensFromTheListAndItsDrawerLeadsBackToASection() throws Exception {
        MainActivity main = PhoneStart.start();
        PhoneStart.tapMenu(main, "Opmerkelijk");
        Fragment page = PhoneStart.page(main);
        PhoneStart.waitFor(() -> PhoneStart.adapter(page).getCount() > 0);
        PhoneStart.cells(page).get(0).getView().performClick();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CONTENTITEM, started.requestCode);
        PhoneStart.controller.pause().stop();
        ContentItemActivity article = open(started.intent);
        String html = html(article);
        assertTrue(html, html.contains("<h1>Nieuwe brug over de IJssel geopend</h1>"));
        assertTrue(html, html.contains("Meer over dit onderwerp volgt later vandaag."));
        assertEquals("Opmerkelijk", article.getTitle().toString());

        PhoneStart.tapMenu(article, "Buitenland");
        assertTrue(article.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        PhoneStart.controller.restart().resume();
        assertTrue(PhoneStart.page(main) instanceof ContentItemListFragment);
        assertEquals("Buitenland", main.getTitle().toString());
    }

    @Test
    public void columnGetsTheColumnPageAndItsLinkOpensTheArticle() throws Exception {
        MainActivity main = PhoneStart.start();
        PhoneStart.tapMenu(main, "Columns");
        List<AbstractCell> cells = PhoneStart.cells(PhoneStart.page(main));
        assertTrue(cells.get(0) instanceof ColumnCell);
        assertTrue(cells.get(2) instanceof ColumnCell);

        cells.get(0).getView().performClick();
        ContentItemActivity column = open(shadowOf(main).getNextStartedActivityForResult().intent);
        String html = html(column);
        assertTrue(html, html.contains("Jan de Vries schrijft elke week over reizen."));
        WebView webView = (WebView) column.findViewById(R.id.webView);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "x-rtl://show-article/102"));
        Intent related = shadowOf(column).getNextStartedActivity();
        assertEquals(ContentItemActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(102, related.getIntExtra("GUID", 0));
        assertEquals("article", related.getStringExtra("TYPE"));
        // the menu choice made further on still reaches the main screen
        assertTrue((related.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        // a column that comes without its URL is shared under the app's own
        cells.get(2).getView().performClick();
        html = html(open(shadowOf(main).getNextStartedActivityForResult().intent));
        assertTrue(html, html.contains("Els Bakker") && html.contains("rtlnws365-id=402"));
    }

    @Test
    public void unknownArticleShowsTheLoadError() throws Exception {
        PhoneStart.start();
        ContentItemActivity article = open(ContentItemActivity.createIntent(RuntimeEnvironment.getApplication(), 999, "article", -1, false));
        PhoneStart.waitFor(() -> article.findViewById(R.id.loadError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, article.findViewById(R.id.loadError).getVisibility());
    }

    private static ContentItemActivity open(Intent intent) {
        return Robolectric.buildActivity(ContentItemActivity.class, intent).setup().get();
    }

    private static String html(Activity activity) throws InterruptedException {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        PhoneStart.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
