package nl.elletec.rtlnieuws.tablet.shared;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.function.BooleanSupplier;

import nl.elletec.rtlnieuws.AppStartTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app's screens as Android does and reads what they show. */
final class App {

    private App() {
    }

    /**
     * The manifest's launcher activity, started from its launch intent. The animation library
     * keeps its running animations in statics; those of an earlier test in this JVM (its frames
     * dropped with that test's looper) would hold back every new one, so they are cleared first.
     */
    static Activity launch() throws ClassNotFoundException {
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The activity an intent names (as the app sent it), created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static List<String> texts(View view) {
        return AppStartTest.texts(view);
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Runs the main looper until the condition holds; loads run on their own threads. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        AppStartTest.waitFor(condition);
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
