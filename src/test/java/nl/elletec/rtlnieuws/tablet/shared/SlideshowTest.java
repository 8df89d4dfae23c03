package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.node.ui.NodeFragment;
import nl.elletec.rtllibrary.node.ui.SlideshowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

/**
 * A native slideshow node, opened from a node page, is loaded from the content API and paged
 * through; an unknown node shows the screen's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SlideshowTest {

    @Test
    public void slideshowOpenedFromANodePagePagesThroughItsSlides() throws Exception {
        SlideshowActivity slideshow = openFromNodePage("501");
        TextView title = (TextView) slideshow.findViewById(R.id.title);
        TextView summary = (TextView) slideshow.findViewById(R.id.summary);
        assertTrue(App.waitFor(() -> "Werk aan het spoor".equals(title.getText().toString())));
        assertEquals("Monteurs herstellen de storing bij Amersfoort.", summary.getText().toString());

        ViewPager pager = (ViewPager) slideshow.findViewById(R.id.pager);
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
        SlideshowActivity slideshow = openFromNodePage("599");
        assertTrue(App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(slideshow.getString(R.string.cannot_load_application), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(App.waitFor(slideshow::isFinishing));
    }

    /** The node page's "showNode" call for a native slideshow, as the page's script sends it. */
    private static SlideshowActivity openFromNodePage(String guid) throws Exception {
        NodeFragment page = NodePageTest.openPushedArticle();
        WebView web = page.getView().findViewById(R.id.webView);
        NodePageTest.bridge(web).postMessage("showNode",
                "{\"guid\":\"" + guid + "\",\"url\":\"/nodes/" + guid + "\",\"type\":\"slideshow\",\"renderType\":\"native\"}", null);
        Intent open = App.next(page.getActivity());
        assertEquals(SlideshowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(guid, open.getStringExtra("nodeId"));
        StubServer.start();
        return App.start(open);
    }
}
