/*
 * Checks that ConfigController fetches the config from the stub server, reports it valid, and
 * saves it so that a freshly built backend reads it back. It also checks that a saved config
 * failing validation is rejected and deleted. Every call to start() runs BackendInjector.setup
 * again over the same application files, so a second call acts like an app restart.
 */
package com.elletec.networklayer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elletec.networklayer.Installation;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.networklayer.pojo.rtl.Config;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The backend config: fetched from the backend stand-in, validated and kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigControllerTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a new backend component on each call, so a later controller can only see an earlier
     * config through what was saved to storage.
     */
    private ConfigController start() {
        BackendInjector.setup("rtlnieuws", mApp, new Installation(mApp));
        return BackendInjector.getBackendComponent().configController();
    }

    @Test
    public void fetchedConfigIsValidatedAndKeptForTheNextStart() {
        ConfigController controller = start();
        assertFalse(controller.hasValidConfig());

        // toBlocking().first() holds the test thread until renewConfig emits its first config.
        Config config = controller.renewConfig(true).toBlocking().first();
        assertEquals("rtlnieuws", config.publicationPoint);
        assertTrue(controller.hasValidConfig());

        ConfigController restarted = start();
        assertTrue(restarted.hasValidConfig());
        // The saved base URL begins with StubServer.url(), so the config read back points at the
        // running stub server.
        assertEquals(StubServer.url() + "/video/feed/",
                BackendInjector.getBackendComponent().backendConfig().getBackendConfigWithoutCheck().s4mBaseURL);
    }

    @Test
    public void storedConfigThatFailsValidationIsDropped() {
        // The broken config is saved before start(), so the controller's first read finds it.
        ConfigFileStorage storage = new ConfigFileStorage(mApp, new Gson());
        Config broken = new Config();
        broken.s4mBaseURL = "not an url";
        storage.saveToFile(broken);

        ConfigController controller = start();

        assertFalse(controller.hasValidConfig());
        // A null from loadFromFile shows that the invalid config was removed from storage, not
        // just ignored.
        assertNull(storage.loadFromFile());
    }
}
