/* Stand-in for Google Cloud Messaging (Play Services gcm, not served by the registry): written from the app's calls. No server is reached; a message arrives only when one is handed to onMessageReceived. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/** Registration answers with a local token made from the sender ids; nothing is sent anywhere. */
public class GoogleCloudMessaging {
    private static GoogleCloudMessaging sInstance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    public String register(String... senderIds) throws IOException {
        return "stub-token-" + String.join(",", senderIds);
    }
}
