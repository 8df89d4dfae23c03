/*
 * Checks the web app screen: it loads the given URL, takes its title from the category or else the
 * app name, and on back walks the WebView's history before finishing. Both tests open it by a
 * content action whose bundle carries the url, and follow the started activity. webView finds the
 * WebView as the first child of the activity's content view.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;

import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.webapp.WebAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** Web app: a component's "webapp" action opens the app's URL full screen, under its category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class WebAppScreenTest {

    @Test
    public void webappActionOpensItsUrl() throws Exception {
        MainActivity main = (MainActivity) Screens.start();
        Bundle params = new Bundle();
        params.putString("category", "Verkiezingen");
        params.putString("url", StubServer.url() + "/webapp/");
        main.startContentAction(main.getContentAction("webapp"), params);
        WebAppActivity webApp = Screens.follow(main);

        // The bundle's category becomes the activity title.
        assertEquals("Verkiezingen", webApp.getTitle().toString());
        assertEquals(StubServer.url() + "/webapp/", shadowOf(webView(webApp)).getLastLoadedUrl());
    }

    @Test
    public void backWalksTheWebAppsHistoryBeforeClosing() throws Exception {
        MainActivity main = (MainActivity) Screens.start();
        Bundle params = new Bundle();
        params.putString("url", StubServer.url() + "/webapp/");
        main.startContentAction(MainActivity.ContentAction.WEBAPP, params);
        WebAppActivity webApp = Screens.follow(main);
        // Without a category the title falls back to the app name.
        assertEquals(main.getString(nl.elletec.rtlnieuws.R.string.app_name), webApp.getTitle().toString());

        // the page, then a link inside the web app, in the WebView's history
        shadowOf(webView(webApp)).pushEntryToHistory(StubServer.url() + "/webapp/");
        shadowOf(webView(webApp)).pushEntryToHistory(StubServer.url() + "/webapp/?vraag=2");
        // With history left, back calls goBack once and the activity stays open.
        webApp.onBackPressed();
        assertFalse(webApp.isFinishing());
        assertEquals(1, shadowOf(webView(webApp)).getGoBackInvocations());
        // Back at the first entry there is nothing left to go back to, so back finishes the
        // activity.
        webApp.onBackPressed();
        assertTrue(webApp.isFinishing());
    }

    static WebView webView(android.app.Activity activity) {
        // Relies on the web app putting its WebView directly in the content view as its first
        // child, with no id of its own.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
