/*
 * Reports video playback and ad events to Adobe's MediaHeartbeat media tracking through one
 * process-wide instance. setup creates that instance with a disabled flag and an error listener,
 * and createSession then builds a heartbeat with a fixed config and starts a session for a
 * Material. Each track method forwards one event to the heartbeat only when tracking is enabled
 * and a session exists; otherwise it reports the dropped event through the ErrorListener. The
 * player pushes its position in through updateCurrentPlaybackTime, and the heartbeat reads it back
 * through the delegate callbacks. A state field follows the playback lifecycle, and
 * trackSessionEnd or cleanupSession resets it so that a new session can start.
 */
package com.elletec.rtlanalytics.adobe;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaHeartbeatConfig;
import com.adobe.primetime.va.simple.MediaObject;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.elletec.networklayer.pojo.rtl.Material;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements the heartbeat delegate, so the heartbeat created in createSession calls back into
 * this object for the playhead and quality values.
 */
public class RTLVideoAnalytics implements MediaHeartbeat.MediaHeartbeatDelegate {

    /**
     * Receives the message built by logError whenever a track call is dropped; the listener
     * installed by setup(boolean) only writes it to the error log.
     */
    public interface ErrorListener {
        void onError(String errorMessage);
    }

    /**
     * Lifecycle steps checked by processState; the two ad break values are written directly by the
     * ad break methods instead of through processState.
     */
    private enum State {
        SESSION_STARTED,
        PLAYING,
        PAUSED,
        AD_BREAK_STARTED,
        AD_BREAK_COMPLETED,
        SEEKING,
        SEEKING_COMPLETE,
        BUFFERING,
        BUFFERING_COMPLETE,
        COMPLETE,
        ERROR,
    }

    /**
     * Whether the latest single ad has started or completed, set by trackAdStartForAd and
     * trackAdComplete and kept apart from the content State.
     */
    private enum AdState {
        STARTED,
        COMPLETED,
    }

    private static final String TAG = "RTLVideoAnalytics";

    /**
     * Replaced on every setup call, so a later setup drops the earlier instance together with any
     * heartbeat it still holds.
     */
    private static RTLVideoAnalytics mRTLVideoAnalytics;
    /**
     * Non-null only from createSession until trackSessionEnd or cleanupSession; the track methods
     * test for null here to decide whether a session exists.
     */
    private MediaHeartbeat mMediaHeartbeat;
    private ErrorListener mErrorListener;

    private State mCurrentState;
    private AdState mCurrentAdState;
    /**
     * Pod of the most recent ad; its pod index is compared with the next ad's to detect that a new
     * ad break has begun.
     */
    private AdPodInfo mCurrentPod;
    /**
     * Playhead in milliseconds, as pushed by the player.
     */
    private long mCurrentProgress;

    /**
     * When true, createSession and every track method skip the heartbeat entirely.
     */
    private boolean mAdobeVideoDisabled;

    private RTLVideoAnalytics(boolean adobeVideoDisabled, ErrorListener errorListener) {
        Log.d(TAG, "create new RTLVideoAnalytics object, setting adobeVideoDisabled: " + adobeVideoDisabled);
        mAdobeVideoDisabled = adobeVideoDisabled;
        mErrorListener = errorListener;
    }

    /**
     * Puts every known label key in first with a blank value so each key is always sent, even when
     * no caller supplies it.
     */
    private Map<String, String> getDefaultLabels(){
        final String unknown = "";

        Map<String, String> map = new HashMap<>();
        map.put("a.media.name", unknown);
        map.put("cd.episode_length", unknown);
        map.put("a.media.episode", unknown);
        map.put("cd.title", unknown);
        map.put("a.media.friendlyname", unknown);
        map.put("cd.subclass", unknown);
        map.put("a.media.airDate", unknown);
        map.put("a.media.show", unknown);
        map.put("cd.sko_stid", unknown);
        map.put("cd.sko_ty", unknown);
        map.put("cd.sko_prid", unknown);
        map.put("cd.broadcast_time", unknown);
        map.put("cd.player_content_url", unknown);
        // Added last, so shared analytics labels with the same key replace the blanks above.
        map.putAll(RTLAdobeAnalytics.get().getDefaultLabels());
        return map;
    }

    /**
     * Does not end a session on the instance being replaced.
     */
    public static void setup(boolean adobeVideoDisabled, ErrorListener errorListener) {
        mRTLVideoAnalytics = new RTLVideoAnalytics(adobeVideoDisabled, errorListener);
    }

    public static void setup(boolean adobeVideoDisabled) {
        setup(adobeVideoDisabled, (errorMessage) -> Log.e(TAG, errorMessage));
    }

    /**
     * Falls back to a disabled instance when setup was never called, so callers always get an
     * object, but every event is dropped until setup is called with false.
     */
    public static RTLVideoAnalytics get() {
        if (mRTLVideoAnalytics == null) {
            Log.e(TAG, "Not initialized yet!");

            setup(true);
        }
        return mRTLVideoAnalytics;
    }

    /**
     * Also becomes true after a bare get(), because get installs the disabled fallback.
     */
    public static boolean isInitialized() {
        return mRTLVideoAnalytics != null;
    }

    /**
     * When disabled this only logs and does not call the ErrorListener. Each call creates a fresh
     * heartbeat and replaces any earlier one without ending its session.
     */
    public void createSession(Material material, Map<String, String> customLabels) {
        if (mAdobeVideoDisabled) {
            Log.e(TAG,"Try to create session but adobe video is disabled");
        } else {
            Log.d(TAG, "Creating session");
            MediaHeartbeatConfig config = new MediaHeartbeatConfig();
            config.trackingServer = "analytics-tracking.example";
            config.channel = "RTL";
            // Uses the caller's cd.player_version label when present and non-empty, else the fixed
            // fallback version.
            config.appVersion = customLabels != null && !TextUtils.isEmpty(customLabels.get("cd.player_version"))
                    ? customLabels.get("cd.player_version")
                    : "4.0.0";
            config.ovp = "rtlxl";
            config.playerName = "rtl-android";
            config.ssl = true;
            config.debugLogging = true;

            mMediaHeartbeat = new MediaHeartbeat(this, config);
            createSessionForMaterial(material, customLabels);
        }
    }

    /**
     * Label precedence is defaults first and customLabels second, so a caller entry such as
     * cd.title replaces the blank default. Stream type is "live" or "vod" depending on
     * isLiveStream.
     */
    private void createSessionForMaterial(Material material, Map<String, String> customLabels) {
        Log.d(TAG, "Creating session for material");

        MediaObject mediaObject = MediaHeartbeat.createMediaObject(material.title, material.uuid, (double) material.durationSeconds, material.isLiveStream() ? "live" : "vod");
        Map<String, String> labelsMap = new HashMap<>();
        labelsMap.putAll(getDefaultLabels());

        if (customLabels != null) {
            labelsMap.putAll(customLabels);
        }

        Log.d(TAG, "trackSessionStart");
        // Labels pass through RTLAdobeAnalytics.sanitizeDictionary before being sent.
        mMediaHeartbeat.trackSessionStart(mediaObject, RTLAdobeAnalytics.sanitizeDictionary(labelsMap));

        // The SESSION_STARTED check expects no current state, which holds for a first session or
        // one following cleanupSession.
        processState(State.SESSION_STARTED);
    }

    @Override
    public MediaObject getQoSObject() {
        // Reports fixed zero quality-of-service values rather than measured ones.
        return MediaHeartbeat.createQoSObject(0L, 0.0, 0.0, 0L);
    }

    /**
     * Expects milliseconds; the player calls this, and the heartbeat reads the value back via
     * getCurrentPlaybackTime.
     */
    public void updateCurrentPlaybackTime(long currentProgress) {
        this.mCurrentProgress = currentProgress;
    }

    /**
     * toSeconds truncates, so 12999 ms becomes 12.0 and the reported playhead has whole-second
     * resolution.
     */
    @Override
    public Double getCurrentPlaybackTime() {
        //converting to seconds
        return (double) TimeUnit.MILLISECONDS.toSeconds(mCurrentProgress);
    }

    public void trackPlay() {
        Log.d(TAG, "Track play, disabled: " + mAdobeVideoDisabled);
        // Same guard as every track method: when disabled or without a session the heartbeat is
        // not touched, state is unchanged, and logError reports the action name.
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("play");
        } else {
            Log.d(TAG, "trackPlay");
            mMediaHeartbeat.trackPlay();

            processState(State.PLAYING);
        }
    }

    public void trackPause() {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("pause");
        } else {
            Log.d(TAG, "trackPause");
            mMediaHeartbeat.trackPause();

            processState(State.PAUSED);
        }
    }

    public void trackSeekStart() {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("seek start");
        } else {
            Log.d(TAG, "SeekStart");
            // Seek and buffer events go through trackEvent with no media object or metadata.
            mMediaHeartbeat.trackEvent(MediaHeartbeat.Event.SeekStart, null, null);

            processState(State.SEEKING);
        }
    }

    public void trackSeekComplete() {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("seek complete");
        } else {
            Log.d(TAG, "SeekComplete");
            mMediaHeartbeat.trackEvent(MediaHeartbeat.Event.SeekComplete, null, null);

            processState(State.SEEKING_COMPLETE);
        }
    }

    public void trackBufferStart() {
        Log.d(TAG, "Track buffer start, disabled: " + mAdobeVideoDisabled);
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("buffer start");
        } else {
            Log.d(TAG, "BufferStart");
            mMediaHeartbeat.trackEvent(MediaHeartbeat.Event.BufferStart, null, null);

            processState(State.BUFFERING);
        }
    }

    public void trackBufferComplete() {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("buffer complete");
        } else {
            Log.d(TAG, "BufferComplete");
            mMediaHeartbeat.trackEvent(MediaHeartbeat.Event.BufferComplete, null, null);

            processState(State.BUFFERING_COMPLETE);
        }
    }

    /**
     * Marks the content as finished but keeps the session open; trackSessionEnd is still needed to
     * end it.
     */
    public void trackComplete() {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("track complete");
        } else {
            Log.d(TAG, "trackComplete");
            mMediaHeartbeat.trackComplete();

            processState(State.COMPLETE);
        }
    }

    /**
     * After this, later track calls are reported as "heartbeat object is null" until createSession
     * runs again.
     */
    public void trackSessionEnd() {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("session end");
        } else {
            Log.d(TAG, "trackSessionEnd");
            mMediaHeartbeat.trackSessionEnd();

            cleanupSession();
        }
    }

    /**
     * ERROR has no case in processState, so it is accepted from any prior state.
     */
    public void trackError(String errorId) {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("error");
        } else {
            Log.d(TAG, "trackError, errorId: " + errorId);
            mMediaHeartbeat.trackError(errorId);

            processState(State.ERROR);
        }
    }

    /**
     * Opens a new break only for the first ad or when the pod index changes; later ads in the same
     * pod just refresh mCurrentPod. Ads with pod indexes 0, 0, 2 produce two AdBreakStart events.
     */
    private void trackAdBreakStartForPod(AdPodInfo adPodInfo) {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("ad break start for pod");
        } else {
            if (mCurrentPod == null || mCurrentPod.getPodIndex() != adPodInfo.getPodIndex()) {
                mCurrentPod = adPodInfo;

                String name = adNameForPodInfo(mCurrentPod);
                // The break's position is the pod index and its start time is the pod's time
                // offset.
                MediaObject adBreakObject = MediaHeartbeat.createAdBreakObject(name, (long) adPodInfo.getPodIndex(), adPodInfo.getTimeOffset());
                Log.d(TAG, "AdBreakStart");
                mMediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdBreakStart, adBreakObject, null);

                // Set directly rather than through processState, so no transition check applies
                // here.
                mCurrentState = State.AD_BREAK_STARTED;
            } else {
                Log.d(TAG, "Set new ad pod info");
                mCurrentPod = adPodInfo;
            }
        }
    }

    public void trackAdStartForAd(Ad ad) {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("ad start");
        } else {
            // Runs first so that AdBreakStart is always sent before the AdStart of the break's
            // first ad.
            trackAdBreakStartForPod(ad.getAdPodInfo());

            MediaObject adObject = MediaHeartbeat.createAdObject(
                    ad.getTitle(), ad.getAdId(), (long) ad.getAdPodInfo().getAdPosition(), ad.getDuration());
            HashMap<String, String> adMetadata = new HashMap<>();
            adMetadata.put("a.media.ad.advertiser", ad.getAdvertiserName());
            adMetadata.put("a.media.ad.creative", ad.getCreativeId());

            Log.d(TAG, "AdStart");
            mMediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdStart, adObject, adMetadata);

            mCurrentAdState = AdState.STARTED;
        }
    }

    /**
     * Sent without an ad object, so it applies to whichever ad the heartbeat last started.
     */
    public void trackAdComplete() {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("ad complete");
        } else {
            Log.d(TAG, "AdComplete");
            mMediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdComplete, null, null);

            mCurrentAdState = AdState.COMPLETED;
        }
    }

    /**
     * mCurrentPod is kept, so a later ad with the same pod index does not open a new break.
     */
    public void trackAdBreakComplete() {
        if (mAdobeVideoDisabled || mMediaHeartbeat == null) {
            logError("ad break complete");
        } else {
            Log.d(TAG, "AdBreakComplete");
            mMediaHeartbeat.trackEvent(MediaHeartbeat.Event.AdBreakComplete, null, null);

            mCurrentState = State.AD_BREAK_COMPLETED;
        }
    }

    /**
     * Clears local session state only; it does not tell the heartbeat to end the session and
     * leaves mCurrentAdState as it was.
     */
    public void cleanupSession() {
        mMediaHeartbeat = null;
        mCurrentPod = null;
        mCurrentProgress = 0;
        mCurrentState = null;
    }

    //private

    private String adNameForPodInfo(AdPodInfo adPodInfo) {
        // Pod index 0 is preroll, -1 is postroll, and any other index, for example 3, is midroll.
        if (adPodInfo.getPodIndex() == 0) {
            return "preroll";
        } else if (adPodInfo.getPodIndex() == -1) {
            return "postroll";
        } else {
            return "midroll";
        }
    }

    /**
     * The checks are Java assertions, which run only when assertions are enabled; without them any
     * transition is accepted.
     */
    private void processState(State newState) {
        switch (newState) {
            case SESSION_STARTED:
                assert mCurrentState == null;
                break;
            case PLAYING:
                assert mCurrentState == State.SESSION_STARTED ||
                        mCurrentState == State.PAUSED ||
                        mCurrentState == State.AD_BREAK_COMPLETED ||
                        mCurrentState == State.SEEKING_COMPLETE ||
                        mCurrentState == State.BUFFERING_COMPLETE;
                break;
            case PAUSED:
                assert mCurrentState == State.PLAYING ||
                        mCurrentState == State.AD_BREAK_COMPLETED ||
                        mCurrentState == State.SEEKING_COMPLETE ||
                        mCurrentState == State.BUFFERING_COMPLETE;
                break;
            case AD_BREAK_STARTED:
                assert mCurrentState == State.SESSION_STARTED ||
                        mCurrentState == State.PLAYING ||
                        mCurrentState == State.SEEKING_COMPLETE ||
                        mCurrentState == State.BUFFERING_COMPLETE ||
                        mCurrentState == State.AD_BREAK_COMPLETED;
                break;
            case AD_BREAK_COMPLETED:
                // Passes when a break is open or the last single ad has completed.
                assert mCurrentState == State.AD_BREAK_STARTED ||
                        mCurrentAdState == AdState.COMPLETED;
                break;
            case SEEKING:
                assert mCurrentState == State.PLAYING ||
                        mCurrentState == State.PAUSED ||
                        mCurrentState == State.SEEKING_COMPLETE ||
                        mCurrentState == State.BUFFERING_COMPLETE ||
                        mCurrentState == State.AD_BREAK_COMPLETED;
                break;
            case SEEKING_COMPLETE:
                assert mCurrentState == State.SEEKING;
                break;
            case BUFFERING:
                assert mCurrentState == State.SESSION_STARTED ||
                        mCurrentState == State.PLAYING ||
                        mCurrentState == State.PAUSED ||
                        mCurrentState == State.SEEKING_COMPLETE ||
                        mCurrentState == State.BUFFERING_COMPLETE ||
                        mCurrentState == State.AD_BREAK_COMPLETED;
                break;
            case BUFFERING_COMPLETE:
                assert mCurrentState == State.BUFFERING;
                break;
            case COMPLETE:
                assert mCurrentState == State.PLAYING ||
                        mCurrentState == State.PAUSED ||
                        mCurrentState == State.SEEKING_COMPLETE ||
                        mCurrentState == State.BUFFERING_COMPLETE ||
                        mCurrentState == State.AD_BREAK_COMPLETED;
                break;
        }

        // Assigned after the switch, so the new state is recorded even when assertions are
        // disabled.
        mCurrentState = newState;
    }

    private void logError(String action) {
        String errorMessage;

        // Checks the disabled flag first, so when both conditions hold the message names the
        // disabled setting.
        if (mAdobeVideoDisabled) {
            errorMessage = String.format("Try to track %s but adobe video is disabled", action);
        } else if (mMediaHeartbeat == null) {
            errorMessage = String.format("Try to track %s but heartbeat object is null", action);
        } else {
            errorMessage = String.format("Try to track %s but error has happened", action);
        }

        mErrorListener.onError(errorMessage);
    }
}
