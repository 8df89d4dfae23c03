package com.elletec.networklayer.async;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A Cancelable which supports the delayed delegation of the Cancelable interface:
 * the actual target can be set after this object has been handed out.
 */
public class CancelDelegate implements Cancelable {

    private Cancelable mCancelable;
    private boolean mCanceled;

    /**
     * A null argument keeps the current target, so optional Cancelables can be passed in a chain.
     */
    public CancelDelegate setWhenNotNull(@Nullable Cancelable cancelable) {
        if (cancelable != null) {
            setTarget(cancelable);
        }
        return this;
    }

    public synchronized void setTarget(@NonNull Cancelable cancelable) {
        mCancelable = cancelable;
        if (mCanceled)
            cancelable.cancel();
    }

    @Override
    public synchronized void cancel() {
        mCanceled = true;
        if (mCancelable == null)
            return;
        mCancelable.cancel();
    }
}
