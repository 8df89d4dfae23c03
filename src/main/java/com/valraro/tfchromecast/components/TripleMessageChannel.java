/*
 * Binds a custom Cast namespace on the current session, relays messages received on it to every
 * registered MessageListener, and sends text on it, reporting each send result to the same
 * listeners. init must run once a CastSession exists. It attaches the message callback and
 * registers a session listener. When a Context is given, it also creates a partial wake lock. The
 * session listener holds that lock while a session runs or resumes and releases it on suspend or
 * end. On ending or end it also detaches the callback and its own registration, so init has to be
 * called again for a later session.
 */
package com.valraro.tfchromecast.components;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.valraro.tfchromecast.callbacks.MessageListener;
import com.valraro.tfchromecast.callbacks.SessionManagerListenerAdapter;
import com.valraro.tfchromecast.errors.TFChromecastException;
import com.valraro.tfchromecast.utils.CastSessionUtils;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TripleMessageChannel implements Cast.MessageReceivedCallback {

    private static final String TAG = TripleMessageChannel.class.getSimpleName();
    /**
     * Used for both sending and receiving, so the receiver must listen on the same string.
     */
    private static final String MESSAGE_NAMESPACE = "urn:x-cast:nl.triple.chromecast.custom";

    /**
     * Lazily created by getInstance; the constructor is public, so separate instances can also
     * exist.
     */
    private static TripleMessageChannel sInstance;

    /**
     * Iteration runs over a snapshot in insertion order, so listeners may be added or removed
     * while messages are being dispatched.
     */
    private final Set<MessageListener> mMessageListeners = new CopyOnWriteArraySet<>();

    private CastSession mCastSession;
    private CastContext mCastContext;

    private PowerManager.WakeLock mWakeLock;

    public static TripleMessageChannel getInstance() {
        if (sInstance == null) {
            sInstance = new TripleMessageChannel();
        }
        return sInstance;
    }

    public TripleMessageChannel() {
    }

    public synchronized void registerMessageListener(MessageListener messageListener) {
        if (messageListener != null) {
            Log.d(TAG, "registerMessageListener:" + messageListener.getClass().getSimpleName());
            synchronized (mMessageListeners) {
                if (!mMessageListeners.contains(messageListener)) {
                    mMessageListeners.add(messageListener);
                }
            }
        }
    }

    public synchronized void removeMessageListener(MessageListener messageListener) {
        if(messageListener != null) {
            Log.d(TAG, "removeMessageListener:" + messageListener.getClass().getSimpleName());
            synchronized (mMessageListeners) {
                mMessageListeners.remove(messageListener);
            }
        }
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        Log.d(TAG, "onMessageReceived: " + namespace + ", " + message);
        synchronized (mMessageListeners) {
            // Listeners run on whichever thread delivers the Cast message.
            for (MessageListener listener : mMessageListeners) {
                listener.onMessageReceived(castDevice, namespace, message);
            }
        }
    }

    public void init(CastContext castContext) {
        init(castContext, null);
    }

    public void init(CastContext castContext, Context context) {
        // Without a current session nothing is set up, not even the wake lock; only an error is
        // logged.
        CastSession castSession = CastSessionUtils.getCurrentCastSession(castContext);

        if (castSession != null) {
            if (context != null) {
                PowerManager pm = (PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        TripleMessageChannel.class.getName());
                // Not reference-counted: one release frees the lock however many acquires came
                // before, which lets started and resumed events both acquire safely.
                mWakeLock.setReferenceCounted(false);
            }

            mCastSession = castSession;
            mCastContext = castContext;

            try {
                // Dropping any earlier callback first lets init run repeatedly on the same
                // session; errors from that removal are ignored.
                removeOldMessageReceivedCallbacks(castSession);
                castSession.setMessageReceivedCallbacks(MESSAGE_NAMESPACE, this);
                SessionManager sessionManager = CastSessionUtils.getSessionManager(castContext);
                if (sessionManager != null) {
                    // Remove-then-add keeps a single registration of this listener across repeated
                    // init calls.
                    sessionManager.removeSessionManagerListener(mSessionManagerListener);
                    sessionManager.addSessionManagerListener(mSessionManagerListener);
                }
            } catch (IOException | IllegalStateException e) {
                // Failures are only logged; the session and context fields are already set to the
                // new values by then.
                Log.e(TAG, "Exception while creating channel", e);
            }
        } else {
            Log.e(TAG, "Exception while creating channel, castSession == null");
        }

    }

    private void removeOldMessageReceivedCallbacks(CastSession castSession) {
        try {
            castSession.removeMessageReceivedCallbacks(MESSAGE_NAMESPACE);
        } catch (IOException |  IllegalStateException e) {
            // No real error handling possible.
        }
    }

    private SessionManagerListenerAdapter mSessionManagerListener = new SessionManagerListenerAdapter() {
        @Override
        public void onSessionStarted(Session session, String sessionId) {
            // The lock exists only if init was given a Context; otherwise these handlers do
            // nothing.
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        public void onSessionEnding(Session session) {
            // Detaching here means no further session events reach this object until init runs
            // again.
            removeListeners();
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            removeListeners();
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    };

    /**
     * Send a message to the receiver using the custom namespace
     *
     * @param message the message to send
     */
    public void sendMessage(CastSession castSession, final String message)
            throws TFChromecastException {
        // Code 2000 marks a missing session; code 2001 wraps any exception thrown while starting
        // the send.
        if (castSession == null) {
            throw new TFChromecastException(2000,
                    "Exception while sending message, castSession == null");
        }

        try {
            castSession.sendMessage(MESSAGE_NAMESPACE, message)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status result) {
                            // The result arrives asynchronously. A failure calls
                            // onMessageSendError with the Status, and a success calls
                            // onMessageSend, both with the original message text.
                            if (!result.isSuccess()) {
                                Log.e(TAG, "Sending message failed");
                                synchronized (mMessageListeners) {
                                    for (MessageListener listener : mMessageListeners) {
                                        listener.onMessageSendError(message, result);
                                    }
                                }
                            } else {
                                Log.d(TAG, "onMessageSend: " + message);
                                synchronized (mMessageListeners) {
                                    for (MessageListener listener : mMessageListeners) {
                                        listener.onMessageSend(message);
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            throw new TFChromecastException(2001,
                    "Exception while sending message",
                    e);
        }
    }

    private void removeListeners() {
        try {
            if (mCastSession != null) {
                mCastSession.removeMessageReceivedCallbacks(MESSAGE_NAMESPACE);
                // Nulling the fields makes the second call, from ending then ended, a no-op; an
                // exception from the callback removal skips the rest and leaves both fields set.
                mCastSession = null;
            }

            if (mCastContext != null) {
                mCastContext.getSessionManager()
                        .removeSessionManagerListener(mSessionManagerListener);
                mCastContext = null;
            }
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "Exception while closing channel", e);
        }
    }
}
