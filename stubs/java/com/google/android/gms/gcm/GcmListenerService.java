/* Stand-in for Google Cloud Messaging (Play Services gcm, not served by the registry): written from the app's calls. No server is reached; a message arrives only when one is handed to onMessageReceived. */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/** The app's push listener extends this; each message handed to it reaches onMessageReceived. */
public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
