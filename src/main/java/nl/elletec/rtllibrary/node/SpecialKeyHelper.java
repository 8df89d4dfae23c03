/*
 * Fills placeholder tokens such as {ai} or {user_id} inside label values, changing the caller's
 * map in place through each entry's setValue. Replacement values come from the arguments, the
 * isTablet boolean resource, the FollowModel singleton and this package's version name.
 */
package nl.elletec.rtllibrary.node;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Map;

import nl.elletec.rtllibrary.R;
import nl.elletec.rtllibrary.follow.data.models.FollowModel;

public class SpecialKeyHelper {

    private static final String TAG = SpecialKeyHelper.class.getName();

    /**
     * Entries with null values are left alone. The tokens are tried one after another on the same
     * entry, so a value holding several tokens gets each replaced. Login state, user id and app
     * version are looked up again for every entry.
     */
    public static void replaceSpecialKeys(Context context, String ai, @Nullable String lotameId, Map<String, String> lLabels) {
        for (Map.Entry<String, String> labelEntry : lLabels.entrySet()) {
            if (labelEntry.getValue() != null) {
                _replaceValue(labelEntry, "{ai}", ai);
                _replaceValue(labelEntry, "{os}", "android");
                _replaceValue(labelEntry, "{device}", context.getResources().getBoolean(R.bool.isTablet) ? "tablet": "phone");
                _replaceValue(labelEntry, "{user_loggedin_01}", FollowModel.INSTANCE.isUserLinked() ? "1" : "0");
                _replaceValue(labelEntry, "{user_loggedin_yn}", FollowModel.INSTANCE.isUserLinked() ? "Y" : "N");
                final String gigyaUid = FollowModel.INSTANCE.getGigyaUid();
                // When the uid is null, any value containing {user_id} is blanked entirely, e.g.
                // "u={user_id}" becomes "" and not "u=".
                _replaceValue(labelEntry, "{user_id}", gigyaUid);
                // Mapping null to "" removes only the token, e.g. "l={lotame_id}" becomes "l=",
                // instead of blanking the whole value.
                _replaceValue(labelEntry, "{lotame_id}", lotameId == null ? "" : lotameId);
                String appVersion = _getAppVersion(context);
                // The fallback keeps a missing version from blanking the whole value.
                if (appVersion == null) appVersion = "unknown";
                _replaceValue(labelEntry, "{app_version}", appVersion);
            }
        }
    }

    /**
     * Replaces the key within the value of the {@link Map.Entry}. When the replacement value is null,
     * the whole value is set to an empty string.
     */
    private static void _replaceValue(Map.Entry<String, String> labelEntry, String keyToReplace, String replacementValue) {
        try {
            if (labelEntry.getValue().contains(keyToReplace)) {
                labelEntry.setValue(replacementValue == null ? "" : labelEntry.getValue().replace(keyToReplace, replacementValue));
            }
        } catch (Exception e) {
            // The exception is logged with the current value and swallowed, so the entry keeps
            // that value and the remaining tokens are still tried.
            Log.e(TAG, "Error while replacing special key : " + labelEntry.getValue(), e);
        }
    }

    /**
     * Returns the versionName of this app's own package, or null if the package manager cannot
     * find it.
     */
    private static String _getAppVersion(Context context) {
        String appVersionName = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to find app version!", e);
        }

        return appVersionName;
    }

}
