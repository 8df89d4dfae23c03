/*
 * The host's part of the start: stands in for the device launcher. It starts stubs/server, then
 * boots the app under Robolectric as Android would (the manifest's Application class, then the
 * launcher activity through Robolectric.buildActivity(...).setup()), prints the visible texts of
 * the screen and writes a PNG of it to target/screen.png. Run by ./start.
 */
package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        StubServer.start();
        if ("tablet".equals(System.getProperty("flavor"))) {
            RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launch == null) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Unlike a device, which keeps the activity running, the main looper advances only 40
        // steps of 100 ms, each followed by a real 100 ms sleep, before the screen is captured.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName());
        printTexts(screen);
        // A window left unsized falls back to 1280 by 800 pixels rather than a device's screen
        // size.
        int width = View.MeasureSpec.makeMeasureSpec(screen.getWidth() > 0 ? screen.getWidth() : 1280, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(screen.getHeight() > 0 ? screen.getHeight() : 800, View.MeasureSpec.EXACTLY);
        screen.measure(width, height);
        screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getMeasuredWidth(), screen.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to target/screen.png");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
