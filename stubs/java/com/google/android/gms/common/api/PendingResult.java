/* Stand-in for Google Play Services (cast, cast-framework, base, ads-identifier, tag manager; not served by the registry): called members only. Play Services are present, no cast device is ever found, no session starts. */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/** A result that is already there. */
public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }

    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        callback.onResult(mResult);
    }

    public <S extends Result> PendingResult<S> then(ResultTransform<? super R, ? extends S> transform) {
        if (mResult.getStatus().isSuccess()) {
            @SuppressWarnings("unchecked")
            PendingResult<S> next = (PendingResult<S>) transform.onSuccess(mResult);
            return next;
        }
        transform.onFailure(mResult.getStatus());
        return null;
    }
}
