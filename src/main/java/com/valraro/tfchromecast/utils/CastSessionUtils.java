/*
 * Walks from a possibly null CastContext to its SessionManager and current CastSession, returning
 * null at the first missing link instead of throwing.
 */
package com.valraro.tfchromecast.utils;

import android.support.annotation.Nullable;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

/**
 * Null-safe access to the session state of a CastContext.
 */
public final class CastSessionUtils {

    private CastSessionUtils() {
    }

    @Nullable
    public static SessionManager getSessionManager(@Nullable CastContext castContext) {
        return castContext == null ? null : castContext.getSessionManager();
    }

    @Nullable
    public static CastSession getCurrentCastSession(@Nullable CastContext castContext) {
        SessionManager sessionManager = getSessionManager(castContext);
        // Null both when there is no context and when the manager has no current cast session.
        return sessionManager == null ? null : sessionManager.getCurrentCastSession();
    }

    public static void endCurrentSession(@Nullable CastContext castContext) {
        SessionManager sessionManager = getSessionManager(castContext);
        if (sessionManager != null) {
            // true asks the framework to stop casting on the receiver as well as end the session;
            // with no context this does nothing.
            sessionManager.endCurrentSession(true);
        }
    }
}
