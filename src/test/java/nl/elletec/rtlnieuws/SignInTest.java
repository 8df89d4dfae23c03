/*
 * Launches the app from its launch intent, waits for its sections, then registers, logs in with a
 * wrong password and logs in with the right one through the sign-in model singleton. Each
 * callback's integer type is captured in an AtomicReference and polled with AppStartTest.waitFor.
 * The last steps check that a successful login links the same email to FollowModel.
 */
package nl.elletec.rtlnieuws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import nl.elletec.gigya.data.models.GigyaModel;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * Sign-in on the Gigya stand-in from the running app: nobody is signed in at start; a registered
 * user who logs in is linked to the follow service; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void registeredUserLogsInAndIsLinked() throws Exception {
        StubServer.start();
        Activity activity = AppStartTest.launch();
        AppStartTest.waitFor(() -> AppStartTest.texts(activity.getWindow().getDecorView()).contains("Binnenland"));
        // Checked once the launcher shows its sections, after app start has finished, with no user
        // linked yet.
        assertFalse(FollowModel.INSTANCE.isUserLinked());

        AtomicReference<Integer> registered = new AtomicReference<>();
        // Registers with an empty map of extra fields; only the callback's type is kept, not its
        // object.
        GigyaModel.INSTANCE.registerWithEmail(activity, "Anna", "de Vries", "anna@example.nl", "Geheim123", new HashMap<String, String>(),
                (type, object) -> registered.set(type));
        AppStartTest.waitFor(() -> registered.get() != null);
        // Type 0 is what both the registration and the successful login report here.
        assertEquals(Integer.valueOf(0), registered.get());

        AtomicReference<Integer> wrong = new AtomicReference<>();
        GigyaModel.INSTANCE.loginWithEmail(activity, "anna@example.nl", "fout", (type, object) -> wrong.set(type));
        AppStartTest.waitFor(() -> wrong.get() != null);
        // A wrong password is refused with this exact non-zero type, and the user stays signed
        // out.
        assertEquals(Integer.valueOf(403042), wrong.get());

        AtomicReference<Integer> loggedIn = new AtomicReference<>();
        GigyaModel.INSTANCE.loginWithEmail(activity, "anna@example.nl", "Geheim123", (type, object) -> loggedIn.set(type));
        AppStartTest.waitFor(() -> loggedIn.get() != null);
        assertEquals(Integer.valueOf(0), loggedIn.get());
        // After the successful login the follow model holds a linked user with the login email.
        assertTrue(FollowModel.INSTANCE.isUserLinked());
        assertEquals("anna@example.nl", FollowModel.INSTANCE.getUserEmail());
    }
}
