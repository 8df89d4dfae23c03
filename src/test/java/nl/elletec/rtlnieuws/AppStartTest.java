package nl.elletec.rtlnieuws;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The app starts as Android starts it: its Application, then the flavor's launcher activity,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheSectionsOfTheServer() throws Exception {
        StubServer.start();
        Activity activity = launch();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Binnenland"));
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Binnenland"));
    }

    @Test
    public void withTheServerStoppedTheSectionsOfTheLastSyncAreShown() throws Exception {
        StubServer.start();
        Activity online = launch();
        waitFor(() -> texts(online.getWindow().getDecorView()).contains("Binnenland"));
        online.finish();
        StubServer.stop();
        try {
            // A new start of the app while the server is unreachable: it reads its cache.
            ServiceContainer.setupInstance(RuntimeEnvironment.getApplication());
            Activity offline = launch();
            waitFor(() -> texts(offline.getWindow().getDecorView()).contains("Binnenland"));
            List<String> texts = texts(offline.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("Binnenland"));
        } finally {
            StubServer.start();
        }
    }

    /** The launcher activity of the manifest, started from its launch intent. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The texts of the shown text views in the tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds; loads run on their own threads. */
    /** Runs the main looper until the condition holds; loads run on their own threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
