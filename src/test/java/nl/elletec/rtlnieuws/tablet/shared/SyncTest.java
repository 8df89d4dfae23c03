package nl.elletec.rtlnieuws.tablet.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.ServiceContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The start's sync: the config of the server is fetched and stored as an overlay on the bundled
 * settings, then the front page is handed to every importer.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land")
public class SyncTest {

    @Test
    public void configIsStoredAndTheFrontPageReachesItsImporters() throws Exception {
        StubServer.start();
        // Before any sync only the bundled settings hold: they name no follow channel groups.
        assertNull(new Config(RuntimeEnvironment.getApplication()).getRawFollowChannelGroups());

        Activity main = App.launch();
        ServiceContainer services = ServiceContainer.getInstance();
        assertTrue(App.waitFor(() -> App.texts(main).contains("Binnenland") && !services.getSyncManager().isSyncing()));

        // The front page: sections in the menu, the traffic ticker on its button, and the breaking item in its
        // model.
        assertTrue(App.texts(main).contains("42 files"));
        assertEquals(103, services.getBreakingNewsModel().getContentItemRef().guid);
        assertFalse(services.getSyncManager().isSyncNeeded());

        // The synced config was stored: a new Config (the next start) reads it over the bundled one.
        Config next = new Config(RuntimeEnvironment.getApplication());
        assertEquals(3, next.getRawFollowChannelGroups().length());
        assertEquals("Binnenland", next.getRawFollowChannelGroups().getJSONObject(0).getString("title"));
        assertEquals(StubServer.url() + "/api", next.getBaseURL());
    }

    @Test
    public void storedConfigThatDoesNotParseLeavesTheBundledSettings() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        context.getSharedPreferences("Configuration-" + versionCode, 0).edit()
                .putString("config", "{\"baseURL\": \"http://localhost:1/elsewhere\", \"frontpageSyncInterval\": ").commit();

        Config config = new Config(context);
        assertEquals(StubServer.url() + "/api", config.getBaseURL());
        assertEquals(300f, config.getFrontpageSyncInterval(), 0f);
    }
}
