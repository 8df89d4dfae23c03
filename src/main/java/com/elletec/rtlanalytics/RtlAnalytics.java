/*
 * Offers one tracking facade over static clients: setup builds the Lotame client, a fresh
 * singleton and the shared TrackingClient, and get() returns that singleton for screen, click,
 * tag-manager and label calls. Because the analytics, Lotame and API clients are static fields,
 * every call reaches the same objects. Click tags are prefixed with the screen most recently
 * passed to trackScreen. setup must run before get(), and the tag-manager methods also need the
 * overload that creates the Google Analytics client.
 */
package com.elletec.rtlanalytics;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.lotame.android.CrowdControl;
import com.elletec.networklayer.api.XlApi;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.rtlanalytics.google.GoogleAnalyticsClient;
import com.elletec.rtlanalytics.tracking.TrackingClient;
import com.elletec.rtlanalytics.tracking.TrackingEventBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class RtlAnalytics {
    private static GoogleAnalyticsClient mGoogleAnalyticsClient;
    private static CrowdControl mLotameClient;
    private static XlApi mXlApi;

    @Nullable
    private static RtlAnalytics sInstance;
    /**
     * Matches every character other than an ASCII letter, digit or dot, for formatNavTag to strip.
     */
    private static final Pattern sLocationFormatReplacePattern = Pattern.compile("[^a-zA-Z0-9\\.]");

    @NonNull
    private String mLastKnownScreen = "unknown";

    /**
     * Stores the injected API in the shared static field, which the four-argument setup then
     * passes on.
     */
    private RtlAnalytics() {
        mXlApi = BackendInjector.getBackendComponent().xlApi();
    }

    public static void setup(@NonNull Context context,
                             String analyticsAppName,
                             @NonNull String pixelUrl,
                             boolean isTablet) {
        mLotameClient = new CrowdControl(context, 7116, CrowdControl.Protocol.HTTPS);
        // Must come before TrackingClient.setup, since mXlApi is only filled in by this
        // constructor.
        sInstance = new RtlAnalytics();

        TrackingClient.setup(context, analyticsAppName, mXlApi, pixelUrl, isTablet, mLotameClient);
    }

    public static void setup(@NonNull Context context,
                             String analyticsAppName,
                             String tagManagerId,
                             XlApi xlApi,
                             @NonNull String pixelUrl,
                             boolean isTablet) {
        // Only this overload creates mGoogleAnalyticsClient, which the tag-manager methods and
        // setGTMListener depend on. The passed xlApi goes to TrackingClient, while the constructor
        // still replaces mXlApi with the injected one.
        mGoogleAnalyticsClient = new GoogleAnalyticsClient(context, tagManagerId);
        mLotameClient = new CrowdControl(context, 7116, CrowdControl.Protocol.HTTPS);
        sInstance = new RtlAnalytics();

        TrackingClient.setup(context, analyticsAppName, xlApi, pixelUrl, isTablet, mLotameClient);
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    @NonNull
    public static RtlAnalytics get() {
        // Fails fast with IllegalStateException until a setup overload has run.
        if (sInstance == null) {
            throw new IllegalStateException("Method setup(..) must be called first.");
        }

        return sInstance;
    }

    @CheckResult
    public TrackingEventBuilder trackClick(@NonNull String tag) {
        // After trackScreen("home", ...), a click tagged "play" becomes "home.play"; before any
        // screen is tracked it becomes "unknown.play".
        return TrackingClient.trackClick(mLastKnownScreen + "." + tag);
    }

    @CheckResult
    public TrackingEventBuilder trackScreen(@NonNull String nav, @NonNull String type) {
        // Remembered so that later trackClick calls are attributed to this screen.
        mLastKnownScreen = nav;
        return TrackingClient.trackScreen(nav, type);
    }

    public void trackTagManagerClick(@NonNull String action, @NonNull String screenname, @NonNull String label) {
        // Prefixes the action, so action "share" is tracked as "click.share".
        trackTagManagerEvent("click." + action, screenname, label);
    }

    public void trackTagManagerEvent(@NonNull String action, @NonNull String screenname, @NonNull String label) {
        mGoogleAnalyticsClient.trackEvent(action, screenname, label);
    }

    public void trackTagManagerVideoLink(@NonNull String action, @NonNull String screenname, @NonNull String label) {
        mGoogleAnalyticsClient.trackVideoLink(action, screenname, label);
    }

    public void trackTagManagerVideoLink(@NonNull String action, @NonNull String screenname, @NonNull String label, @NonNull String recommendationType, @NonNull String linkPosition) {
        mGoogleAnalyticsClient.trackVideoLink(action, screenname, label, recommendationType, linkPosition);
    }

    public void trackTagManagerVideoEvent(@NonNull String action, @NonNull String screenname, @NonNull String label) {
        mGoogleAnalyticsClient.trackVideoEvent(action, screenname, label);
    }

    public void setGTMListener(GoogleAnalyticsClient.Listener listener) {
        mGoogleAnalyticsClient.setGTMListener(listener);
    }

    /**
     * Adds every label pair to the Lotame client on the calling thread. It then runs the blocking
     * bcp() call on a new thread for each call, skipping it when the client is not initialized; an
     * IOException is only logged.
     */
    public void trackEventWithLotame(@NonNull Map<String, String> lotameLabels) {
        Set<String> keys = lotameLabels.keySet();
        for (String key : keys) {
            mLotameClient.add(key, lotameLabels.get(key));
        }

        Runnable lotame = () -> {
            if (mLotameClient.isInitialized()) {
                try {
                    mLotameClient.bcp();
                } catch (IOException e) {
                    Log.w("RtlAnalytics", "Lotame returned an IOException.");
                }
            }
        };
        new Thread(lotame).start();
    }

    public String getLotameUserId() {
        // Falls back to "unknown" when setup never ran or the client has no id yet.
        return mLotameClient != null && !TextUtils.isEmpty(mLotameClient.getId()) ? mLotameClient.getId() : "unknown";
    }

    public static String formatNavTag(String screenName) {
        // Strips every character except letters, digits and dots, then lowercases; for example,
        // "Home Page/News.2" becomes "homepagenews.2".
        return sLocationFormatReplacePattern.matcher(screenName).replaceAll("").toLowerCase();
    }
}
