/*
 * Launches the app, then replaces the main screen's content with a bare ViewPager fed by
 * IntroPagerAdapter, so only the adapter's pages are on screen. Each of the four pages is selected
 * without scrolling, and the looper is idled so the pager lays its pages out. shownImages then
 * collects the drawable resource ids of the pager's current children and compares them with the
 * expected ones.
 */
package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtlnieuws.IntroPagerAdapter;
import nl.elletec.rtlnieuws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** The intro pager of the running app pages through the flavor's four intro images. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class IntroTest {

    @Test
    public void pagesThroughTheTabletIntroImages() throws Exception {
        StubServer.start();
        Activity main = App.launch();
        ViewPager pager = new ViewPager(main);
        pager.setId(android.view.View.generateViewId());
        main.setContentView(pager);
        pager.setAdapter(new IntroPagerAdapter());
        assertEquals(4, pager.getAdapter().getCount());

        int[] images = {R.drawable.tablet_intro_1, R.drawable.tablet_intro_2, R.drawable.tablet_intro_3, R.drawable.tablet_intro_4};
        for (int page = 0; page < images.length; page++) {
            // false turns off the smooth scroll, so the page switches at once.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shownImages(pager).contains(images[page]));
        }
        // Pages far from the current one are taken out again.
        assertEquals(2, pager.getChildCount());
    }

    private static List<Integer> shownImages(ViewPager pager) {
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each child is taken to be an ImageView; the drawable shadow gives the resource id
            // the drawable was made from, which is compared with the R.drawable ids.
            images.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return images;
    }
}
