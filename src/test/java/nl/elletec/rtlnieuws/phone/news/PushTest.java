/*
 * Checks how a push reaches the phone app. In the first test the push arrives while the main
 * activity is paused and stopped, and it must post a notification. Launching that notification's
 * saved intent in a fresh MainActivity must start NodeActivity for the pushed item, flagged as a
 * push. In the second test, an intent built by MainActivity.createViewContentItemIntent for a
 * video likewise leads to a node page holding exactly one page.
 */
package nl.elletec.rtlnieuws.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.phone.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.tablet.shared.NodePageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push while the phone app is in the background: its notification opens the article's node page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushWithNoScreenResumedPostsANotificationThatOpensTheArticle() throws Exception {
        PhoneStart.start();
        // Pausing and stopping the controller's activity leaves no screen resumed, which is the
        // case this test covers.
        PhoneStart.controller.pause().stop();
        NodePageTest.push();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification posted, so the test relies on the push being the
        // only one posted since start.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Treinen rijden weer tussen Utrecht en Amersfoort", shadowOf(notification).getContentText());

        // getSavedIntent returns the intent stored in the notification's PendingIntent. The test
        // launches it by hand in a new MainActivity instead of firing the PendingIntent.
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NodeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isPush", false));
        // The node extra carries its id as the string "102", while the push content itself is
        // checked only by its text.
        assertEquals("102", ((Node) open.getParcelableExtra("node")).getId());
    }

    @Test
    public void pushOfAVideoOpensItsNodePage() throws Exception {
        PhoneStart.start();
        // Item 401, its type "video" and false are passed straight to the factory method. The
        // resulting node page's pager must then hold exactly one page.
        Intent launch = MainActivity.createViewContentItemIntent(RuntimeEnvironment.getApplication(), 401, "video", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NodeActivity.class.getName(), open.getComponent().getClassName());
        NodeActivity node = Robolectric.buildActivity(NodeActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) node.findViewById(R.id.nodePager)).getAdapter().getCount());
    }
}
