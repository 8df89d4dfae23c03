/*
 * Opens the follow settings activity for the device type in the config, first with no linked user,
 * then after linking a user directly on FollowModel. It checks that the same activity updates its
 * texts. The waits and text collection come from AppStartTest, which gathers the texts of shown
 * TextViews and polls the main looper for up to 15 s.
 */
package nl.elletec.rtlnieuws;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import nl.elletec.rtllibrary.follow.data.models.FollowModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The flavor's follow settings screen: asks to log in while nobody is linked, shows the user once
 * linked.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowSettingsTest {

    @Test
    public void showsLoginFirstAndTheLinkedUserAfter() throws Exception {
        StubServer.start();
        // FollowModel.INSTANCE is shared, so the user is unlinked before the screen is built to
        // get the login prompt.
        FollowModel.INSTANCE.unlinkUser();
        Activity settings = Robolectric.buildActivity(activityClass(), new Intent()).setup().get();
        AppStartTest.waitFor(() -> AppStartTest.texts(settings.getWindow().getDecorView()).contains("Log in om onderwerpen te volgen"));
        List<String> texts = AppStartTest.texts(settings.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Log in om onderwerpen te volgen"));

        // Linked with no listener; the screen's change is detected only by polling its texts.
        FollowModel.INSTANCE.linkRTLidUser("uid-7", "piet@example.nl", null);
        AppStartTest.waitFor(() -> AppStartTest.texts(settings.getWindow().getDecorView()).contains("Ingelogd als piet@example.nl"));
        texts = AppStartTest.texts(settings.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Ingelogd als piet@example.nl"));
        // until the counts load, the buttons show no raw format text
        assertFalse(texts.toString(), texts.toString().contains("%1$d"));
    }

    /**
     * Picks the tablet or phone activity from the config's isTablet, so the test matches whichever
     * layout class the app would use.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass() {
        return ServiceContainer.getInstance().getConfig().isTablet()
                ? nl.elletec.rtlnieuws.tablet.follow.FollowSettingsActivity.class
                : nl.elletec.rtlnieuws.phone.follow.FollowSettingsActivity.class;
    }
}
