/*
 * Shares a title and URL from an activity, chosen by share type: Facebook, Twitter, e-mail and
 * WhatsApp go through a name filter over the installed plain-text share targets, messages go to
 * the SMS app, and any other type opens the standard share chooser. The filter builds one targeted
 * intent per matching app and shows them together in a chooser, and falls back to the standard
 * chooser when anything in it throws.
 */
package nl.elletec.rtlnieuws;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.ShareCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import nl.elletec.rtlnieuws.phone.contentitem.SectionThemeHelper;

public class ShareHelper {
    private static final String TAG = ShareHelper.class.getName();
    private static final boolean DEBUG = false;

    /**
     * type must not be null, since switching on a null enum throws NullPointerException.
     */
    public static void share(final Activity activity, String title, String shareURL, SectionThemeHelper.ShareType type) {
        switch (type) {
            case FACEBOOK:
                _filterByNameAndShare(activity,"facebook", title, shareURL);
                break;
            case TWITTER:
                _filterByNameAndShare(activity,"twitter", title, shareURL);
                break;
            case MESSAGE:
                // Uses ACTION_VIEW with the MMS/SMS content type and puts title and URL, joined by
                // a newline, into the sms_body extra; when no activity handles it, a dialog with a
                // single OK button tells the user instead.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("sms_body", title + "\n" + shareURL);
                try {
                    activity.startActivity(smsIntent);
                } catch (ActivityNotFoundException ex) {
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.no_sms_app_found)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // ignore
                                }
                            }).show();
                }
                break;
            case EMAIL:
                // E-mail is matched on "gmail" in the package or activity name, so only apps whose
                // names contain that word are offered.
                _filterByNameAndShare(activity,"gmail", title, shareURL);
                break;
            case WHATSAPP:
                _filterByNameAndShare(activity,"whatsapp", title, shareURL);
                break;
            default:
                _showDefaultShareDialog(activity, title, shareURL);
        }
    }

    private static void _showDefaultShareDialog(Activity activity, String title, String shareURL) {
        // Subject and text come from string resources formatted with the title, the text also with
        // the URL, and the chooser title is another resource.
        ShareCompat.IntentBuilder.from(activity)
                .setChooserTitle(R.string.article_share)
                .setType("text/plain")
                .setSubject(activity.getString(R.string.article_share_subject, title))
                .setText(activity.getString(R.string.article_share_text, title, shareURL))
                .startChooser();
    }

    private static void _filterByNameAndShare(Activity activity, String nameApp, String title, String shareURL){

        try {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // Lists every activity that accepts plain-text ACTION_SEND; if there are none, the
            // method does nothing at all.
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);

            if(!resInfo.isEmpty()){
                for (ResolveInfo info : resInfo) {
                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);

                    // A substring test on the lower-cased package and activity names, so "twitter"
                    // matches any app whose package or activity name contains it.
                    if (info.activityInfo.packageName.toLowerCase().contains(nameApp) ||
                            info.activityInfo.name.toLowerCase().contains(nameApp)) {
                        targetedShare.setType("text/plain");
                        targetedShare.putExtra(Intent.EXTRA_TEXT, title + "\n" + shareURL);
                        targetedShare.setPackage(info.activityInfo.packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                }

                // For any app other than Twitter, finding no match ends the method without showing
                // anything.
                if (targetedShareIntents.size() == 0) {
                    if ("twitter".equals(nameApp)) {
                        // No Twitter app installed: fall back to the web intent
                        Uri uri = Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(title + " \n" + shareURL));
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }

                } else {
                    // The first matching intent becomes the chooser's main target and the rest
                    // become extra initial intents; with a single match the extra array is empty.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
                    activity.startActivity(chooserIntent);
                }
            }
        } catch(Exception e){
            // Any exception in the lookup or in starting an activity, including no handler for the
            // Twitter web intent, is logged and replaced by the standard chooser.
            Log.w(TAG, "Sharing via " + nameApp + " failed", e);
            _showDefaultShareDialog(activity, title, shareURL);
        }
    }
}
