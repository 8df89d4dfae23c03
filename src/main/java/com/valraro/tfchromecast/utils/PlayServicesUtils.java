package com.valraro.tfchromecast.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.valraro.tfchromecast.R;

/**
 * Static utility methods for poking at the Google Play Services setup; most importantly,
 * whether it is installed and active.
 */
public class PlayServicesUtils {

    /**
     * Tag for the log lines written when no app can open the Play Store page.
     */
    private static final String TAG = PlayServicesUtils.class.getSimpleName();

    /**
     * Only static methods, so instances are never created.
     */
    private PlayServicesUtils() {}

    /**
     * Gets instance of GoogleApiAvailability, checks if Google Play Services is available.
     *
     * If not queue a make available task.
     */
    public static boolean checkGooglePlayServices(final Activity activity,
            final OnCompleteListener listener) {
        // A false result is not final: when Play Services is missing, the listener runs later with
        // the outcome of the make-available task.
        boolean isPlayServicesAvailable = false;
        GoogleApiAvailability apiAv = GoogleApiAvailability.getInstance();
        if (apiAv.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            isPlayServicesAvailable = true;
        } else {
            // Passing the activity scopes the listener to it, so the listener is dropped when the
            // activity stops.
            apiAv.makeGooglePlayServicesAvailable(activity)
                .addOnCompleteListener(activity, listener);
        }

        return isPlayServicesAvailable;
    }

    /**
     * Tests if the Google Play Services is installed and enabled on this device, and if
     * not, optionally shows an error dialog offering to open the installation page in Play.
     *
     * @param activity The activity the potential error dialog should be shown in.
     * @param showDialog Set to true to show the error dialog in case of error;
     *            otherwise, the user will not see any message.
     * @param finishOnCancel Set to true to finish the given activity if no Google
     *            Play Services is available and the dialog is cancelled. If set to false,
     *            the dialog also gets a negative button that only dismisses it. In case
     *            showDialog is set to false, this parameter will be ignored.
     * @return true if Google Play Services is available and the caller can continue its
     *         execution. False if Google Play Services is not available and the caller
     *         should NOT continue.
     */
    @Deprecated
    public static boolean checkGooglePlayServices(final Activity activity,
            final boolean showDialog, final boolean finishOnCancel) {
        boolean isPlayServicesEnabled = false;
        // Any status other than SUCCESS counts as unavailable, including states the user could
        // resolve by updating or enabling the package.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        switch (status) {
            case ConnectionResult.SUCCESS:
                isPlayServicesEnabled = true;
                break;
            default:
                // With showDialog false, the method returns false without any message to the user.
                if (showDialog) {
                    showGooglePlayServicesErrorDialog(activity, finishOnCancel);
                }
        }

        return isPlayServicesEnabled;
    }

    private static void showGooglePlayServicesErrorDialog(final Activity activity,
            final boolean finishOnCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tc_dialog_no_playservices_title);
        builder.setMessage(R.string.tc_dialog_no_playservices_message);
        builder.setPositiveButton(R.string.tc_dialog_no_playservices_button_positive,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing the positive button dismisses the dialog but does not cancel
                        // it, so the activity stays open while the store page opens.
                        startPlayStore(activity);
                    }
                });
        // The negative button exists only when cancelling keeps the activity. Its empty handler is
        // enough because the dialog dismisses itself on any button press.
        if (!finishOnCancel) {
            builder.setNegativeButton(R.string.tc_dialog_no_playservices_button_negative,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }

        AlertDialog dialog = builder.create();
        // Cancel fires on back press or an outside touch, not on the buttons. Only then is the
        // activity finished, and only when finishOnCancel is true.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (finishOnCancel) {
                    activity.finish();
                }
            }
        });

        dialog.show();
    }

    private static void startPlayStore(Context context) {
        try {
            PackageManager pkgManager = context.getPackageManager();
            // The https store URL is handled by the Play Store app if it is present, otherwise by
            // any app that handles web links.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE));
            // Starting an intent that no app handles would throw. The check logs instead, and the
            // catch covers a handler that disappears between the check and the start.
            if (intent.resolveActivity(pkgManager) != null) {
                context.startActivity(intent);
            } else {
                Log.e(TAG, "The play store is not installed.");
            }
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "The play store is not installed.");
        }
    }
}
