/*
 * Rotates a list of text tips onto a Cast receiver while nothing is playing. Cast session events
 * and media status updates decide when the cycle runs. A session start (unless the player is
 * marked visible) or an IDLE player status starts it, and any other status or a session ending
 * stops it. The cycle is a Runnable on a main-looper Handler that sends one randomly picked tip
 * through the TripleMessageChannel and then reposts itself every PER_TIP_LENGTH_MILLIS.
 */
package com.valraro.tfchromecast.components;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.valraro.tfchromecast.callbacks.RemoteMediaClientListenerAdapter;
import com.valraro.tfchromecast.callbacks.SessionManagerListenerAdapter;
import com.valraro.tfchromecast.errors.TFChromecastException;
import com.valraro.tfchromecast.utils.CastSessionUtils;
import com.valraro.tfchromecast.utils.MediaStateUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChromecastTipManager {

    /**
     * Each tip stays up for six seconds before the next one is sent.
     */
    public static final int PER_TIP_LENGTH_MILLIS = 6000;

    private static final String TAG = ChromecastTipManager.class.getSimpleName();

    static ChromecastTipManager sInstance;

    private final List<String> mTips = new ArrayList<>();

    private TripleMessageChannel mTripleMessageChannel;
    /**
     * Set only when a CastSession starts and cleared when it ends; castRandomTip sends nothing
     * while it is null.
     */
    private CastSession mCastSession;
    private CastContext mCastContext;
    private SessionManager mSessionManager;
    private RemoteMediaClient mRemoteMediaClient;
    /**
     * When true, a session start does not begin the cycle; status updates still start and stop it
     * regardless.
     */
    private boolean mPlayerIsVisible;

    private Handler mHandler;
    /**
     * Lets startSendingRandomTips keep at most one self-reposting chain queued on the handler.
     */
    private boolean mSendingTips;

    private SecureRandom mPrng;

    public ChromecastTipManager(CastContext castContext, TripleMessageChannel tripleMessageChannel) {
        mHandler = new Handler(Looper.getMainLooper());
        mCastContext = castContext;
        mTripleMessageChannel = tripleMessageChannel;

        // Listeners are attached here only if a session manager and media client already exist; a
        // later client is picked up in onSessionStarted.
        mSessionManager = CastSessionUtils.getSessionManager(mCastContext);
        if (mSessionManager != null) {
            mSessionManager.addSessionManagerListener(mSessionManagerListener);
        }

        mRemoteMediaClient = MediaStateUtils.getRemoteMediaClient(mCastContext);
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.addListener(mRemoteMediaClientListener);
        }
    }


    public static ChromecastTipManager createInstance(CastContext castContext,
                                                      TripleMessageChannel tripleMessageChannel) {
        // Later calls return the first instance and ignore their arguments.
        if (sInstance == null) {
            sInstance = new ChromecastTipManager(castContext, tripleMessageChannel);
        }
        return sInstance;
    }

    public static ChromecastTipManager getInstance() {
        if (sInstance == null) {
            String msg = "Should create instance via createInstance()";
            Log.e(TAG, msg);
            throw new IllegalStateException(msg);
        }

        return sInstance;
    }

    /**
     * The list is cleared first, so after a JSONException (code 3000) it holds only the entries
     * before the failing index.
     */
    public void setTips(JSONArray tips) throws TFChromecastException {
        mTips.clear();
        for (int i = 0; i < tips.length(); i++) {
            try {
                mTips.add(tips.get(i).toString());
            } catch (JSONException e) {
                throw new TFChromecastException(3000, e);
            }
        }
    }

    public void setPlayerIsVisible(boolean playerIsVisible){
        mPlayerIsVisible = playerIsVisible;
    }

    private SessionManagerListenerAdapter mSessionManagerListener = new SessionManagerListenerAdapter() {
        @Override
        public void onSessionStarted(Session session, String sessionId) {
            if (session instanceof CastSession) {
                mCastSession = (CastSession)session;
                // Moves the status listener onto the new session's media client so status updates
                // keep driving the cycle.
                mRemoteMediaClient = MediaStateUtils.moveListenerToCurrentClient(mCastContext, mRemoteMediaClient, mRemoteMediaClientListener);
            }
            if (!mPlayerIsVisible) {
                startSendingRandomTips();
            }
        }

        @Override
        public void onSessionEnding(Session session) {
            mCastSession = null;
            stopSendingRandomTips();
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            mCastSession = null;
            stopSendingRandomTips();
        }
    };

    private RemoteMediaClientListenerAdapter mRemoteMediaClientListener = new RemoteMediaClientListenerAdapter() {
        @Override
        public void onStatusUpdated() {
            // IDLE is end of movie, or user stopped movie manually
            if (MediaStateUtils.getMediaStatus(mCastContext) == MediaStatus.PLAYER_STATE_IDLE) {
                startSendingRandomTips();
            } else {
                stopSendingRandomTips();
            }
        }
    };

    public void stopSendingRandomTips() {
        mSendingTips = false;
        mHandler.removeCallbacks(mTipsRunnable);
    }

    public void startSendingRandomTips() {
        if (mSendingTips) {
            return;
        }
        mSendingTips = true;
        // The first tip goes out at once; later ones come from the runnable's own repost.
        mHandler.post(mTipsRunnable);
    }

    private Runnable mTipsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                castRandomTip();
            } catch (TFChromecastException e) {
                Log.e(TAG, "Could not cast random tip, " + e.getMessage());
            }
            // Reposts even after a failed send, so only stopSendingRandomTips ends the cycle.
            mHandler.postDelayed(mTipsRunnable, ChromecastTipManager.PER_TIP_LENGTH_MILLIS);
        }
    };

    protected void castRandomTip() throws TFChromecastException {
        // With no tips or no context nothing is sent, yet the runnable keeps firing every six
        // seconds.
        if (mCastContext != null && !mTips.isEmpty()) {
            if (mPrng == null) {
                mPrng = new SecureRandom();
            }
            mPrng.setSeed(new Date().getTime());
            int random = mPrng.nextInt();
            // The remainder lies in -(size-1)..size-1 and abs maps it to a valid index; for
            // example random = -7 with 3 tips gives -7 % 3 = -1, so index 1.
            int next = Math.abs(random % mTips.size());
            if (mTripleMessageChannel != null && mCastSession != null) {
                mTripleMessageChannel.sendMessage(mCastSession, mTips.get(next));
            }
        }
    }

}
