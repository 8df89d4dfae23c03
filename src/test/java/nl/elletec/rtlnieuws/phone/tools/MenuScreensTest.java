/*
 * Each test starts the phone app with PhoneApp.start and reaches one screen from the drawer or the
 * options menu, then checks what that screen shows or starts. Screens opened by an intent are
 * built with PhoneApp.follow. The mail test only inspects the chooser intent and its wrapped send
 * intent. The first test resets the shared FollowModel.INSTANCE before starting. The generic find
 * walks a window's views for the first one of a given class.
 */
package nl.elletec.rtlnieuws.phone.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import java.util.List;

import nl.elletec.gigya.ui.GigyaActivity;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.Settings;
import nl.elletec.rtlnieuws.phone.follow.FollowSettingsActivity;
import nl.elletec.rtlnieuws.phone.main.AboutActivity;
import nl.elletec.rtlnieuws.phone.main.MainActivity;
import nl.elletec.rtlnieuws.phone.main.SettingsActivity;
import nl.elletec.rtlnieuws.tablet.webapp.WebAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Screens reached from the drawer and the overflow menu: follow settings, web app, settings, about, mail. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void followSettingsFromTheDrawerAskToLogInAndOpenTheLoginScreen() throws Exception {
        // Unlinking first puts the shared FollowModel in the logged-out state that the login
        // prompt below expects.
        FollowModel.INSTANCE.unlinkUser();
        MainActivity main = PhoneApp.start();
        PhoneApp.tapMenu(main, "Mijn RTL Nieuws");
        Activity follow = PhoneApp.follow(main);
        assertTrue(follow instanceof FollowSettingsActivity);
        PhoneApp.waitForText(follow, "Log in om onderwerpen te volgen");

        follow.findViewById(R.id.loginWithGigya).performClick();
        // The login activity is not built. Instead, the user is linked directly on the model
        // below, and the follow screen that is already open has to pick that change up.
        Intent login = shadowOf(follow).getNextStartedActivity();
        assertEquals(GigyaActivity.class.getName(), login.getComponent().getClassName());

        FollowModel.INSTANCE.linkRTLidUser("uid-31", "anna@example.nl", null);
        // The screen updates after the link arrives, so waitForText lays it out and polls until
        // the new text is shown.
        PhoneApp.waitForText(follow, "Ingelogd als anna@example.nl");
        assertTrue(PhoneApp.texts(follow).contains("Ingelogd als anna@example.nl"));
    }

    @Test
    public void webAppItemOpensItsPage() throws Exception {
        MainActivity main = PhoneApp.start();
        PhoneApp.tapMenu(main, "Puzzels");
        Activity webApp = PhoneApp.follow(main);
        assertTrue(webApp instanceof WebAppActivity);
        WebView webView = find(webApp.getWindow().getDecorView(), WebView.class);
        assertEquals(StubServer.url() + "/webapp/puzzels.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void settingsKeepTheChosenTextSize() throws Exception {
        MainActivity main = PhoneApp.start();
        // clickMenuItem dispatches the options item to the activity the same way a tap on it
        // would.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = PhoneApp.follow(main);
        assertTrue(settings instanceof SettingsActivity);
        // On a first open the button1 radio is checked. After "Klein" is chosen, the reopened
        // screen has button2 checked instead.
        assertTrue(((RadioButton) settings.findViewById(android.R.id.button1)).isChecked());

        PhoneApp.tap(settings, "Klein");
        // getFontSize returns the passed NORMAL only when nothing is stored, so getting SMALL
        // proves the tap saved the choice at once.
        assertEquals(Settings.FontSize.SMALL, ServiceContainer.getInstance().getSettings().getFontSize(Settings.FontSize.NORMAL));
        // Finishing and reopening through the menu makes the second screen read the saved size
        // rather than reuse the first instance's state.
        settings.finish();

        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity again = PhoneApp.follow(main);
        assertTrue(((RadioButton) again.findViewById(android.R.id.button2)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndThePrivacyStatement() throws Exception {
        MainActivity main = PhoneApp.start();
        // Waiting for the terms model's approval HTML lets the about screen have its privacy text
        // to show when it opens.
        PhoneApp.waitFor(() -> ServiceContainer.getInstance().getTermsModel().getApprovalHtml() != null);
        shadowOf(main).clickMenuItem(R.id.action_about);
        Activity about = PhoneApp.follow(main);
        assertTrue(about instanceof AboutActivity);
        List<String> texts = PhoneApp.texts(about);
        // The expected line is the app name from resources plus " 3.16.1". Passing
        // texts.toString() as the message lists every shown text on failure.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.app_name) + " 3.16.1"));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Privacy en cookies")));
    }

    @Test
    public void mailOpensTheChooserForAMailToTheNewsroom() throws Exception {
        MainActivity main = PhoneApp.start();
        shadowOf(main).clickMenuItem(R.id.action_mail);
        // The mail action starts a chooser. The test reads the send intent wrapped in EXTRA_INTENT
        // instead of starting anything.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Mail de redactie", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@news.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * type.isInstance also matches subclasses. The search goes depth-first in child order and
     * returns null when nothing matches.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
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
