/*
 * Tests FollowSettingsActivity, opened from the main screen's follow button. The reader's account
 * state is set directly on the FollowModel singleton. link unlinks any reader, then links a uid
 * and e-mail; follow subscribes the linked reader to a channel. Both wait until the model's
 * listener reports back and require "ok". The screen fills in asynchronously, so each check waits
 * on the visible texts from Screens.texts before asserting. The last test rebuilds the screen
 * through its ActivityController to check that the signed-out box returns after recreation.
 */
package nl.elletec.rtlnieuws.tablet.screens;

import static nl.elletec.rtlnieuws.tablet.screens.Screens.texts;
import static nl.elletec.rtlnieuws.tablet.screens.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.follow.ui.LinearListView;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.follow.FollowSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Follow settings: the menu's follow button opens them; a linked reader sees what the msgs
 * service holds for them (the count, then the list), and logs out there; signed out, the sign-in
 * button takes the signed-in box's place and opens the sign-in dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class FollowSettingsScreenTest {

    @Test
    public void followButtonShowsTheFollowedItems() throws Exception {
        Screens.start();
        link("uid-tablet-1", "tablet@example.nl");
        follow("story_4711");
        FollowSettingsActivity settings = open();
        // The followed count is shown before the list of followed items is opened.
        waitFor(() -> texts(settings).contains("Je volgt (1)"));
        assertTrue(texts(settings).toString(), texts(settings).contains("Ingelogd als tablet@example.nl"));
        assertTrue(texts(settings).toString(), texts(settings).contains("Je volgt (1)"));

        // the followed items, in blocks by type: the story block opens on a tap
        settings.findViewById(R.id.youFollowButton).performClick();
        // Waits for the story block's header with its count before opening that block.
        waitFor(() -> texts(settings).contains("Stories (1)"));
        openFirstBlock(settings);
        waitFor(() -> texts(settings).contains("Woningmarkt"));
        assertTrue(texts(settings).toString(), texts(settings).contains("Woningmarkt"));
    }

    @Test
    public void logoutReturnsToTheLoginBox() throws Exception {
        Screens.start();
        link("uid-tablet-2", "uit@example.nl");
        FollowSettingsActivity settings = open();
        waitFor(() -> texts(settings).contains("Ingelogd als uit@example.nl"));
        // signed in: the reader's box with their e-mail, no sign-in button
        assertFalse(settings.findViewById(R.id.loginWithGigya).isShown());
        assertTrue(settings.findViewById(R.id.userName).isShown());
        assertEquals("uit@example.nl", Screens.text(settings, R.id.userName));
        settings.findViewById(R.id.logoutButton).performClick();
        waitFor(() -> texts(settings).contains("Log in om onderwerpen te volgen"));
        assertTrue(texts(settings).toString(), texts(settings).contains("Log in om onderwerpen te volgen"));
        // Logging out on the screen also unlinks the reader in the model.
        assertEquals(false, FollowModel.INSTANCE.isUserLinked());

        // signed out: the sign-in button, which opens the sign-in dialog
        View login = settings.findViewById(R.id.loginWithGigya);
        assertTrue(login.isShown());
        assertFalse(settings.findViewById(R.id.userName).isShown());
        login.performClick();
        Screens.follow(settings);
        // The sign-in dialog is recognised by the e-mail field from the gigya library's layout.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(nl.elletec.gigya.R.id.email));
    }

    @Test
    public void remindersListTheFollowedBreakingChannel() throws Exception {
        Screens.start();
        link("uid-tablet-3", "herinner@example.nl");
        follow("binnenland_breaking");
        FollowSettingsActivity settings = open();
        waitFor(() -> texts(settings).contains("Ingelogd als herinner@example.nl"));
        settings.findViewById(R.id.yourRemindersButton).performClick();
        // findViewById returns null until the reminder blocks are built, and openFirstBlock needs
        // a block title to start from.
        waitFor(() -> settings.findViewById(R.id.expandableListTitle) != null);
        openFirstBlock(settings);
        waitFor(() -> texts(settings).contains("Binnenland (breaking)"));
        assertTrue(texts(settings).toString(), texts(settings).contains("Binnenland (breaking)"));
    }

    @Test
    public void settingsComeBackWhenTheScreenIsRecreated() throws Exception {
        Activity main = Screens.start();
        // The follow button starts the settings screen through an intent, and the test builds the
        // screen from that recorded intent.
        main.findViewById(R.id.followButton).performClick();
        ActivityController<FollowSettingsActivity> screen = Robolectric.buildActivity(
                FollowSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> texts(screen.get()).contains("Log in om onderwerpen te volgen"));
        // recreate destroys and rebuilds the activity, and screen.get() then returns the new
        // instance, so the next wait checks the rebuilt screen.
        screen.recreate();
        waitFor(() -> texts(screen.get()).contains("Log in om onderwerpen te volgen"));
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("Log in om onderwerpen te volgen"));
    }

    /** Taps the first block of the list, which opens it. */
    private static void openFirstBlock(Activity settings) {
        // Climbs from the block's title to the ancestor whose parent is the LinearListView. That
        // ancestor is the block row that takes the tap.
        View block = settings.findViewById(R.id.expandableListTitle);
        while (!(block.getParent() instanceof LinearListView)) {
            block = (View) block.getParent();
        }
        block.performClick();
    }

    private static FollowSettingsActivity open() throws Exception {
        Activity main = Screens.main();
        View button = main.findViewById(R.id.followButton);
        // The button must be visible before the tap, so a hidden button fails here instead of
        // silently opening nothing.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return Screens.follow(main);
    }

    private static void link(String uid, String email) throws Exception {
        // Unlinking first lets each test start its link from a signed-out model.
        FollowModel.INSTANCE.unlinkUser();
        AtomicReference<String> done = new AtomicReference<>();
        FollowModel.INSTANCE.linkUserWithGigyaToken(uid, email, listener(done));
        waitFor(() -> done.get() != null);
        // Comparing with "ok" makes a failed link report the model's error message.
        assertEquals("ok", done.get());
    }

    private static void follow(String channel) throws Exception {
        AtomicReference<String> done = new AtomicReference<>();
        FollowModel.INSTANCE.followForCurrentUser(channel, listener(done));
        waitFor(() -> done.get() != null);
        // The channel is followed for whichever reader link last linked.
        assertEquals("ok", done.get());
    }

    private static FollowModel.OnActionListener listener(AtomicReference<String> result) {
        // Success stores "ok" and an error stores its message; callers wait until either one is
        // set.
        return new FollowModel.OnActionListener() {
            public void onActionComplete() { result.set("ok"); }
            public void onActionError(String message) { result.set(message); }
        };
    }
}
