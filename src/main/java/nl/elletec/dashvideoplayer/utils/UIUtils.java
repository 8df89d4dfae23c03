package nl.elletec.dashvideoplayer.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts the player layout depends on.
 */
public final class UIUtils {

    private UIUtils() {
    }

    /**
     * A large or extra large screen counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
