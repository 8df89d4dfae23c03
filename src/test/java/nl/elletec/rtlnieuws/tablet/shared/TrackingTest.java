/*
 * Tests of page-view measurements. Both read comScore.getMeasurements(), a static list that lives
 * for the whole JVM and is never cleared in the shown code. So each test first notes the list's
 * size, and views(from) returns only the entries added after that point. The first test launches
 * the main screen and then moves its pager one page. The second opens a pushed node page and posts
 * an "initAnalytics" message over its bridge, just as the page's script would.
 */
package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.comscore.analytics.comScore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.elletec.rtllibrary.node.ui.NodeFragment;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * Page views of the main pager and of a node page reach the measurement SDK (its stand-in keeps
 * them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TrackingTest {

    @Test
    public void eachSectionPageShownIsMeasured() throws Exception {
        StubServer.start();
        // Taken before launch because earlier tests in the same JVM may have added measurements
        // already.
        int before = comScore.getMeasurements().size();
        MainActivity main = (MainActivity) App.launch();
        // Waits until the sections are in the menu and at least one new measurement exists. The
        // first new entry is expected to be the first section page's view.
        assertTrue(App.waitFor(() -> App.texts(main).contains("Binnenland") && views(before).size() > 0));
        Map<String, String> first = views(before).get(0);
        assertEquals("view", first.get("ns_type"));
        assertEquals("binnenland", first.get("rtl_uuid"));
        assertEquals("rtlnieuws.home.1", first.get("rtl_nav"));
        assertEquals("tablet", first.get("rtl_device"));

        // The next page (the first of "Buitenland") is measured under its own section.
        main.getPager().setCurrentItem(1, false);
        assertTrue(App.waitFor(() -> views(before).size() > 1));
        // The latest entry is read rather than index 1, because more than one measurement may have
        // been added since the first.
        Map<String, String> next = views(before).get(views(before).size() - 1);
        assertEquals("buitenland", next.get("rtl_uuid"));
        assertEquals("rtlnieuws.foreign.1", next.get("rtl_nav"));
    }

    @Test
    public void nodePageViewIsMeasuredWithItsPushLabels() throws Exception {
        NodeFragment page = NodePageTest.openPushedArticle();
        WebView web = page.getView().findViewById(nl.elletec.rtllibrary.R.id.webView);
        // Counted after the page has opened, so that any measurements made while opening are left
        // out and only the view from "initAnalytics" is checked.
        int opened = comScore.getMeasurements().size();
        NodePageTest.bridge(web).postMessage("initAnalytics", "{\"view-labels\": {"
                + "\"all\": {\"rtl_nav\": \"rtlnieuws.binnenland.artikel\", \"rtl_uuid\": \"102\"},"
                + "\"push\": {\"comscore\": {\"ns_referrer\": \"notify_102\"}}}}", null);
        assertTrue(App.waitFor(() -> views(opened).size() > 0));
        Map<String, String> view = views(opened).get(0);
        assertEquals("rtlnieuws.binnenland.artikel", view.get("rtl_nav"));
        assertEquals("102", view.get("rtl_uuid"));
        // Opened from a push: the push labels are added.
        assertEquals("notify_102", view.get("ns_referrer"));
    }

    /**
     * Copies the list before taking a sublist, so the result is not backed by the shared static
     * list. Math.min keeps a start past the end from throwing. For example, from 5 with 3 entries
     * gives subList(3, 3), which is empty.
     */
    private static List<Map<String, String>> views(int from) {
        List<Map<String, String>> all = new ArrayList<>(comScore.getMeasurements());
        return all.subList(Math.min(from, all.size()), all.size());
    }
}
