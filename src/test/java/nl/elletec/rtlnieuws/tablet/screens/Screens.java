package nl.elletec.rtlnieuws.tablet.screens;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import nl.elletec.rtlnieuws.AppStartTest;

import org.robolectric.Robolectric;

import stubs.server.StubServer;

/** The tablet start and the steps a user takes from it, shared by the screen tests. */
final class Screens {

    private Screens() {
    }

    /** Server, Application and the launcher of the manifest, until the sections are shown. */
    static Activity start() throws Exception {
        StubServer.start();
        return main();
    }

    /** The launcher, as the user starts the app again (online or not). */
    static Activity main() throws Exception {
        Activity main = AppStartTest.launch();
        waitFor(() -> texts(main).contains("Binnenland"));
        return main;
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        return AppStartTest.texts(view);
    }

    /** The first view of the given class in the tree, or null. */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; loads run on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppStartTest.waitFor(condition);
    }

    /** Runs the body while the server is unreachable. */
    static void offline(ThrowingRunnable body) throws Exception {
        StubServer.stop();
        try {
            body.run();
        } finally {
            StubServer.start();
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
