/*
 * Drives the tablet app under Robolectric against the stub server and checks the breaking-news
 * banner inside the main screen's BreakingNewsFragment. The first test closes the banner and
 * checks that the settings store the closed item's id. It then runs one more sync and waits for
 * that sync's listener before checking that the banner stays hidden. The second test taps the
 * banner and follows the intents from the main screen on to the node page. Both tests start the
 * stub server before launching, because the launch's sync reads from it.
 */
package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.elletec.rtllibrary.node.data.entity.Node;
import nl.elletec.rtlnieuws.BreakingNewsFragment;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.SyncManager;
import nl.elletec.rtlnieuws.tablet.contentitem.NodeActivity;
import nl.elletec.rtlnieuws.tablet.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The breaking-news banner: the front page's breaking item appears after the sync; dismissed, it
 * stays away on the next sync; a tap opens the item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BreakingNewsTest {

    /**
     * Title of the breaking item in the stub data; shown matches on it, so a visible banner with
     * other text does not count.
     */
    private static final String TITLE = "Kabinet presenteert plannen voor woningbouw";

    @Test
    public void bannerAppearsAndStaysAwayOnceDismissed() throws Exception {
        StubServer.start();
        AppCompatActivity main = (AppCompatActivity) App.launch();
        // The banner only fills in after the launch's sync, so the test waits instead of checking
        // at once.
        assertTrue(App.waitFor(() -> shown(main)));

        banner(main).findViewById(R.id.close).performClick();
        // Moves the main looper's clock on by a second, so that work the close button posted with
        // a delay runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown(main));
        // 103 is the breaking item's id in the stub data, the same id the tap test finds in the
        // intent extra; once stored, later syncs can leave that item out.
        assertEquals(103, ServiceContainer.getInstance().getSettings().getLastDismissedBreakingNewsId());

        // The next sync brings the same item again: the banner stays away.
        AtomicBoolean synced = new AtomicBoolean();
        // Both finish and error mark the sync as done, so a failing sync ends the wait instead of
        // letting it run out.
        ServiceContainer.getInstance().getSyncManager().addListener(new SyncManager.Listener() {
            public void onSyncStart() { }
            public void onSyncFinished() { synced.set(true); }
            public void onSyncError() { synced.set(true); }
        });
        // The listener is added before the sync starts, so its finish cannot be missed.
        ServiceContainer.getInstance().getSyncManager().sync();
        assertTrue(App.waitFor(synced::get));
        assertFalse(shown(main));
    }

    @Test
    public void tapOnTheBannerOpensTheItem() throws Exception {
        StubServer.start();
        AppCompatActivity main = (AppCompatActivity) App.launch();
        assertTrue(App.waitFor(() -> shown(main)));

        banner(main).findViewById(R.id.banner).performClick();
        // The banner does not open the node page itself: it starts the main screen again with the
        // item's id, here 103, as an extra.
        Intent open = App.next(main);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(103, open.getIntExtra("CONTENT_ITEM_GUID", -1));

        // The main screen handles it as it handles a push: the item's node page opens.
        MainActivity opened = App.start(open);
        // Started with that intent, the main screen opens NodeActivity for the item, the same path
        // a push takes.
        Intent node = App.next(opened);
        assertEquals(NodeActivity.class.getName(), node.getComponent().getClassName());
        assertEquals("/nodes/103/html", ((Node) node.getParcelableExtra("node")).getUrl());
        // Opening the item hides the banner through posted work; idling lets that work run before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shown(main));
    }

    /** The banner is on screen with the breaking item's title (the page may show it too). */
    private static boolean shown(AppCompatActivity activity) {
        // isShown also needs every ancestor to be visible, so a banner inside a hidden container
        // counts as not shown.
        View banner = banner(activity);
        return banner.isShown() && App.texts(banner).contains(TITLE);
    }

    private static View banner(AppCompatActivity activity) {
        // Searches the fragments the support manager holds right now and fails the test, instead
        // of returning null, when none is a BreakingNewsFragment.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BreakingNewsFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no breaking news fragment");
    }
}
