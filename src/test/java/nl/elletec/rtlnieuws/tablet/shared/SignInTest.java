/*
 * Checks the sign-in screen from the sign-in library at the points where the app reaches it. The
 * first test opens the pushed article, registers an account and then unlinks the follow user, so a
 * follow message on the bridge brings up the follow popup. The popup's button starts
 * GigyaActivity, whose login dialog is filled first with a wrong password and then with the right
 * one. The second test starts the screen in registration mode from the main screen and fills in
 * its form. Both tests read the library's forms from the latest dialog that Robolectric recorded.
 */
package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import nl.elletec.gigya.R;
import nl.elletec.gigya.data.models.GigyaModel;
import nl.elletec.gigya.ui.GigyaActivity;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;
import nl.elletec.rtllibrary.node.ui.NodeFragment;
import nl.elletec.rtlnieuws.tablet.follow.FollowSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * Sign-in from where the app asks for it: following an article while nobody is signed in shows
 * the follow popup, which opens the Gigya screen; a wrong password shows the screen's error, the
 * right one signs in and the follow settings show the signed-in reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SignInTest {

    @Test
    public void followWhileSignedOutLeadsToTheSignInScreen() throws Exception {
        // openPushedArticle also starts the stub server and launches the app.
        NodeFragment page = NodePageTest.openPushedArticle();
        Activity article = page.getActivity();
        // A reader with an account on the sign-in service, signed out in the app.
        AtomicReference<Integer> registered = new AtomicReference<>();
        // Registers with the stub sign-in service; the status only marks the call as done and is
        // not checked.
        GigyaModel.INSTANCE.registerWithEmail(article, "Bram", "Jansen", "bram@example.nl", "Geheim123",
                new HashMap<String, String>(), (status, response) -> registered.set(status));
        assertTrue(App.waitFor(() -> registered.get() != null));
        // Unlinking after registering leaves the app signed out, whatever registering did.
        FollowModel.INSTANCE.unlinkUser();

        WebView web = page.getView().findViewById(nl.elletec.rtllibrary.R.id.webView);
        NodePageTest.bridge(web).postMessage("followChannel", "{\"channel\":\"binnenland\"}", "cb");
        // The popup is looked up through the application shadow, because it is neither a fragment
        // nor a view of the activity.
        assertTrue(App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.showFollowSettings).performClick();

        Intent open = App.next(article);
        assertEquals(GigyaActivity.class.getName(), open.getComponent().getClassName());
        GigyaActivity signIn = App.start(open);
        // The login form is a dialog the screen shows when it starts, not the activity's own
        // layout.
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.email)).setText("bram@example.nl");
        ((EditText) login.findViewById(R.id.password)).setText("fout");
        login.findViewById(R.id.login).performClick();
        TextView passwordError = (TextView) login.findViewById(R.id.passwordErrorView);
        // The error view only becomes visible once the service has answered, so the test waits for
        // it.
        assertTrue(App.waitFor(() -> passwordError.getVisibility() == View.VISIBLE));
        assertEquals("Het e-mailadres of wachtwoord is onjuist.", passwordError.getText().toString());
        // A failed login leaves the follow user unlinked.
        assertFalse(FollowModel.INSTANCE.isUserLinked());

        ((EditText) login.findViewById(R.id.password)).setText("Geheim123");
        login.findViewById(R.id.login).performClick();
        // The screen finishes after a successful login, and by then the follow user is linked.
        assertTrue(App.waitFor(signIn::isFinishing));
        assertTrue(FollowModel.INSTANCE.isUserLinked());

        // The settings screen is started directly, not through the popup, and should show the
        // signed-in email.
        Activity settings = App.start(new Intent(article, FollowSettingsActivity.class));
        assertTrue(App.waitFor(() -> App.texts(settings).contains("Ingelogd als bram@example.nl")));
    }

    @Test
    public void registrationOnTheSignInScreenClosesIt() throws Exception {
        StubServer.start();
        Activity main = App.launch();
        assertTrue(App.waitFor(() -> App.texts(main).contains("Binnenland")));
        // start only fires the intent; App.next picks it up and App.start runs the activity.
        GigyaActivity.start(main, GigyaActivity.Mode.REGISTRATION, null);
        GigyaActivity register = App.start(App.next(main));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.email)).setText("sanne@example.nl");
        ((EditText) form.findViewById(R.id.password)).setText("Geheim123");
        ((EditText) form.findViewById(R.id.repeatPassword)).setText("Geheim123");
        ((EditText) form.findViewById(R.id.firstName)).setText("Sanne");
        ((EditText) form.findViewById(R.id.lastName)).setText("Bakker");
        form.findViewById(R.id.register).performClick();
        // A completed registration finishes the screen, and its form dialog is then no longer
        // showing.
        assertTrue(App.waitFor(register::isFinishing));
        assertFalse(form.isShowing());
    }
}
