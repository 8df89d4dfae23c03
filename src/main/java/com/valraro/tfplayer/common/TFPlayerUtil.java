package com.valraro.tfplayer.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Utility class for {@link TFPlayer}.
 */
@SuppressWarnings("WeakerAccess")
public class TFPlayerUtil {
    /**
     * Shared formatters with fixed patterns under Locale.ROOT. They render in the default time
     * zone.
     */
    private static final DateFormat LIVE_TIME_FORMAT =
            new SimpleDateFormat("hh:mm:ss a", Locale.ROOT);
    private static final DateFormat LIVE_TIME_24_FORMAT =
            new SimpleDateFormat("HH:mm:ss", Locale.ROOT);

    private TFPlayerUtil() {
    }

    /**
     * Enables fullscreen dimming which means that no system windows will be displayed.
     *
     * @param activity The current host activity.
     */
    public static void enableFullscreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // The immersive sticky flag needs KitKat. Older versions only dim the system bars with low
        // profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        // Keeps the screen awake while fullscreen. disableFullscreen clears the flag again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Disables fullscreen dimming which means that system windows will be displayed again.
     *
     * @param activity The host activity.
     */
    public static void disableFullscreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Resets every system UI flag set by enableFullscreen.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Scales a {@link android.view.View} based on aspect ratios.
     *
     * @param playerView A {@link View}.
     * @param video      A width-height pair that describes video size.
     * @param screen     A width-height pair that describes the display size.
     */
    public static void scale(View playerView, Point video, Point screen) {
        ViewGroup.LayoutParams params = playerView.getLayoutParams();

        // Fits the view inside the screen while keeping the video aspect. For example, video
        // 1920x1080 (1.78) on screen 1080x1920 (0.56) is the wider one, giving width 1080 and
        // height round(1080 / 1.78) = 608.
        float videoRatio = (float) video.x / video.y;
        float screenRatio = (float) screen.x / screen.y;

        if (videoRatio > screenRatio) {
            params.width = screen.x;
            params.height = Math.round(screen.x / videoRatio);
        } else {
            params.width = Math.round(screen.y * videoRatio);
            params.height = screen.y;
        }

        playerView.setLayoutParams(params);
    }

    /**
     * Gets the screen size.
     */
    public static Point getScreenSize(Context context) {
        // From KitKat the real size includes system decorations, which fits the immersive mode set
        // above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? getNewScreenSize(context) : getOldScreenSize(context);
    }

    private static Point getOldScreenSize(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point screenSize = new Point();
        display.getSize(screenSize);

        return screenSize;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static Point getNewScreenSize(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point screenSize = new Point();
        display.getRealSize(screenSize);

        return screenSize;
    }

    /**
     * Parses milliseconds and returns the actual playhead instant.
     *
     * @param milliseconds The duration in milliseconds.
     */
    public static String getTime(long milliseconds) {
        // Minutes do not wrap at 60. For example, 3,725,000 ms gives "62:05".
        return String.format(Locale.ROOT, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                        - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    /**
     * Parses milliseconds and returns the actual playhead instant formatted with hours.
     *
     * @param milliseconds The duration in milliseconds.
     */
    public static String getTimeWithHours(long milliseconds) {
        // Minutes and seconds are remainders, so 3,725,000 ms gives "01:02:05". Hours do not wrap.
        return String.format(Locale.ROOT, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                        - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    /**
     * Parses milliseconds and returns the exact time according to the 12 hour clock.
     *
     * @param milliseconds The time in milliseconds.
     */
    public static String getLiveTime(long milliseconds) {
        // A long passed as an Object is formatted as milliseconds since the epoch.
        return LIVE_TIME_FORMAT.format(milliseconds);
    }

    /**
     * Parses milliseconds and returns the exact time according to the 24 hour clock.
     *
     * @param milliseconds The time in milliseconds.
     */
    public static String getLiveTime24(long milliseconds) {
        return LIVE_TIME_24_FORMAT.format(milliseconds);
    }

    public static String getUserAgent() {
        return String.format("TFPlayer v%s", "2.10.2");
    }
}
