/*
 * Follows a background article from the drawer into its node screen and checks that the WebView
 * loads the node's HTML from the stub server. It then hands a link to the WebView's client, the
 * way a tap in the page would, and checks that the app's browser activity opens and loads that
 * link. PhoneApp supplies the start, the drawer taps and the building of each started activity.
 * The private find locates the WebView in a window.
 */
package nl.elletec.rtlnieuws.phone.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import nl.elletec.rtlnieuws.phone.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.phone.main.BrowserActivity;
import nl.elletec.rtlnieuws.phone.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** A link in a page of the node content API opens in the app's browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    @Test
    public void linkInANodePageOpensTheBrowser() throws Exception {
        MainActivity main = PhoneApp.start();
        PhoneApp.tapMenu(main, "Achtergrond");
        PhoneApp.waitForText(main, "Zo werkt de nieuwe brug");
        // Waiting for both titles lets the list fill before the absence check below; checking
        // after only one title could pass before every row was built.
        PhoneApp.waitForText(main, "De geschiedenis van het spoor");
        // the item without a timestamp is left out
        assertFalse(PhoneApp.texts(main).contains("Stuk zonder tijdstempel"));
        PhoneApp.tap(main, "Zo werkt de nieuwe brug");
        Activity node = PhoneApp.follow(main);
        assertTrue(node instanceof NodeActivity);
        // Laying the node screen out and idling the looper lets its views be built and its queued
        // work run before the WebView is searched for.
        PhoneApp.layout(node);
        PhoneApp.idle();
        WebView page = find(node.getWindow().getDecorView());
        // The page URL is built from the node id: node 501 loads "/rtlz/nodes/501/html" on the
        // stub server.
        assertEquals(StubServer.url() + "/rtlz/nodes/501/html", shadowOf(page).getLastLoadedUrl());

        // the user taps the page's link: the WebView asks its client
        String link = StubServer.url() + "/webapp/puzzels.html";
        // A true answer means the client takes over the URL instead of the WebView loading it
        // itself; the activity it started is then built with follow.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        Activity browser = PhoneApp.follow(node);
        assertTrue(browser instanceof BrowserActivity);
        assertEquals(link, shadowOf(find(browser.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Searches depth-first in child order and returns the first WebView, or null when the tree
     * holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
