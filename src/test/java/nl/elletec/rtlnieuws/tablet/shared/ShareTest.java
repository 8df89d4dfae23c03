/*
 * Opens article pages in ContentItemActivity and drives their share links. Robolectric runs no
 * script, so each page's HTML is read back from the web view's last loadDataWithBaseURL.
 * runShareLink finds a link's actionInterface.share call with Jsoup and a regex, unescapes its
 * quoted arguments and calls share on the registered Java object by reflection. The first test
 * reaches the article through the main pager's "Rubrieken" section and the live videos grid, then
 * checks the chooser and the Twitter intent. The second test opens an item with an apostrophe in
 * its title directly.
 */
package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.contentitem.ContentItemActivity;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.main.MainPagerTest;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * Sharing from an article page opened from a component: the page's share links hand the article's
 * title and URL to the system chooser; the Twitter link, with no Twitter app installed, opens the
 * web intent of Twitter. A title's quote is escaped in the links' script.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShareTest {

    @Test
    public void articlePageShareLinksOpenTheChooserAndTheTwitterWebIntent() throws Exception {
        StubServer.start();
        MainActivity main = (MainActivity) App.launch();
        // More than three pages means the sections have loaded, so tapping a section and moving
        // one page on can work.
        assertTrue(App.waitFor(() -> main.getPagerAdapter().getCount() > 3));
        MainPagerTest.tapSection(main, "Rubrieken");
        // The live videos component sits one page after the "Rubrieken" section.
        main.getPager().setCurrentItem(main.getPager().getCurrentItem() + 1, false);
        // The live videos component: its third item is an article.
        assertTrue(App.waitFor(() -> main.findViewById(R.id.moreVideosGrid) != null
                && ((GridView) main.findViewById(R.id.moreVideosGrid)).getAdapter().getCount() > 2));
        ((GridView) main.findViewById(R.id.moreVideosGrid)).performItemClick(null, 2, 0);
        Intent open = App.next(main);
        assertEquals(ContentItemActivity.class.getName(), open.getComponent().getClassName());
        Activity article = App.start(open);
        WebView web = (WebView) article.findViewById(R.id.webView);
        // Article pages are loaded as HTML data and not as a URL, so a recorded
        // loadDataWithBaseURL shows that the page is ready.
        assertTrue(App.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));

        runShareLink(web, "generic");
        // The generic link starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = App.next(article);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The subject puts a prefix before the title; the text is the title, a blank line, then
        // the article URL.
        assertEquals("RTL Nieuws: Treinen rijden weer tussen Utrecht en Amersfoort", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Treinen rijden weer tussen Utrecht en Amersfoort\n\n" + StubServer.url() + "/nieuws/102",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The device has one app that shares text, a mail app.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "nl.example.mail";
        mail.activityInfo.name = "nl.example.mail.ComposeActivity";
        // The only registered text-sharing app is not a Twitter app, so the Twitter link falls
        // back to a web intent whose text parameter holds the title, a space, a newline and the
        // URL.
        shadowOf(article.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        runShareLink(web, "twitter");
        Intent tweet = App.next(article);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        Uri uri = tweet.getData();
        assertEquals("twitter.com", uri.getHost());
        assertEquals("Treinen rijden weer tussen Utrecht en Amersfoort \n" + StubServer.url() + "/nieuws/102", uri.getQueryParameter("text"));
    }

    @Test
    public void aTitleWithAnApostropheIsEscapedInTheShareLinks() throws Exception {
        StubServer.start();
        Activity main = App.launch();
        // Opens item 203 directly, skipping the main pager; its title contains an apostrophe.
        Activity article = App.start(ContentItemActivity.createIntent(main, 203, "article", -1,
                "foreign", "Buitenland", null, "default", null, null, false));
        WebView web = (WebView) article.findViewById(R.id.webView);
        assertTrue(App.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        // the call as the page's script sees it, its entities decoded
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Jsoup decodes HTML entities in attribute values, so the onclick reads as the page's
        // script would see it, with the quote escaped by a backslash.
        String onclick = Jsoup.parse(html).select("a[onclick*=generic]").attr("onclick");
        // The Java literal "\\'" is a backslash followed by a quote, which is the escaped form
        // expected in the script.
        assertTrue(onclick, onclick.contains("actionInterface.share('Oma\\'s fietstocht', "));

        runShareLink(web, "generic");
        Intent send = App.next(article).getParcelableExtra(Intent.EXTRA_INTENT);
        // The unescape in runShareLink turns \' back into ', so the subject shows a plain
        // apostrophe.
        assertEquals("RTL Nieuws: Oma's fietstocht", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Finds the share link of this type in the page the web view loaded and makes its call on the
     * registered "actionInterface", as the page's script does (Robolectric runs no JavaScript).
     */
    private static void runShareLink(WebView web, String type) throws Exception {
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        Matcher call = null;
        // When several links match, the last one wins.
        for (Element link : Jsoup.parse(html).select("a[onclick]")) {
            // The type must be the last quoted argument: for share('T', 'U', 'generic'), group 1
            // is 'T', 'U', 'generic'.
            Matcher found = Pattern.compile("actionInterface\\.share\\((.*'" + type + "')\\)").matcher(link.attr("onclick"));
            if (found.find()) {
                call = found;
            }
        }
        assertNotNull("no " + type + " share link in " + html, call);
        List<String> args = new ArrayList<>();
        // Matches single-quoted strings that may hold backslash escapes: 'Oma\'s fietstocht'
        // yields Oma\'s fietstocht, and the replace then drops the backslash before any character,
        // giving Oma's fietstocht.
        Matcher arg = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(call.group(1));
        while (arg.find()) {
            args.add(arg.group(1).replaceAll("\\\\(.)", "$1"));
        }
        Object bridge = shadowOf(web).getJavascriptInterface("actionInterface");
        // share is looked up with three String parameters, so a link that yields a different
        // number of arguments makes invoke throw IllegalArgumentException.
        Method share = bridge.getClass().getMethod("share", String.class, String.class, String.class);
        // setAccessible lets the call through even when the bridge's class is not public.
        share.setAccessible(true);
        share.invoke(bridge, args.toArray());
        // Idles so that activities share posted to the main thread are started before the caller
        // reads the next intent.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
