/*
 * Opens the node page from a content item action and checks where its WebView loads from and how
 * its menu leads back to the main screen. open builds the bundle an article teaser sends, with the
 * page currently in the main pager attached, and follows the started activity. The first test
 * reads the loaded URL and the consumer key header from the WebView's shadow. The second clicks
 * the weather button, then hands the resulting intent to a separately built main activity as a new
 * intent, to see what that activity starts next.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static nl.elletec.rtlnieuws.tablet.screens.Screens.find;
import static nl.elletec.rtlnieuws.tablet.screens.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.entity.Page;
import nl.elletec.rtlnieuws.tablet.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * Node page: an article teaser with an HTML address (what the teaser sends) opens the node page,
 * which loads the node from the content API with the app's consumer key; its menu buttons lead
 * back through the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NodeScreenTest {

    @Test
    public void articleTeaserOpensTheNodeFromTheContentApi() throws Exception {
        NodeActivity node = open();
        // The WebView sits somewhere inside the node pager, so it is found by class rather than by
        // id.
        WebView webView = find(node.findViewById(R.id.nodePager), WebView.class);
        // The load does not happen at once; waits until the shadow has recorded a URL.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // The teaser's relative address "/nodes/102/html" is expected under the server's content
        // path, not loaded as it stands.
        assertEquals(StubServer.url() + "/rtlz/nodes/102/html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(ServiceContainer.getInstance().getConfig().getRtlzConsumerKey(),
                shadowOf(webView).getLastAdditionalHttpHeaders().get("x-rtl-rtlz-consumer-key"));
    }

    @Test
    public void weatherButtonOfTheNodePageGoesThroughTheMainScreen() throws Exception {
        NodeActivity node = open();
        node.findViewById(R.id.weatherButton).performClick();
        // The weather button does not open the weather screen itself; it sends an intent to
        // MainActivity.
        Intent back = shadowOf(node).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // the main screen already running gets the intent (CLEAR_TOP, SINGLE_TOP)
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = running.get();
        // Drops whatever the new main activity started during setup, so the read below sees only
        // what newIntent causes.
        shadowOf(main).clearNextStartedActivities();
        // Delivers the intent to the already created activity, as Android does for a running
        // single-top activity, instead of creating a second one.
        running.newIntent(back);
        assertEquals(WeatherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static NodeActivity open() throws Exception {
        MainActivity main = (MainActivity) Screens.start();
        // The page currently shown in the main pager goes into the bundle as the item's page.
        Page page = main.getPagerAdapter().getPageForPosition(main.getPager().getCurrentItem());
        Bundle params = new Bundle();
        params.putString("type", "article");
        params.putString("id", "102");
        params.putInt("contentItem_guid", 102);
        // A relative address; the first test shows the node page joining it to the server's
        // content path.
        params.putString("contentItem_htmlUrl", "/nodes/102/html");
        params.putString("contentItem_type", "article");
        params.putParcelable("contentItem_page", page);
        main.startContentAction(MainActivity.ContentAction.CONTENTITEM, params);
        return Screens.follow(main);
    }
}
