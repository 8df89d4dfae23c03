package nl.elletec.rtlnieuws.phone.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import nl.elletec.rtlnieuws.AppStartTest;
import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.ServiceContainer;
import nl.elletec.rtlnieuws.phone.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The phone app as a user meets it: started from its launch intent, driven through its drawer. */
final class PhoneApp {

    private PhoneApp() {
    }

    /** Starts the server and the launcher activity of the manifest (the phone MainActivity). */
    static MainActivity start() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) classOf(intent);
        MainActivity first = (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
        // The drawer is filled when the screen is made: the first start syncs the sections, the
        // user's next start shows them.
        waitFor(() -> !ServiceContainer.getInstance().getPhoneSectionModel().getAllSections().isEmpty());
        first.finish();
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
        // the location permission request the start shows is left unanswered
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** Taps the drawer row with this title. */
    static void tapMenu(MainActivity main, String title) throws Exception {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.menu);
        // the hamburger opens the drawer
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        View row = row(main, title);
        if (row == null) {
            StringBuilder groups = new StringBuilder();
            for (int i = 0; i < menu.getExpandableListAdapter().getGroupCount(); i++) {
                groups.append(((nl.elletec.rtlnieuws.data.model.entity.phone.MenuItem) menu.getExpandableListAdapter().getGroup(i)).getTitle()).append(',');
            }
            throw new AssertionError("no menu row " + title + " in " + texts(menu) + " groups " + groups + " children " + menu.getChildCount());
        }
        menu.performItemClick(row, menu.getPositionForView(row), 0);
        idle();
    }

    private static View row(MainActivity main, String title) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 800, 4000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof TextView && title.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Taps the shown text: the nearest view around it that reacts to a tap. */
    static void tap(Activity activity, String text) {
        layout(activity);
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners() && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap at " + text + " in " + texts(activity));
        }
        view.performClick();
        idle();
    }

    /** The list row that shows this text. */
    static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof android.widget.ListView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity that the last action asked for, as Android would. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started from " + from);
        }
        if (next.getComponent() == null) {
            throw new AssertionError("started " + next + " " + next.getExtras());
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        return AppStartTest.texts(view);
    }

    /** Lays the window out at phone size, so lists build their rows. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 5000);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; loads run on their own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppStartTest.waitFor(condition);
    }

    static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> {
            layout(activity);
            return texts(activity).contains(text);
        });
    }
}
