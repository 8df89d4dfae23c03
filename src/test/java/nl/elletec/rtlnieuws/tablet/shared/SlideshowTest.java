/*
 * Tests that drive the app under Robolectric at a landscape tablet size, with the stub server
 * answering the content requests. Two tests reach the native slideshow the way a node page does:
 * openFromNodePage posts a "showNode" message over the page's bridge, checks the intent that
 * results, starts the stub server and only then starts the slideshow activity. The third test
 * starts the content item screen directly and finds its slideshow through the fragment manager.
 * Paging is checked by reading the title and summary views right after setCurrentItem, with no
 * idling in between, so the captions are expected to change during that call.
 */
package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.node.ui.NodeFragment;
import nl.elletec.rtllibrary.node.ui.SlideshowActivity;
import nl.elletec.rtlnieuws.contentitem.slideshow.SlideshowFragment;
import nl.elletec.rtlnieuws.tablet.contentitem.ContentItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

/**
 * A native slideshow node, opened from a node page, is loaded from the content API and paged
 * through; an unknown node shows the screen's error. A slideshow item of the news API pages
 * through its slides on the content item screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SlideshowTest {

    @Test
    public void slideshowOpenedFromANodePagePagesThroughItsSlides() throws Exception {
        // The slide texts arrive only after the node has loaded, so the title is polled. The
        // summary is then read without waiting, which means it must already be set by the time the
        // title is.
        SlideshowActivity slideshow = openFromNodePage("501");
        TextView title = (TextView) slideshow.findViewById(R.id.title);
        TextView summary = (TextView) slideshow.findViewById(R.id.summary);
        assertTrue(App.waitFor(() -> "Werk aan het spoor".equals(title.getText().toString())));
        assertEquals("Monteurs herstellen de storing bij Amersfoort.", summary.getText().toString());

        ViewPager pager = (ViewPager) slideshow.findViewById(R.id.pager);
        // Three slides are expected for node 501. Setting pages 1 and 2 then walks to the last
        // one.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("Volle perrons", title.getText().toString());
        pager.setCurrentItem(2);
        // The last slide has no caption.
        assertEquals("Weer op gang", title.getText().toString());
        assertEquals("", summary.getText().toString());
    }

    @Test
    public void unknownSlideshowShowsTheError() throws Exception {
        // The stub server is expected to know no slideshow with guid 599, so loading it fails and
        // the screen shows its error dialog.
        SlideshowActivity slideshow = openFromNodePage("599");
        assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message comes from the activity's own resources, so it matches whatever
        // locale the test runs in.
        assertEquals(slideshow.getString(R.string.cannot_load_application), shadowOf(error).getMessage().toString());
        // Pressing the positive button must close the slideshow. isFinishing is polled because
        // that does not have to happen within the click.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(App.waitFor(slideshow::isFinishing));
    }

    @Test
    public void slideshowItemOfTheNewsApiPagesThroughItsSlides() throws Exception {
        StubServer.start();
        // The main activity serves only as the Context for createIntent. The assertions below
        // depend only on id 601 and the "slideshow" type being shown.
        Activity main = App.launch();
        // The content item screen as an article of a section opens a linked slideshow.
        ContentItemActivity item = App.start(ContentItemActivity.createIntent(main, 601, "slideshow", -1,
                "foreign", "Buitenland", null, "default", null, null, false));
        // The SlideshowFragment is added after the activity starts, so slides() returns null until
        // then and is polled.
        assertTrue(App.waitFor(() -> slides(item) != null));
        View slides = slides(item);
        // These ids come from the app's R, unlike the native slideshow above, which uses the
        // library's R, because the two screens use different layouts.
        TextView title = (TextView) slides.findViewById(nl.elletec.rtlnieuws.R.id.title);
        TextView summary = (TextView) slides.findViewById(nl.elletec.rtlnieuws.R.id.summary);
        assertTrue(App.waitFor(() -> "Hoge golven bij Aberdeen".equals(title.getText().toString())));
        assertEquals("De veerboot bleef in de haven.", summary.getText().toString());

        ViewPager pager = (ViewPager) slides.findViewById(nl.elletec.rtlnieuws.R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("Omgewaaide bomen", title.getText().toString());
        // A slide without a title shows no caption and fades the info box out.
        pager.setCurrentItem(2);
        assertEquals("", summary.getText().toString());
        // Advancing the main looper's clock by one second lets the fade run. The alpha check
        // assumes the fade ends within that time, and it allows a tolerance of 0.01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, slides.findViewById(nl.elletec.rtlnieuws.R.id.infoBox).getAlpha(), 0.01f);
    }

    /**
     * Returns the view of the first SlideshowFragment in the manager, or null if none has been
     * added. A null entry in the fragment list fails instanceof and is skipped. The result can
     * also be null if the fragment's view does not exist yet.
     */
    private static View slides(ContentItemActivity item) {
        for (android.support.v4.app.Fragment fragment : item.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SlideshowFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The node page's "showNode" call for a native slideshow, as the page's script sends it. */
    private static SlideshowActivity openFromNodePage(String guid) throws Exception {
        NodeFragment page = NodePageTest.openPushedArticle();
        WebView web = page.getView().findViewById(R.id.webView);
        // The guid appears twice in the JSON, as "guid" and as the path. For example, "501" gives
        // {"guid":"501","url":"/nodes/501","type":"slideshow","renderType":"native"}.
        NodePageTest.bridge(web).postMessage("showNode",
                "{\"guid\":\"" + guid + "\",\"url\":\"/nodes/" + guid + "\",\"type\":\"slideshow\",\"renderType\":\"native\"}", null);
        // The page has to request SlideshowActivity and pass the guid as the "nodeId" extra. Only
        // then is the captured intent started.
        Intent open = App.next(page.getActivity());
        assertEquals(SlideshowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(guid, open.getStringExtra("nodeId"));
        // The server is started before App.start so that the slideshow's load is answered by it.
        StubServer.start();
        return App.start(open);
    }
}
