/*
 * Process-wide Cast controller reached through get(), tying the app's cast button, Cast sessions
 * and the custom message channel together. connectBrowseActivity obtains the CastContext and
 * SessionManager and registers the session listener, which onActivityResume and onActivityPause
 * then add and remove. When a session starts, the listener moves the media status listener onto
 * the current RemoteMediaClient and fetches trending items, which setTips turns into tips sent
 * over the message channel; when the session ends, tips stop and the listener and request are
 * released. Status updates track whether remote media is loaded and end the session when, after an
 * interruption, the receiver plays content other than the subscribed player's. A failed Play
 * Services check sets a flag that skips all later checks.
 */
package nl.elletec.dashvideoplayer.chromecast;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.app.MediaRouteDialogFactory;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Status;
import com.elletec.networklayer.config.BackendConfig;
import com.elletec.networklayer.inject.BackendComponent;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.networklayer.pojo.rtl.Response;
import com.valraro.tfchromecast.callbacks.MessageListener;
import com.valraro.tfchromecast.callbacks.RemoteMediaClientListenerAdapter;
import com.valraro.tfchromecast.components.ChromecastTipManager;
import com.valraro.tfchromecast.components.TripleMessageChannel;
import com.valraro.tfchromecast.errors.TFChromecastException;
import com.valraro.tfchromecast.utils.CastDeviceUtils;
import com.valraro.tfchromecast.utils.CastSessionUtils;
import com.valraro.tfchromecast.utils.MediaStateUtils;
import com.valraro.tfchromecast.utils.PlayServicesUtils;

import nl.elletec.dashvideoplayer.player.RTLPlayerView;

import org.json.JSONArray;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RTLChromeCastManager implements MessageListener {

    /**
     * Number of trending items requested on each session start.
     */
    private static final int DEFAULT_CHROMECAST_TIPS_LIST_SIZE = 50;
    /**
     * Created on the first get() call and reused afterwards.
     */
    private static RTLChromeCastManager sInstance;
    /**
     * A single instance, so the exact object added in connectBrowseActivity and onActivityResume
     * is the one removed in onActivityPause.
     */
    private final SessionManagerListener mSessionManagerListener = new SessionManagerListenerImpl();
    private CastContext mCastContext;
    private SessionManager mSessionManager;
    private RemoteMediaClient mRemoteMediaClient;
    private RTLPlayerView mRTLPlayerView;
    /**
     * True while the receiver reports playing, paused or buffering; false on idle, unknown states
     * and session ending or end.
     */
    private boolean mMediaLoaded;
    /**
     * Set by an interrupted idle state and cleared by the next playing update, so it only affects
     * that one hijack check.
     */
    private boolean mInterrupted;
    /**
     * Once true, initWithButton, connectBrowseActivity and isRemoteConnected no longer run the
     * Play Services check and take their fallback path.
     */
    private boolean mPlayServicesDialogShown;
    /**
     * One adapter shared across clients; moveListenerToCurrentClient shifts it from the previously
     * stored client to the current one.
     */
    private RemoteMediaClientListenerAdapter mRemoteMediaClientListener = new RemoteMediaClientListenerAdapter() {
        @Override
        public void onStatusUpdated() {
            handleStatusUpdate();
        }

        @Override
        public void onMetadataUpdated() {
            Timber.d("On meta data updated");
        }
    };
    private MediaRouteDialogFactory mMediaRouteDialogFactory = new RTLMediaRouteDialogFactory();


    private TripleMessageChannel mTripleMessageChannel;
    private BackendConfig mBackendConfig;
    private BackendComponent mBackendComponent;

    /**
     * Registers this object on the message channel so the onMessage callbacks below are delivered,
     * and reads the backend config later used for the screenshot URL.
     */
    public RTLChromeCastManager() {
        mTripleMessageChannel = TripleMessageChannel.getInstance();
        mTripleMessageChannel.registerMessageListener(this);
        mBackendComponent = BackendInjector.getBackendComponent();
        mBackendConfig = mBackendComponent.backendConfig();
    }

    public static RTLChromeCastManager get() {
        if (sInstance == null) {
            sInstance = new RTLChromeCastManager();
        }
        return sInstance;
    }

    public void initWithButton(Context context, final MediaRouteButton mediaRouteButton) {
        // The context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException.
        if (!mPlayServicesDialogShown && PlayServicesUtils.checkGooglePlayServices((Activity) context, true, false)) {
            mediaRouteButton.setDialogFactory(mMediaRouteDialogFactory);
            CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton);
        } else {
            mPlayServicesDialogShown = true;
            // Hiding is posted to the button's message queue instead of being done directly.
            mediaRouteButton.post(new Runnable() {
                @Override
                public void run() {
                    mediaRouteButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Does nothing but log until connectBrowseActivity has set the CastContext.
     */
    public void setTips(Response response) {
        if (mCastContext != null && mTripleMessageChannel != null) {
            ChromecastTipManager chromecastTipManager = ChromecastTipManager.createInstance(mCastContext, mTripleMessageChannel);
            try {
                JSONArray tipsArray = ChromecastTips.getChromecastTips(response, mBackendConfig.getScreenShotUrlWithoutCheck());
                if (tipsArray != null) {
                    chromecastTipManager.setTips(tipsArray);
                    // Tips are only set and started when the response produced a non-null array.
                    chromecastTipManager.startSendingRandomTips();
                }
            } catch (TFChromecastException exception) {
                Timber.e(exception, "Error while setting tips: %s", exception.getMessage());
            }
        } else {
            Timber.e("Trying to set tips without context %s or channel %s", mCastContext,
                mTripleMessageChannel);
        }
    }

    /**
     * The subscribed player supplies the local content id compared in checkIfClientIsHijacked;
     * with no player subscribed that check never ends a session.
     */
    public void subscribeVideoPlayer(RTLPlayerView videoPlayer) {
        mRTLPlayerView = videoPlayer;
    }

    public void unsubscribeVideoPlayer() {
        if (mRTLPlayerView != null) {
            // The player's child views are removed before the reference is dropped.
            mRTLPlayerView.removeAllViews();
        }
        mRTLPlayerView = null;
    }

    /**
     * Both this and onActivityPause are no-ops until connectBrowseActivity has created the
     * SessionManager.
     */
    public void onActivityResume() {
        Timber.d("onActivityResume, mSessionManager null check: %s", mSessionManager == null);
        if (mSessionManager != null) {
            mSessionManager.addSessionManagerListener(mSessionManagerListener);
        }
    }

    public void onActivityPause() {
        Timber.d("onActivityPause, mSessionManager null check: %s", mSessionManager == null);
        if (mSessionManager != null) {
            mSessionManager.removeSessionManagerListener(mSessionManagerListener);
        }
    }

    /**
     * Must run before setTips, sendMessage and status tracking can do anything, because it sets
     * the CastContext and SessionManager they depend on.
     */
    public void connectBrowseActivity(Activity activity) {
        if (!mPlayServicesDialogShown && PlayServicesUtils.checkGooglePlayServices(activity, true, false)) {
            mCastContext = CastContext.getSharedInstance(activity.getApplicationContext());
            mSessionManager = mCastContext.getSessionManager();
            mSessionManager.addSessionManagerListener(mSessionManagerListener);
            // The returned client is stored so the next move or onSessionEnded detaches the
            // listener from the right client.
            mRemoteMediaClient = MediaStateUtils.moveListenerToCurrentClient(mCastContext, mRemoteMediaClient, mRemoteMediaClientListener);
            ChromecastTipManager.createInstance(mCastContext, mTripleMessageChannel);
        } else {
            mPlayServicesDialogShown = true;
        }
    }

    /**
     * Does nothing before connectBrowseActivity; otherwise it sends on whatever the current cast
     * session is.
     */
    public void sendMessage(String message) {
        Timber.d("Send message: %s", message);
        if (mSessionManager != null) {
            CastSession castSession = mSessionManager.getCurrentCastSession();
            try {
                mTripleMessageChannel.sendMessage(castSession, message);
            } catch (TFChromecastException exception) {
                Timber.e(exception, "Error while sending message: %s", message);
            }
        }
    }

    /**
     * Maps the receiver state to mMediaLoaded, e.g. PLAYING sets it true and runs the hijack
     * check, while IDLE first records an interrupted reason and then sets it false.
     */
    private void handleStatusUpdate() {
        Timber.d("RemoteMediaClient status updated: %s", MediaStateUtils.getMediaStatus(mCastContext));
        switch (MediaStateUtils.getMediaStatus(mCastContext)) {
            case MediaStatus.PLAYER_STATE_IDLE:
                handleIdleReason();
                mMediaLoaded = false;
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                mMediaLoaded = true;
                checkIfClientIsHijacked();
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                mMediaLoaded = true;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                mMediaLoaded = true;
                break;
            default:
                Timber.e("Unknown cast player state: %s", MediaStateUtils.getMediaStatus(mCastContext));
                mMediaLoaded = false;
                break;
        }
    }

    /**
     * Uses the shared CastContext from the given context rather than mCastContext, so it works
     * before connectBrowseActivity; any exception counts as not connected.
     */
    public boolean isRemoteConnected(Context context) {
        boolean remoteConnected = false;
        if (!mPlayServicesDialogShown && PlayServicesUtils.checkGooglePlayServices((Activity) context, true, false)) {
            try {
                remoteConnected = CastDeviceUtils.isRemoteConnected(CastContext.getSharedInstance(context.getApplicationContext()));
            } catch (Exception exception) {
                // Treated as not connected
            }
        } else {
            mPlayServicesDialogShown = true;
        }
        return remoteConnected;
    }

    public String getCurrentContentId() {
        // Returns "" instead of a null or empty id, including before a CastContext exists.
        return (mCastContext != null && !TextUtils.isEmpty(MediaStateUtils.getCurrentMediaId(mCastContext))) ? MediaStateUtils.getCurrentMediaId(mCastContext) : "";
    }

    public boolean isRemoteMediaLoaded() {
        return mMediaLoaded;
    }

    /**
     * Only IDLE_REASON_INTERRUPTED changes state; other idle reasons leave mInterrupted untouched.
     */
    private void handleIdleReason() {
        Timber.d("Idle reason: %s", MediaStateUtils.getIdleReason(mCastContext));
        switch (MediaStateUtils.getIdleReason(mCastContext)) {
            case MediaStatus.IDLE_REASON_INTERRUPTED:
                mInterrupted = true;
                break;
        }
    }

    /**
     * Ends the session only when all hold: the receiver id is non-empty, a player is subscribed
     * with a non-null id, the ids differ, and the last idle was interrupted. Example: player "A",
     * receiver "B" after an interruption ends the session; the same ids keep it.
     */
    private void checkIfClientIsHijacked() {
        String contentId = MediaStateUtils.getCurrentMediaId(mCastContext);
        Timber.d("State changed to playing, contentId: %s, playerContentId: %s",
            contentId, mRTLPlayerView == null ? "null" : mRTLPlayerView.getCurrentContentId());
        if (!TextUtils.isEmpty(contentId)) {
            if (mRTLPlayerView != null && mRTLPlayerView.getCurrentContentId() != null
                && !mRTLPlayerView.getCurrentContentId().equals(contentId)
                && mInterrupted) {
                Timber.d("End current session");
                CastSessionUtils.endCurrentSession(mCastContext);
            }
        }

        // Cleared on every playing update whether or not the session was ended.
        mInterrupted = false;
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        Timber.d("onMessageReceived: castDevice: %s; namespace: %s; message: %s",
            castDevice.getFriendlyName(), namespace, message);
    }

    @Override
    public void onMessageSend(String message) {
        Timber.d("onMessageSend: %s", message);
    }

    @Override
    public void onMessageSendError(String message, Status status) {
        Timber.d("onMessageSendError: %s", message);
    }

    private class SessionManagerListenerImpl implements SessionManagerListener {

        /**
         * Kept so onSessionEnded can cancel a trending request still in flight.
         */
        private Subscription mSubscription;

        @Override
        public void onSessionStarting(Session session) {
            Timber.d("onSessionStarting");
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            Timber.d("onSessionStarted");
            // Done on start and on resume so status updates come from the client of the active
            // session.
            mRemoteMediaClient = MediaStateUtils.moveListenerToCurrentClient(mCastContext, mRemoteMediaClient, mRemoteMediaClientListener);

            // The premium setting picks which content type string is passed to the trending
            // request.
            boolean hasPremium = mBackendComponent.backendSettings().getHasPremium();
            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // where setTips uses the UI-bound Cast objects.
            mSubscription = BackendInjector.getBackendComponent()
                .xlApi().getTrending(DEFAULT_CHROMECAST_TIPS_LIST_SIZE, hasPremium ? "svod" : "avod")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Action1<Response>() {
                @Override
                public void call(Response response) {
                    setTips(response);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.e(throwable, "Error while getting trending items");
                }
            });
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            Timber.d("onSessionStartFailed: %s", error);
        }

        @Override
        public void onSessionEnding(Session session) {
            Timber.d("onSessionEnding");
            mMediaLoaded = false;
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            Timber.d("onSessionEnded: %s", error);
            mMediaLoaded = false;
            // Tip sending stops, the status listener is detached and any pending trending request
            // is cancelled, undoing what onSessionStarted set up.
            ChromecastTipManager chromecastTipManager = ChromecastTipManager.createInstance(mCastContext, mTripleMessageChannel);
            chromecastTipManager.stopSendingRandomTips();
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
            }
            if(mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            Timber.d("onSessionResuming: %s", sessionId);
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            Timber.d("onSessionResumed: %s", wasSuspended);
            mRemoteMediaClient = MediaStateUtils.moveListenerToCurrentClient(mCastContext, mRemoteMediaClient, mRemoteMediaClientListener);
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            Timber.d("onSessionResumeFailed: %s", error);
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            Timber.d("onSessionSuspended: %s", reason);
        }
    }
}
