/*
 * A FrameLayout overlay that mirrors the state of a cast session: connecting, buffering, casting a
 * titled item, ended, not allowed, other media casting, or hidden. Each constructor inflates the
 * layout and checks Play Services without a dialog. When Play Services is available, it registers
 * one listener on the shared CastContext's session manager and one on the current
 * RemoteMediaClient. Session callbacks show the connecting state or hide the overlay, and they
 * acquire or release a partial wake lock. Client status and metadata callbacks go through
 * handleStatusUpdate, which maps the player state onto one of the set* methods. remove() is the
 * only place that unregisters both listeners.
 */
package com.valraro.tfchromecast.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.valraro.tfchromecast.R;
import com.valraro.tfchromecast.callbacks.RemoteMediaClientListenerAdapter;
import com.valraro.tfchromecast.callbacks.SessionManagerListenerAdapter;
import com.valraro.tfchromecast.utils.CastDeviceUtils;
import com.valraro.tfchromecast.utils.CastSessionUtils;
import com.valraro.tfchromecast.utils.MediaStateUtils;
import com.valraro.tfchromecast.utils.PlayServicesUtils;

public class ChromecastOverlay extends FrameLayout {

    private FrameLayout mDrawableFrame;
    private ImageView mIcon;
    private ProgressBar mProgress;
    private TextView mTitle;
    private TextView mName;
    /**
     * Acquired when a session starts or resumes; released on suspend, ending, end and remove(), so
     * the CPU stays awake only while a session is live.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * These three stay null when Play Services is unavailable, so every use of them below is
     * either null-checked or handed to a helper.
     */
    private CastContext mCastContext;
    private SessionManager mSessionManager;
    /**
     * Tracks the client that mRemoteMediaClientListener is currently attached to, so remove()
     * detaches it from the right one.
     */
    private RemoteMediaClient mRemoteMediaClient;

    private Drawable mConnectingDrawable;
    private Drawable mConnectedDrawable;
    private Drawable mPlayDrawable;
    /**
     * True only after setCasting has put a media title in mTitle; every other state method and
     * hide() clear it, and updateMediaTitle checks it.
     */
    private boolean mMediaTitleIsShowing;

    protected SessionManagerListenerAdapter mSessionManagerListener
            = new SessionManagerListenerAdapter() {

        @Override
        public void onSessionStarting(Session session) {
            setConnecting();
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            // The returned client replaces the stored one, so a later resume or remove() works on
            // the client the listener now sits on.
            mRemoteMediaClient = MediaStateUtils.moveListenerToCurrentClient(mCastContext, mRemoteMediaClient, mRemoteMediaClientListener);
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            hide();
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            hide();
            // The isHeld check matters because onSessionEnding and onSessionEnded both run for one
            // session; the second call finds the lock already released and skips release().
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            setConnecting();
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            // Like onSessionStarted, resuming attaches to the session's current client, then
            // redraws from the latest status.
            mRemoteMediaClient = MediaStateUtils.moveListenerToCurrentClient(mCastContext, mRemoteMediaClient, mRemoteMediaClientListener);
            handleStatusUpdate();
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            hide();
        }

        @Override
        public void onSessionEnding(Session session) {
            hide();
            // Hiding here as well as in onSessionEnded removes the overlay as soon as teardown
            // begins rather than after it completes.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            hide();
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    };

    protected RemoteMediaClientListenerAdapter mRemoteMediaClientListener
            = new RemoteMediaClientListenerAdapter() {

        @Override
        public void onStatusUpdated() {
            handleStatusUpdate();
        }

        @Override
        public void onMetadataUpdated() {
            handleStatusUpdate();
        }

        // Queue changes are ignored because the overlay only shows the current item's state.
        @Override
        public void onQueueStatusUpdated() {
        }
    };

    public ChromecastOverlay(final Context context) {
        super(context);
        // Every constructor funnels into init(), so subclasses can override init or its steps to
        // customise setup.
        init();
    }

    public ChromecastOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChromecastOverlay(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChromecastOverlay(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        // Default to hidden
        setVisibility(View.GONE);

        // Views must exist before any state method runs, and a session callback can arrive as soon
        // as getChromecast registers the listeners.
        getViews();
        mMediaTitleIsShowing = false;
        getChromecast();
        setDefaultDrawables();
        PowerManager powerManager = (PowerManager)
                getContext().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off; the class name
        // is the lock's tag.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                ChromecastOverlay.class.getName());
    }

    protected void getViews() {
        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children.
        inflate(getContext(), R.layout.chromecast_overlay, this);
        mDrawableFrame = (FrameLayout) findViewById(R.id.drawable_frame);
        mIcon = (ImageView) findViewById(R.id.icon);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mTitle = (TextView) findViewById(R.id.title);
        mName = (TextView) findViewById(R.id.name);
    }

    /*
     * Query Chromecast connectivity
     */
    protected void getChromecast() {
        // The context is cast to Activity, so building this view from a non-Activity context
        // throws ClassCastException. With showDialog false, an unavailable Play Services just
        // leaves the cast fields null and no listeners registered.
        if (PlayServicesUtils.checkGooglePlayServices((Activity)getContext(), false, false)) {
            mCastContext = CastContext.getSharedInstance(getContext());
            mSessionManager = CastSessionUtils.getSessionManager(mCastContext);

            if (mSessionManager != null) {
                mSessionManager.addSessionManagerListener(mSessionManagerListener);
            }

            // With no active session this can be null; the client listener is then attached later,
            // in onSessionStarted or onSessionResumed.
            mRemoteMediaClient = MediaStateUtils.getRemoteMediaClient(mCastContext);
            if (mRemoteMediaClient != null) {
                mRemoteMediaClient.addListener(mRemoteMediaClientListener);
            }
        }
    }

    protected void handleStatusUpdate() {
        // Maps the player state onto a display state; for example, IDLE with reason FINISHED calls
        // setEnded. Any state outside the listed cases leaves the overlay unchanged.
        switch (MediaStateUtils.getMediaStatus(mCastContext)) {
            case MediaStatus.PLAYER_STATE_IDLE:
                // Any idle reason other than FINISHED, such as an interruption or error, is shown
                // as buffering rather than ended.
                if (MediaStateUtils.getIdleReason(mCastContext) != MediaStatus.IDLE_REASON_FINISHED) {
                    setBuffering();
                } else {
                    setEnded();
                }
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
                setCasting();
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                setBuffering();
                break;
        }
    }

    /**
     * Sets the default drawables for Chromecast states
     */
    protected void setDefaultDrawables() {
        mConnectingDrawable = ContextCompat.getDrawable(getContext(),
                R.drawable.mr_button_connecting_dark);
        mConnectedDrawable = ContextCompat.getDrawable(getContext(),
                R.drawable.ic_mr_button_connected_22_dark);
        mPlayDrawable = ContextCompat.getDrawable(getContext(),
                R.drawable.tc_ic_play_arrow_white_36dp);
    }

    /**
     * Sets the progress spinner drawable
     *
     * @param drawable Progress bar drawable
     */
    public void setProgressDrawable(final Drawable drawable) {
        mProgress.setProgressDrawable(drawable);
    }

    /**
     * Sets the connecting drawable, by default the MediaRouter
     * mr_button_connecting_dark drawable
     *
     * @param drawable Overlay connecting to Chromecast drawable
     */
    public void setConnectingDrawable(final Drawable drawable) {
        // Only stored; the new drawable appears the next time the corresponding state method sets
        // the icon.
        mConnectingDrawable = drawable;
    }

    /**
     * Sets the connected drawable, by default the MediaRouter
     * ic_mr_button_connected_22_dark drawable
     *
     * @param drawable Overlay connected to Chromecast drawable
     */
    public void setConnectedDrawable(final Drawable drawable) {
        mConnectedDrawable = drawable;
    }

    /**
     * Sets the play drawable, by default tc_ic_play_arrow_white_36dp
     *
     * @param drawable Overlay connected to Chromecast and ready to play drawable
     */
    public void setPlayDrawable(final Drawable drawable) {
        mPlayDrawable = drawable;
    }

    /**
     * Shows the overlay in its connecting state with the name of the cast device
     */
    public void setConnecting() {
        mIcon.setImageDrawable(mConnectingDrawable);
        mTitle.setText(R.string.tc_overlay_connecting);
        // The device name comes from the CastContext, so this shows whatever CastDeviceUtils
        // returns when no device is known.
        mName.setText(CastDeviceUtils.getDeviceName(mCastContext));
        mProgress.setVisibility(View.GONE);
        mIcon.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        mMediaTitleIsShowing = false;
    }

    public void setBuffering() {
        mTitle.setText(R.string.tc_overlay_buffering);
        // The localized casting-to format string takes the device name as its argument.
        mName.setText(String.format(getContext().getString(R.string.tc_overlay_casting_to),
                CastDeviceUtils.getDeviceName(mCastContext)));
        mIcon.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        mMediaTitleIsShowing = false;
    }

    public void setCasting() {
        // Reads the title from the current media metadata, so the text follows whatever item the
        // receiver reports.
        setCasting(MediaStateUtils.getMetadataString(mCastContext, MediaMetadata.KEY_TITLE));
    }

    public void setCasting(String mediaTitle) {
        mIcon.setImageDrawable(mConnectedDrawable);
        mTitle.setText(mediaTitle);
        mName.setText(String.format(getContext().getString(R.string.tc_overlay_casting_to),
                CastDeviceUtils.getDeviceName(mCastContext)));
        mProgress.setVisibility(View.GONE);
        mIcon.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        // This is the only state that sets the flag, which lets updateMediaTitle replace the title
        // later.
        mMediaTitleIsShowing = true;
    }

    public void setEnded() {
        // The title is cleared, but the icon keeps whichever drawable the previous state set,
        // since setEnded does not set one.
        mTitle.setText("");
        mName.setText(String.format(getContext().getString(R.string.tc_overlay_connected_to),
                CastDeviceUtils.getDeviceName(mCastContext)));
        mIcon.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        mMediaTitleIsShowing = false;
    }

    /**
     * Unlike the other states, this leaves mName holding its previous text.
     */
    public void setNotAllowedToPlayOnChromecast() {
        // Set the overlay to say that we are not allowed to play on the currently
        // casting device
        mIcon.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        mTitle.setText(getContext().getString(R.string.tc_overlay_casting_not_allowed));
        setVisibility(View.VISIBLE);
        mMediaTitleIsShowing = false;
    }

    public void setOtherMediaIsCasting() {
        mIcon.setImageDrawable(mPlayDrawable);
        mTitle.setText(getContext().getString(R.string.tc_overlay_other_media_casting));
        mName.setText("");
        mProgress.setVisibility(View.GONE);
        mIcon.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        mMediaTitleIsShowing = false;
    }

    /**
     * Hides the overlay (does not add any animations)
     */
    public void hide() {
        setVisibility(View.GONE);
        mMediaTitleIsShowing = false;
    }

    /**
     * Performs hide(), removes all cast listeners and releases the wake lock
     */
    public void remove() {
        // Hiding first means the overlay does not stay visible after its listeners stop updating
        // it.
        hide();
        if (mSessionManager != null) {
            mSessionManager.removeSessionManagerListener(mSessionManagerListener);
        }
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.removeListener(mRemoteMediaClientListener);
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Updates the overlay status
     */
    public void update() {
        // Lets a caller resync the overlay from the current media status without waiting for a
        // callback, for example right after the view is attached.
        handleStatusUpdate();
    }

    public void updateMediaTitle(String mediaTitle) {
        // While casting, updateMediaTitle("Clip") redraws the casting state with that title; in
        // any other state the call is ignored, so it cannot bring back a hidden overlay.
        if (mMediaTitleIsShowing) {
            setCasting(mediaTitle);
        }
    }
}
