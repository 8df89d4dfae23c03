/*
 * Checks following a channel through the article page's JavaScript bridge, with a reader linked to
 * the follow service first. The test links a user through FollowModel, opens the pushed article
 * through NodePageTest and then posts followChannel and unfollowChannel messages on the bridge.
 * After each message it polls the page-side status with following and reads the count of followed
 * channels on a newly opened follow settings screen. following reads its answer from the last
 * javascript: URL the web view shadow recorded.
 */
package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.node.ui.NodeBridgeInterface;
import nl.elletec.rtllibrary.node.ui.NodeFragment;
import nl.elletec.rtlnieuws.tablet.follow.FollowSettingsActivity;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * A signed-in reader follows the article's channel from its page: the msgs service stores the
 * subscription, the follow settings (from the menu) count it, and unfollowing removes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FollowTest {

    @Test
    public void followFromTheArticleIsListedAndUnfollowRemovesIt() throws Exception {
        StubServer.start();
        MainActivity main = (MainActivity) App.launch();
        // "Binnenland" among the texts shows that the front page has synced and been drawn;
        // linking waits until then.
        assertTrue(App.waitFor(() -> App.texts(main).contains("Binnenland")));
        AtomicBoolean linked = new AtomicBoolean();
        // Follow calls need a linked user; the error callback leaves linked false, so the wait
        // below fails the test.
        FollowModel.INSTANCE.linkUserWithGigyaToken("uid-lotte", "lotte@example.nl", new FollowModel.OnActionListener() {
            public void onActionComplete() { linked.set(true); }
            public void onActionError(String message) { }
        });
        assertTrue(App.waitFor(linked::get));

        NodeFragment page = NodePageTest.openPushedArticle(main);
        WebView web = page.getView().findViewById(R.id.webView);
        NodeBridgeInterface bridge = NodePageTest.bridge(web);
        // Before any follow, the stub service reports the channel as not followed.
        assertEquals("false", following(web, bridge));

        bridge.postMessage("followChannel", "{\"channel\":\"binnenland\"}", "follow");
        // Following completes asynchronously, so the status is asked for again until it turns to
        // "true".
        assertTrue(App.waitFor(() -> "true".equals(following(web, bridge))));
        // A new settings screen is opened each time, so its count matches the subscriptions at
        // that moment: "(1)" after the follow and "(0)" after the unfollow.
        Activity settings = followSettings(main);
        assertTrue(App.waitFor(() -> App.texts(settings).contains("Je volgt (1)")));

        bridge.postMessage("unfollowChannel", "{\"channel\":\"binnenland\"}", "unfollow");
        assertTrue(App.waitFor(() -> "false".equals(following(web, bridge))));
        Activity after = followSettings(main);
        assertTrue(App.waitFor(() -> App.texts(after).contains("Je volgt (0)")));
    }

    /** The page asks whether its channel is followed; the answer is the "following" of the callback. */
    private static String following(WebView web, NodeBridgeInterface bridge) {
        // The callback id "status" lets the wait below tell this answer apart from the follow and
        // unfollow callbacks.
        bridge.postMessage("isFollowingChannel", "{\"channel\":\"binnenland\"}", "status");
        try {
            // The wait's result is not checked; if no answer arrives, the replace below leaves the
            // whole URL, which then fails the caller's comparison with "true" or "false".
            App.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:Bridge.invokeOnComplete(\"status\""));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        String url = shadowOf(web).getLastLoadedUrl();
        // Keeps only the word after "following":, so a URL ending in {"following":true}) gives
        // "true".
        return url.replaceFirst(".*\"following\":(\\w+).*", "$1");
    }

    /** The menu's follow button on the main screen opens the follow settings. */
    private static Activity followSettings(MainActivity main) throws Exception {
        // Taps the menu button, checks that it started the follow settings screen and only then
        // starts that screen.
        main.findViewById(nl.elletec.rtlnieuws.R.id.followButton).performClick();
        Intent open = App.next(main);
        assertEquals(FollowSettingsActivity.class.getName(), open.getComponent().getClassName());
        return App.start(open);
    }
}
