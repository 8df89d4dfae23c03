/*
 * Opens "Verkeer" from the drawer once with the stub server running and once with it stopped. With
 * the server running, the page shows the jam count and each jam's road and description. Without
 * it, the page keeps its no-jams cell with a count of zero. The second test starts the server
 * again in finally, whatever the outcome.
 */
package nl.elletec.rtlnieuws.phone.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import nl.elletec.rtlnieuws.phone.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The traffic page of the drawer: the jams of the server, or the no-jams cell. */
@RunWith(RobolectricTestRunner.class)
public class TrafficJobsTest {

    @Test
    public void trafficPageListsTheJamsOfTheServer() throws Exception {
        MainActivity main = PhoneApp.start();
        PhoneApp.tapMenu(main, "Verkeer");
        // The jams load asynchronously. Waiting for "3 files" both syncs the test with the load
        // and checks the count.
        PhoneApp.waitForText(main, "3 files");
        List<String> texts = PhoneApp.texts(main);
        assertEquals("Verkeer", main.getTitle().toString());
        assertTrue(texts.toString(), texts.contains("A2 - Utrecht - Amsterdam"));
        assertTrue(texts.toString(), texts.contains("Tussen Zoetermeer en Gouda 4 km file na een ongeval."));
        assertTrue(texts.toString(), texts.contains("A28 - Utrecht - Amersfoort"));
    }

    @Test
    public void withoutAnAnswerTheNoJamsCellStays() throws Exception {
        MainActivity main = PhoneApp.start();
        // The server is stopped only after start, so the drawer's sections are already synced and
        // only the traffic request goes unanswered.
        StubServer.stop();
        try {
            PhoneApp.tapMenu(main, "Verkeer");
            PhoneApp.waitForText(main, "Er zijn op dit moment geen files.");
            List<String> texts = PhoneApp.texts(main);
            assertTrue(texts.toString(), texts.contains("0 files"));
            assertTrue(texts.toString(), texts.contains("Er zijn op dit moment geen files."));
        } finally {
            StubServer.start();
        }
    }
}
