/*
 * Checks the stock market screen: which template its WebView loads and how the header responds to
 * the data the page's script would hand over. Because that script does not run here, setHeaderData
 * calls the Java object registered under "bridge" directly by reflection, then idles the main
 * looper so the header update is applied. colour reads the first foreground colour span of the
 * header text. Both tests start with Screens.start and follow the activity the stocks action
 * starts.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.stockmarket.StockMarketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Stock market: a component's "stocks" action opens the screen; its page template (JavaScript,
 * which Robolectric's WebView does not run) reads the server's indices and hands the first to the
 * "bridge", which writes the header, coloured by the sign of the change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StockMarketScreenTest {

    @Test
    public void stocksActionOpensTheTemplateAndItsBridgeFillsTheHeader() throws Exception {
        MainActivity main = (MainActivity) Screens.start();
        main.startContentAction(main.getContentAction("stocks"), new Bundle());
        StockMarketActivity stocks = Screens.follow(main);

        WebView webView = (WebView) stocks.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The template is an app asset opened by file URL, not a page fetched from the server.
        assertEquals("file:///android_asset/shared/templates/stockmarket/stockmarket.html", url);
        try (InputStream in = stocks.getAssets().open("shared/templates/stockmarket/stockmarket.html")) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // As the script is not run, the test checks the source for the server path and the
            // bridge call, tying the direct bridge calls below to what the page does.
            assertTrue(page.contains("baseURL + \"/stockmarket\"") && page.contains("bridge.setHeaderData("));
        }

        // the AEX of the server's document, as the page hands it over
        setHeaderData(webView, "AEX", "812,40", "+7,30", "+0,91%", "17:35");
        Spanned header = (Spanned) ((TextView) stocks.findViewById(R.id.pageHeader)).getText();
        // The five fields are joined with five spaces between each pair.
        assertEquals("AEX     812,40     +7,30     +0,91%     17:35", header.toString());
        // A change with a leading "+" is expected to take the up colour.
        assertEquals(stocks.getResources().getColor(R.color.stockMarketUp), colour(header));
    }

    @Test
    public void headerColourFollowsTheChange() throws Exception {
        MainActivity main = (MainActivity) Screens.start();
        // A null bundle is passed here where the first test passed an empty one; the stocks action
        // is expected to open either way.
        main.startContentAction(MainActivity.ContentAction.STOCKS, null);
        StockMarketActivity stocks = Screens.follow(main);
        WebView webView = (WebView) stocks.findViewById(R.id.webView);
        TextView header = (TextView) stocks.findViewById(R.id.pageHeader);

        setHeaderData(webView, "AMX", "901,12", "-3,05", "-0,34%", "17:35");
        // A change with a leading "-" takes the down colour.
        assertEquals(stocks.getResources().getColor(R.color.stockMarketDown), colour((Spanned) header.getText()));
        // an index without a change (empty field) stays black
        setHeaderData(webView, "AScX", "1.020,50", "", "", "17:35");
        // With an empty change the header still carries a colour span, set to black rather than up
        // or down.
        assertEquals(Color.BLACK, colour((Spanned) header.getText()));
    }

    private static void setHeaderData(WebView webView, String... values) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("bridge");
        // The five String parameters must match the bridge method's signature exactly, or
        // NoSuchMethodException fails the test.
        java.lang.reflect.Method method = bridge.getClass().getMethod("setHeaderData", String.class, String.class, String.class, String.class, String.class);
        // Needed when the bridge's class is not public, as invoke would otherwise be refused even
        // on a public method.
        method.setAccessible(true);
        // The varargs array is cast to Object[] so each string becomes its own argument instead of
        // the array being passed as one.
        method.invoke(bridge, (Object[]) values);
        // Any update the bridge posts to the main thread runs here, before the header is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int colour(Spanned text) {
        // Takes the first ForegroundColorSpan over the whole text; a header with none makes the
        // index fail with ArrayIndexOutOfBoundsException.
        return text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }
}
