/*
 * Records in the private "IntroModel" preferences file which consent dialogs have been shown, and
 * picks the intro images for the device platform.
 */
package nl.elletec.rtlnieuws.data.model;

import android.content.Context;
import android.content.SharedPreferences;

import nl.elletec.rtlnieuws.Config;
import nl.elletec.rtlnieuws.R;

public class IntroModel {
    private static final int INTRO_VERSION = 1;

    private static final String ADVERTISING_ID_SHOWN_KEY = "adIdShown";
    private static final String INTRO_VERSION_SHOWN_KEY = "introVersionShown";

    private final Context _context;
    private final Config _config;

    public IntroModel(Context context, Config config) {
        _context = context;
        _config = config;
    }

    private SharedPreferences _getSharedPreferences() {
        return _context.getSharedPreferences("IntroModel", Context.MODE_PRIVATE);
    }

    public boolean wasConsentDialogShownInEarlyAppVersion() {
        // True only when the stored value equals INTRO_VERSION; the default -1 means nothing was
        // recorded.
        return _getSharedPreferences().getInt(INTRO_VERSION_SHOWN_KEY, -1) == INTRO_VERSION;
    }

    public void forgetConsentDialogWasShownInEarlyVersion() {
        // Writes -1 rather than removing the key, which reads the same as an absent key.
        _getSharedPreferences().edit().putInt(INTRO_VERSION_SHOWN_KEY, -1).apply();
    }

    public boolean wasConsentDialogShownForPrivacyFieldName(String fieldName) {
        // The dialog is never shown for 'privacy_original'
        if("privacy_original".equals(fieldName)) { return true; }
        // Each field name is used directly as its own boolean preference key, defaulting to false.
        return _getSharedPreferences().getBoolean(fieldName, false);
    }

    public void setConsentDialogShownForPrivacyFieldName(String fieldName) {
        _getSharedPreferences().edit().putBoolean(fieldName, true).apply();
    }

    public int[] getImages() {
        // The tablet set is chosen only for TABLET; any other platform gets the phone set. Each
        // call builds a new four-element array.
        return _config.getPlatform() == Config.Platform.TABLET
                ? new int[] { R.drawable.tablet_intro_1, R.drawable.tablet_intro_2, R.drawable.tablet_intro_3, R.drawable.tablet_intro_4 }
                : new int[] { R.drawable.phone_intro_1, R.drawable.phone_intro_2, R.drawable.phone_intro_3, R.drawable.phone_intro_4};
    }
}
