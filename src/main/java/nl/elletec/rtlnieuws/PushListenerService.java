/*
 * Turns each incoming GCM push into either an in-app popup or a system notification. The text,
 * content item guid and type are read from the message data. While BaseActivity reports a resumed
 * screen, these values go out as a local broadcast for that screen to show. Otherwise a
 * notification is built, and tapping it opens the content item in the tablet or phone main
 * activity, chosen by the config.
 */
package nl.elletec.rtlnieuws;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

import nl.elletec.rtlnieuws.tablet.main.MainActivity;

/**
 * Receives the push messages (text, content item guid and type). While a screen is resumed the
 * message goes to its in-app popup; otherwise a notification opens the content item.
 */
public class PushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String text = data.getString(Constants.KEY_TEXT);
        // Push data holds strings; a missing guid gives -1, as _processGcmIntent reads it.
        int contentItemGuid = Integer.parseInt(data.getString(Constants.CONTENT_ITEM_GUID, "-1"));
        String type = data.getString(Constants.CONTENT_ITEM_TYPE);

        if (BaseActivity.isResumed) {
            Intent intent = new Intent(Constants.SHOW_IN_APP_NOTIFICATION_ACTION);
            intent.putExtra(Constants.KEY_TEXT, text);
            intent.putExtra(Constants.CONTENT_ITEM_GUID, contentItemGuid);
            intent.putExtra(Constants.CONTENT_ITEM_TYPE, type);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            Intent intent;
            if (ServiceContainer.getInstance().getConfig().isTablet()) {
                intent = MainActivity.createViewContentItemIntent(this, contentItemGuid, type, -1, true);
            } else {
                intent = nl.elletec.rtlnieuws.phone.main.MainActivity.createViewContentItemIntent(this, contentItemGuid, type, true);
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, a later push replaces the extras of the
            // earlier pending intent, so a tap opens the latest item.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The notification id is always 0, so each new push replaces the previous notification
            // instead of adding one.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, builder.build());
        }
    }
}
