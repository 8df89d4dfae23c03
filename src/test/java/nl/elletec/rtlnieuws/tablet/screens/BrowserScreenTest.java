/*
 * Opens an article's ContentItemActivity for item 102 and then acts as the WebView engine would
 * when the article's page asks for a new window. It calls the article view's
 * WebChromeClient.onCreateWindow with a Message that carries a WebViewTransport. The test expects
 * a BrowserFragment added over the article, whose web view was handed back through that transport.
 * That view's received title must appear in the screen's header, and its back button must remove
 * the fragment.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static nl.elletec.rtlnieuws.tablet.screens.Screens.find;
import static nl.elletec.rtlnieuws.tablet.screens.Screens.text;
import static nl.elletec.rtlnieuws.tablet.screens.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.contentitem.BrowserFragment;
import nl.elletec.rtlnieuws.contentitem.DetailFragment;
import nl.elletec.rtlnieuws.tablet.contentitem.ContentItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Browser: a link of an article that opens a new window (target="_blank") opens the browser over
 * the article; the new window's page and title show in it, its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BrowserScreenTest {

    @Test
    public void newWindowOfAnArticleOpensTheBrowser() throws Exception {
        // Screens.start has to run before Screens.main is used to build the article's intent.
        Screens.start();
        ContentItemActivity article = Robolectric.buildActivity(ContentItemActivity.class,
                ContentItemActivity.createIntent(Screens.main(), 102, "article", -1,
                        "headlines", "Binnenland", null, "default", null, null, false)).setup().get();
        // The article's WebView only exists once the DetailFragment has its view.
        waitFor(() -> detail(article) != null && detail(article).getView() != null);
        WebView articleView = find(detail(article).getView(), WebView.class);

        // what the WebView engine does when the article's page opens a window
        WebView.WebViewTransport transport = articleView.new WebViewTransport();
        Handler handler = new Handler(Looper.getMainLooper());
        // The message targets a main-looper handler and carries the transport as its object, as
        // the engine's message would.
        Message message = Message.obtain(handler, 1, transport);
        WebChromeClient chrome = shadowOf(articleView).getWebChromeClient();
        // Arguments: not a dialog, but a user gesture. true means the client took on the new
        // window.
        assertTrue(chrome.onCreateWindow(articleView, false, true, message));
        // Runs whatever onCreateWindow posted, such as adding the browser fragment, before the
        // browser is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        BrowserFragment browser = browser(article);
        assertNotNull(browser);
        WebView window = (WebView) browser.getView().findViewById(R.id.webView);
        // The browser's own web view must be the one placed in the transport, since that is the
        // view the engine loads the new window into.
        assertSame(window, transport.getWebView());
        shadowOf(window).getWebChromeClient().onReceivedTitle(window, "Verkiezingswijzer");
        assertEquals("Verkiezingswijzer", text(article, R.id.headerTitle));

        browser.getView().findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the back tap and an idle, the fragment is no longer added.
        assertFalse(browser.isAdded());
    }

    private static DetailFragment detail(ContentItemActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailFragment) {
                return (DetailFragment) fragment;
            }
        }
        return null;
    }

    private static BrowserFragment browser(ContentItemActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only an added BrowserFragment counts, so after removal this returns null.
            if (fragment instanceof BrowserFragment && fragment.isAdded()) {
                return (BrowserFragment) fragment;
            }
        }
        return null;
    }
}
