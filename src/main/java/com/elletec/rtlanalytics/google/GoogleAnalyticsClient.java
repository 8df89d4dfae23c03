package com.elletec.rtlanalytics.google;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.elletec.networklayer.BackendSettings;
import com.elletec.networklayer.R;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.networklayer.utils.ContainerHolderSingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sends screen and event maps to the Tag Manager data layer. Every push also gets the user id and
 * premium fields, which are added in submit.
 */
public class GoogleAnalyticsClient {
    private static final String LOG_TAG = "GoogleAnalyticsClient";
    private final TagManager mTagManager;
    private BackendSettings mBackendSettings;
    private Listener mListener;

    public interface Listener {
        void eventSubmitted(String data);
    }

    /**
     * The keys used in the analytics API.
     */
    public @interface TagField {
        String TYPE = "event";
        String ACTION = "eventAction";
        String CATEGORY = "eventCategory";
        String LABEL = "eventLabel";
        String SCREEN_NAME = "screenName";
        String USER_ID = "rtl_userid";
        String PREMIUM = "Premium";
        String RECOMMENDATION_TYPE = "Recommendation Type";
        String POSITIE_VIDEOLINK = "Positie Videolink";
    }

    /**
     * Create a new analytics client.
     *
     * @param context The application context used to instantiate the TagManager singleton.
     * @param containerId The container to load
     */
    public GoogleAnalyticsClient(Context context, String containerId) {
        mTagManager = TagManager.getInstance(context);
        mTagManager.setVerboseLoggingEnabled(true);
        mBackendSettings = BackendInjector.getBackendComponent().backendSettings();

        // Prefers a freshly fetched container and falls back to the bundled R.raw.gtm copy.
        PendingResult<ContainerHolder> pendingResult = mTagManager.loadContainerPreferFresh(containerId,
                R.raw.gtm);
        // The holder is stored before the status check, so ContainerHolderSingleton holds it even
        // when loading failed. The callback waits at most 2 seconds for the container.
        pendingResult.setResultCallback(containerHolder -> {
            ContainerHolderSingleton.setContainerHolder(containerHolder);
            if (!containerHolder.getStatus().isSuccess()) {
                Log.e(LOG_TAG, "failure loading container");
                return;
            }
            ContainerHolderSingleton.setContainerHolder(containerHolder);
            containerHolder.setContainerAvailableListener((containerHolder1, s) -> Log.d(LOG_TAG, "TagManager Container Available"));
        }, 2L, TimeUnit.SECONDS);
    }

    /**
     * The listener is optional. Passing null stops the notifications.
     */
    public void setGTMListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Write the information for a new screen view.
     * @param screenName The name of the screen.
     */
    public void trackScreen(final String screenName) {
        Map<String, Object> eventData = new HashMap<>(2);
        eventData.put(TagField.TYPE, "openScreen");
        eventData.put(TagField.SCREEN_NAME, screenName);
        submit(eventData);
    }

    /**
     * Write the information for a new event.
     * @param eventAction The name of the action
     * @param eventCategory The name of the category.
     * @param eventLabel The name of the label.
     */
    public void trackEvent(String eventAction, String eventCategory, String eventLabel) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(TagField.TYPE, "trackEvent");
        eventData.put(TagField.ACTION, eventAction);
        eventData.put(TagField.CATEGORY, eventCategory);
        eventData.put(TagField.LABEL, eventLabel);
        submit(eventData);
    }

    /**
     * Write the information for a new video link.
     * @param eventAction The name of the action
     * @param eventCategory The name of the category.
     * @param eventLabel The name of the label.
     */
    public void trackVideoLink(String eventAction, String eventCategory, String eventLabel) {
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(TagField.TYPE, "trackEvent");
        eventData.put(TagField.ACTION, eventAction);
        eventData.put(TagField.CATEGORY, eventCategory);
        eventData.put(TagField.LABEL, eventLabel);
        submit(eventData);
    }

    /**
     * Write the information for a new video link.
     * @param eventAction The name of the action
     * @param eventCategory The name of the category.
     * @param eventLabel The name of the label.
     * @param recommendationType The recommendation type.
     * @param recommendationPositie The positie link.
     */
    public void trackVideoLink(String eventAction, String eventCategory, String eventLabel, String recommendationType, String recommendationPositie) {
        // Same as the three-argument overload plus the two recommendation fields. Their keys
        // contain spaces.
        Map<String, Object> eventData = new HashMap<>();
        eventData.put(TagField.TYPE, "trackEvent");
        eventData.put(TagField.ACTION, eventAction);
        eventData.put(TagField.CATEGORY, eventCategory);
        eventData.put(TagField.LABEL, eventLabel);
        eventData.put(TagField.RECOMMENDATION_TYPE, recommendationType);
        eventData.put(TagField.POSITIE_VIDEOLINK, recommendationPositie);
        submit(eventData);
    }

    /**
     * Write the information for a new video event.
     * @param eventAction The name of the action
     * @param eventCategory The name of the category.
     * @param eventLabel The name of the label.
     */
    public void trackVideoEvent(String eventAction, String eventCategory, String eventLabel) {
        Map<String, Object> eventData = new HashMap<>();
        // This matches trackEvent except that the type is "trackVideo".
        eventData.put(TagField.TYPE, "trackVideo");
        eventData.put(TagField.ACTION, eventAction);
        eventData.put(TagField.CATEGORY, eventCategory);
        eventData.put(TagField.LABEL, eventLabel);
        submit(eventData);
    }

    /**
     * Write the event data to the data layer.
     * @param eventData a Map containing the event data
     */
    private void submit(Map<String, Object> eventData) {
        if (mTagManager == null) {
            Log.e(LOG_TAG, "Tried to submit a GTM event but TagManager isn't initialized yet.");
        }
        else {
            // Login and premium state are read at push time, so each event reflects the current
            // settings. Logged-out users get the fixed id "niet-ingelogd" rather than an empty or
            // null id.
            eventData.put(TagField.USER_ID, (mBackendSettings.getIsLoggedIn()) ? mBackendSettings.getUserId() : "niet-ingelogd");
            eventData.put(TagField.PREMIUM, (mBackendSettings.getHasPremium()) ? "premium" : "non-premium");
            
            // The push happens before the listener call, so the listener's string already includes
            // the user id and premium fields.
            mTagManager.getDataLayer().push(eventData);
            if (mListener != null) {
                mListener.eventSubmitted(getAnalyticsString(eventData));
            }
        }
    }

    /**
     * Builds a one-line summary for the listener: the type first, then each present key in a fixed
     * order as "key: value; ". For example, trackScreen("Home") for a logged-out, non-premium user
     * gives "openScreen: screenName: Home; rtl_userid: niet-ingelogd; Premium: non-premium; ".
     * TYPE must be present or toString throws. A null argument is still a present key and prints
     * as "null".
     */
    private String getAnalyticsString(Map<String, Object> eventData) {
        String analyticsData = eventData.get(TagField.TYPE).toString() + ": ";

        if (eventData.containsKey(TagField.CATEGORY))
            analyticsData += TagField.CATEGORY + ": " + eventData.get(TagField.CATEGORY) + "; ";
        if (eventData.containsKey(TagField.ACTION))
            analyticsData += TagField.ACTION + ": " + eventData.get(TagField.ACTION) + "; ";
        if (eventData.containsKey(TagField.LABEL))
            analyticsData += TagField.LABEL + ": " + eventData.get(TagField.LABEL) + "; ";
        if (eventData.containsKey(TagField.SCREEN_NAME))
            analyticsData += TagField.SCREEN_NAME + ": " + eventData.get(TagField.SCREEN_NAME) + "; ";
        if (eventData.containsKey(TagField.USER_ID))
            analyticsData += TagField.USER_ID + ": " + eventData.get(TagField.USER_ID) + "; ";
        if (eventData.containsKey(TagField.PREMIUM))
            analyticsData += TagField.PREMIUM + ": " + eventData.get(TagField.PREMIUM) + "; ";
        if (eventData.containsKey(TagField.RECOMMENDATION_TYPE))
            analyticsData += TagField.RECOMMENDATION_TYPE + ": " + eventData.get(TagField.RECOMMENDATION_TYPE) + "; ";
        if (eventData.containsKey(TagField.POSITIE_VIDEOLINK))
            analyticsData += TagField.POSITIE_VIDEOLINK + ": " + eventData.get(TagField.POSITIE_VIDEOLINK) + "; ";

        return analyticsData;
    }
}
