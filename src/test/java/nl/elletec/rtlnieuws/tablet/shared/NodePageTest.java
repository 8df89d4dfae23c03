/*
 * Exercises the article node page that a push opens. openPushedArticle launches the app, delivers
 * a push through push, taps the in-app popup and returns the NodeFragment found by
 * nodePageOpenedBy; FollowTest and SignInTest reuse it together with bridge. The tests then post
 * messages through the page's JavaScript interface, as the page's script would. They check the
 * native views built inside the web view, the URL and header of the page load, and the
 * notification posted when no screen is resumed. push finds its listener by resolving the receive
 * intent, so it follows the service the manifest registers.
 */
package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.gcm.GcmListenerService;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.node.ui.NodeBridgeInterface;
import nl.elletec.rtllibrary.node.ui.NodeFragment;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.tablet.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * A push opens its article as a node page of the content API; the page's native elements (an
 * embedded slideshow loaded from the content API, an ad slot) are built when the page asks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NodePageTest {

    @Test
    public void pushOpensTheArticleAsANodePage() throws Exception {
        NodeFragment page = openPushedArticle();
        WebView web = page.getView().findViewById(R.id.webView);
        // The page loads item 102 from the push under the stub server's /rtlz content path, and
        // the consumer key goes along as an extra header on that load.
        assertEquals(StubServer.url() + "/rtlz/nodes/102/html", shadowOf(web).getLastLoadedUrl());
        assertEquals("stub-consumer-key", shadowOf(web).getLastAdditionalHttpHeaders().get("x-rtl-rtlz-consumer-key"));
        // The push also hides the breaking item it names.
        assertEquals(102, ServiceContainer.getInstance().getSettings().getLastDismissedBreakingNewsId());
    }

    @Test
    public void embeddedSlideshowIsLoadedFromTheContentApi() throws Exception {
        NodeFragment page = openPushedArticle();
        WebView web = page.getView().findViewById(R.id.webView);
        // The callback id cb1 shows up later in the invokeOnComplete URL, which is how the page
        // learns that the element is ready.
        bridge(web).postMessage("initNativeElement", "{\"type\":\"slideshow\",\"url\":\"/nodes/501\"}", "cb1");
        // The slideshow views are added inside the web view; findViewById returns null until the
        // content API's answer has built them, which is why the wait checks for null.
        assertTrue(App.waitFor(() -> web.findViewById(R.id.number) != null
                && "1 van 3".equals(((TextView) web.findViewById(R.id.number)).getText().toString())));
        TextView caption = web.findViewById(R.id.titleAndSummary);
        assertEquals("Werk aan het spoor\nMonteurs herstellen de storing bij Amersfoort.", caption.getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:Bridge.invokeOnComplete(\"cb1\""));

        // Back from the first slide wraps to the last one, which has no caption.
        web.findViewById(R.id.pagerPrev).performClick();
        // Index 2 is the third of three slides, so going back from the first slide reaches the
        // last one.
        assertEquals(2, ((ViewPager) web.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("3 van 3", ((TextView) web.findViewById(R.id.number)).getText().toString());
        // The caption joins title and summary with a newline, so a slide with only a title still
        // ends in "\n".
        assertEquals("Weer op gang\n", caption.getText().toString());
    }

    @Test
    public void adSlotAsksForAnAdAndReportsNoFillToThePage() throws Exception {
        NodeFragment page = openPushedArticle();
        WebView web = page.getView().findViewById(R.id.webView);
        // An ad element is described by adUnitID, validSizes, contentURL and extra targeting
        // parameters instead of a type; the two sizes listed are expected as two ad sizes on the
        // view.
        bridge(web).postMessage("initNativeElement", "{\"adUnitID\":\"/0000/rtlnieuws/artikel\",\"validSizes\":[\"300x250\",\"320x50\"],"
                + "\"contentURL\":\"" + StubServer.url() + "/nieuws/102\",\"additionalParameters\":{\"section\":\"binnenland\"}}", "cb2");
        // The test waits for the cb2 callback, which reaches the page even though no ad is filled.
        assertTrue(App.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:Bridge.invokeOnComplete(\"cb2\"")));
        // find walks the web view's child views, because the ad view is added inside the web view.
        PublisherAdView ad = find(web, PublisherAdView.class);
        assertNotNull(ad);
        assertEquals("/0000/rtlnieuws/artikel", ad.getAdUnitId());
        assertEquals(2, ad.getAdSizes().length);
    }

    @Test
    public void pushWithNoScreenResumedPostsANotificationThatOpensTheArticle() throws Exception {
        StubServer.start();
        // The main screen was left: no screen is resumed.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        push();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted; its content text is the push's "text" field.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Treinen rijden weer tussen Utrecht en Amersfoort", shadowOf(notification).getContentText());
        // The content intent is a PendingIntent; starting the intent it saved leads to the same
        // node page as the in-app tap does.
        Activity main = App.start(shadowOf(notification.contentIntent).getSavedIntent());
        WebView web = nodePageOpenedBy(main).getView().findViewById(R.id.webView);
        assertEquals(StubServer.url() + "/rtlz/nodes/102/html", shadowOf(web).getLastLoadedUrl());
    }

    /** The in-app notification of a push, tapped on the main screen. */
    static NodeFragment openPushedArticle() throws Exception {
        StubServer.start();
        AppCompatActivity main = (AppCompatActivity) App.launch();
        assertTrue(App.waitFor(() -> App.texts(main).contains("Binnenland")));
        return openPushedArticle(main);
    }

    static NodeFragment openPushedArticle(AppCompatActivity main) throws Exception {
        push();
        // The popup only exists after the push handling has added it to the main screen, so the
        // test waits for it.
        assertTrue(App.waitFor(() -> main.findViewById(nl.elletec.rtlnieuws.R.id.breakingNewsPopup) != null));
        assertTrue(App.texts(main).contains("Treinen rijden weer tussen Utrecht en Amersfoort"));
        main.findViewById(nl.elletec.rtlnieuws.R.id.breakingNewsPopup).performClick();
        return nodePageOpenedBy(main);
    }

    /** A push message on article 102, handed to the listener that the manifest registers for pushes. */
    @SuppressWarnings("unchecked")
    public static void push() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the receive action within the app's own package gives the listener class the
        // manifest registers, without naming it here.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        // The unchecked cast is why the method suppresses the warning; the resolved name must be a
        // Service subclass.
        Class<? extends Service> listener = (Class<? extends Service>) Class.forName(
                context.getPackageManager().resolveService(receive, 0).serviceInfo.name);
        Bundle data = new Bundle();
        data.putString("text", "Treinen rijden weer tussen Utrecht en Amersfoort");
        data.putString("CONTENT_ITEM_GUID", "102");
        data.putString("CONTENT_ITEM_TYPE", "article");
        ((GcmListenerService) Robolectric.buildService(listener).create().get()).onMessageReceived("000000000000", data);
    }

    /** The node page that the given screen opened for the push. */
    private static NodeFragment nodePageOpenedBy(Activity screen) throws Exception {
        Intent open = App.next(screen);
        assertEquals(NodeActivity.class.getName(), open.getComponent().getClassName());
        // The isPush extra marks the node screen as one opened from a push.
        assertTrue(open.getBooleanExtra("isPush", false));
        NodeActivity node = App.start(open);
        // The fragment, its view and the first load can each lag behind the activity's start; a
        // last loaded URL that is not null shows that the page has begun loading.
        assertTrue(App.waitFor(() -> nodeFragment(node) != null && nodeFragment(node).getView() != null
                && shadowOf((WebView) nodeFragment(node).getView().findViewById(R.id.webView)).getLastLoadedUrl() != null));
        return nodeFragment(node);
    }

    static NodeBridgeInterface bridge(WebView web) {
        // The page registers its bridge under "bridgeInterface"; the shadow hands back that
        // object, so tests call postMessage on it directly, since no JavaScript runs.
        return (NodeBridgeInterface) shadowOf(web).getJavascriptInterface("bridgeInterface");
    }

    private static NodeFragment nodeFragment(AppCompatActivity activity) {
        // Returns the first NodeFragment, or null, so that nodePageOpenedBy can keep waiting for
        // it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NodeFragment) {
                return (NodeFragment) fragment;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first with children in order and returns the first match, or null when
        // the tree holds none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
