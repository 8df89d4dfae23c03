package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.comscore.analytics.comScore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.elletec.rtlnieuws.tablet.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** Page views of the main pager reach the measurement SDK (its stand-in keeps them). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TrackingTest {

    @Test
    public void eachSectionPageShownIsMeasured() throws Exception {
        StubServer.start();
        int before = comScore.getMeasurements().size();
        MainActivity main = (MainActivity) App.launch();
        assertTrue(App.waitFor(() -> App.texts(main).contains("Binnenland") && views(before).size() > 0));
        Map<String, String> first = views(before).get(0);
        assertEquals("view", first.get("ns_type"));
        assertEquals("binnenland", first.get("rtl_uuid"));
        assertEquals("rtlnieuws.home.1", first.get("rtl_nav"));
        assertEquals("tablet", first.get("rtl_device"));

        // The next page (the first of "Buitenland") is measured under its own section.
        main.getPager().setCurrentItem(1, false);
        assertTrue(App.waitFor(() -> views(before).size() > 1));
        Map<String, String> next = views(before).get(views(before).size() - 1);
        assertEquals("buitenland", next.get("rtl_uuid"));
        assertEquals("rtlnieuws.foreign.1", next.get("rtl_nav"));
    }

    private static List<Map<String, String>> views(int from) {
        List<Map<String, String>> all = new ArrayList<>(comScore.getMeasurements());
        return all.subList(Math.min(from, all.size()), all.size());
    }
}
