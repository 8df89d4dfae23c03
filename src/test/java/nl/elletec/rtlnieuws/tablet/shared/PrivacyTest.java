/*
 * Checks the privacy dialog at startup against the stub terms service. The first test waits for
 * the dialog tagged "intro", checks its text and that it cannot be cancelled, taps agree, and then
 * waits for the dialog to go and for the service to report approval. The second test writes an
 * intro version into the IntroModel preferences before launch and expects approval with no dialog
 * shown. approved asks the terms service afresh on each call, keyed by the advertising id.
 */
package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import nl.elletec.rtlnieuws.PrivacyDialogFragment;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.data.model.TermsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * The privacy statement at the start: shown while the terms service has no approval, approved by
 * the reader's "agree"; a consent given in an earlier app version is turned into an approval
 * without asking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PrivacyTest {

    @Test
    public void statementIsShownUntilTheReaderAgrees() throws Exception {
        StubServer.start();
        AppCompatActivity main = (AppCompatActivity) App.launch();
        // The dialog fragment is added after launch and its view is created after that, so the
        // test waits for both.
        assertTrue(App.waitFor(() -> dialog(main) != null && dialog(main).getView() != null));
        TextView text = (TextView) dialog(main).getView().findViewById(R.id.privacyAgreement);
        // The displayed text is also the failure message, so a mismatch shows what was on screen.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("Privacy en cookies"));
        assertFalse(dialog(main).isCancelable());

        dialog(main).getView().findViewById(R.id.agree).performClick();
        assertTrue(App.waitFor(() -> dialog(main) == null));
        assertTrue(App.waitFor(() -> Boolean.TRUE.equals(approved())));
    }

    @Test
    public void consentOfAnEarlierVersionBecomesAnApproval() throws Exception {
        StubServer.start();
        // Written before launch because the startup check reads it; commit writes it at once
        // instead of in the background.
        RuntimeEnvironment.getApplication().getSharedPreferences("IntroModel", Context.MODE_PRIVATE)
                .edit().putInt("introVersionShown", 1).commit();
        AppCompatActivity main = (AppCompatActivity) App.launch();
        assertTrue(App.waitFor(() -> Boolean.TRUE.equals(approved())));
        assertNull(dialog(main));
        // After the conversion, the earlier-version consent check reads false.
        assertFalse(ServiceContainer.getInstance().getIntroModel().wasConsentDialogShownInEarlyAppVersion());
    }

    private static DialogFragment dialog(AppCompatActivity activity) {
        // Null when no fragment has the tag; a fragment of another class under this tag would make
        // the cast throw.
        return (PrivacyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("intro");
    }

    /** The terms service's answer for this installation (null while it is asked). */
    private static Boolean approved() {
        AtomicReference<Boolean> result = new AtomicReference<>();
        TermsModel terms = ServiceContainer.getInstance().getTermsModel();
        // The answer comes through a callback, so the AtomicReference holds it for the waiting
        // thread.
        terms.getTermsApproval(ServiceContainer.getInstance().getAdvertisingId(), result::set);
        try {
            // The wait's result is not checked: with no answer, approved returns null, which
            // callers treat as not approved.
            App.waitFor(() -> result.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result.get();
    }
}
