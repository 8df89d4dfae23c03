/*
 * Asks the TermsModel from ServiceContainer whether the privacy terms are approved, accepts them,
 * then asks again until the answer is true. approval() turns the callback into a boolean by
 * polling the main looper for up to 10 s.
 */
package nl.elletec.rtlnieuws;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import nl.elletec.rtlnieuws.data.model.TermsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The privacy terms as the app asks them: not yet approved (with the approval text), approved
 * once the user accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    @Test
    public void termsAreApprovedAfterTheUserAccepts() throws Exception {
        StubServer.start();
        TermsModel terms = ServiceContainer.getInstance().getTermsModel();

        assertFalse(approval(terms));
        assertTrue(terms.getApprovalHtml().contains("Privacy en cookies"));

        // Approval may finish asynchronously, so the loop below asks again until the answer is
        // true or 10 s pass.
        terms.onTermsApproved(null);
        long end = System.currentTimeMillis() + 10000;
        boolean approved = false;
        // The outer loop has no sleep of its own; each approval call already waits for its answer.
        while (!approved && System.currentTimeMillis() < end) {
            approved = approval(terms);
        }
        assertTrue(approved);
    }

    private static boolean approval(TermsModel terms) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The callback's Boolean is written into result, and the loop below waits for it to become
        // non-null.
        terms.getTermsApproval(null, approved -> result.set(approved));
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }
}
