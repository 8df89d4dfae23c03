package com.elletec.networklayer.async;

import android.support.annotation.Nullable;

/**
 * Maps asynchronously and exposes the inner Cancelable through the CancelDelegate given at
 * construction.
 */
public abstract class MapperAsync<Target, Source> {

    private final CancelDelegate mCancelDelegate;

    /**
     * The Cancelable returned from "map(...)" is set as the target of the given delegate,
     * so the delegate can be handed out before the inner Cancelable exists.
     */
    protected MapperAsync(CancelDelegate cancelDelegate) {
        mCancelDelegate = cancelDelegate;
    }

    protected void mapInternal(Source source, Callback<Target> callback) {
        Cancelable innerCancelable = map(source, callback);
        // A null result leaves the delegate's previous target in place. A non-null result replaces
        // it.
        if (innerCancelable != null) {
            mCancelDelegate.setTarget(innerCancelable);
        }
    }

    @Nullable
    public abstract Cancelable map(Source source, Callback<Target> callback);
}
