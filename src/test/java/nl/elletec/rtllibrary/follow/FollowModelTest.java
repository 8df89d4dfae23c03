/*
 * Exercises the FollowModel singleton against the stub server's msgs API: linking a user,
 * following, listing subscriptions by tag, unfollowing and reading a follow status, plus the
 * refusal when no user is linked. Each asynchronous call reports to a listener that writes into an
 * AtomicReference, and waitFor polls that reference while draining the main looper. Since INSTANCE
 * is shared between tests, each test unlinks first so that no link state carries over.
 */
package nl.elletec.rtllibrary.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import nl.elletec.rtllibrary.follow.data.entity.FollowSubscription;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * Following channels as the app wires it (FollowModel set up by the Application with the msgs URL
 * of the config), on the msgs API of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowModelTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void linkedUserFollowsListsAndUnfollowsAChannel() throws Exception {
        // Starts from no linked user, whatever an earlier test left in the shared instance.
        FollowModel.INSTANCE.unlinkUser();
        assertFalse(FollowModel.INSTANCE.isUserLinked());

        AtomicReference<String> result = new AtomicReference<>();
        FollowModel.INSTANCE.linkUserWithGigyaToken("uid-1", "lezer@example.nl", listener(result));
        waitFor(result);
        assertEquals("ok", result.get());
        assertTrue(FollowModel.INSTANCE.isUserLinked());
        assertEquals("lezer@example.nl", FollowModel.INSTANCE.getUserEmail());

        // Reset before each action, because waitFor returns as soon as the value is non-null and
        // would otherwise return at once with the previous "ok".
        result.set(null);
        FollowModel.INSTANCE.followForCurrentUser("story_4711", listener(result));
        // The follow's result is not asserted; the listing below, with its one subscription, shows
        // that the follow took effect.
        waitFor(result);

        AtomicReference<FollowSubscription[]> listed = new AtomicReference<>();
        FollowModel.INSTANCE.fetchSubscriptionsWithTags(Collections.singleton("rtlnieuws"), null, null, new FollowModel.OnFetchListListener<FollowSubscription>() {
            public void onFetchComplete(FollowSubscription[] items, boolean hasMore) { listed.set(items); }
            // An error stores an empty array, so the wait ends and the length check fails with 0
            // instead of running out the timeout.
            public void onFetchError(String message) { listed.set(new FollowSubscription[0]); }
        });
        waitFor(listed);
        assertEquals(1, listed.get().length);
        assertEquals("Woningmarkt", listed.get()[0].getName());
        assertEquals("story", listed.get()[0].getType());

        result.set(null);
        FollowModel.INSTANCE.unfollowForCurrentUser("story_4711", listener(result));
        waitFor(result);
        // The cache is cleared between the unfollow and the status fetch; false is the expected
        // status after unfollowing.
        FollowModel.INSTANCE.clearCache();
        AtomicReference<Boolean> status = new AtomicReference<>();
        FollowModel.INSTANCE.fetchStatusForSubscription("story_4711", new FollowModel.OnFetchListener<Boolean>() {
            public void onFetchComplete(Boolean value) { status.set(value); }
            // An error leaves the status null, so waitFor runs its full 10 s before the assertion.
            public void onFetchError(String message) { status.set(null); }
        });
        waitFor(status);
        assertFalse(status.get());
    }

    @Test
    public void withoutALinkedUserFollowingFails() throws Exception {
        FollowModel.INSTANCE.unlinkUser();
        AtomicReference<String> result = new AtomicReference<>();
        FollowModel.INSTANCE.followForCurrentUser("economie", listener(result));
        waitFor(result);
        // Without a linked user the follow fails with this exact message, and no uid is set.
        assertEquals("No user linked", result.get());
        assertNull(FollowModel.INSTANCE.getGigyaUid());
    }

    /**
     * Success maps to "ok" and an error to its message, so one reference holds either outcome for
     * the assertions.
     */
    private static FollowModel.OnActionListener listener(AtomicReference<String> result) {
        return new FollowModel.OnActionListener() {
            public void onActionComplete() { result.set("ok"); }
            public void onActionError(String message) { result.set(message); }
        };
    }

    /**
     * Unlike the player test's version, this one does not fail on a timeout. It returns after 10 s
     * with the value still null and leaves the failure to the assertions.
     */
    private static void waitFor(AtomicReference<?> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
