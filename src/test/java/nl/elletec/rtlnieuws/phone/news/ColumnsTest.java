package nl.elletec.rtlnieuws.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.phone.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.page.cell.AbstractCell;
import nl.elletec.rtlnieuws.phone.main.page.cell.ColumnCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The columns section: column cells (by type or by flag), a column opened on the column page with
 * its author's bio, and its links to other items opening them.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnsTest {

    @Test
    public void columnGetsTheColumnPageAndItsLinkOpensTheArticle() throws Exception {
        MainActivity main = PhoneStart.start();
        PhoneStart.tapMenu(main, "Columns");
        List<AbstractCell> cells = PhoneStart.cells(PhoneStart.page(main));
        assertTrue(cells.get(0) instanceof ColumnCell);
        assertTrue(cells.get(2) instanceof ColumnCell);

        cells.get(0).getView().performClick();
        ContentItemActivity column = ArticleTest.open(shadowOf(main).getNextStartedActivityForResult().intent);
        String html = ArticleTest.html(column);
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
        html = ArticleTest.html(ArticleTest.open(shadowOf(main).getNextStartedActivityForResult().intent));
        assertTrue(html, html.contains("Els Bakker") && html.contains("rtlnws365-id=402"));
    }
}
