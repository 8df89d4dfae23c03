/*
 * Wraps either a value or a Throwable from background work, so a single object can be returned and
 * checked later.
 */
package com.elletec.networklayer.utils;

/**
 * Handles results returned by asynchronous processes.
 */
public class AsyncResult<T> {

    private final T mData;
    private final Throwable mError;

    public AsyncResult(T data) {
        mData = data;
        mError = null;
    }

    public AsyncResult(Throwable error) {
        mError = error;
        mData = null;
    }

    public T getData() {
        return mData;
    }

    public Throwable getError() {
        return mError;
    }

    /**
     * Success means only that no error is held: a result built with a null Throwable counts as
     * successful, and a successful result may carry null data.
     */
    public boolean isSuccessful() {
        return mError == null;
    }

    public static <T> AsyncResult<T> onSuccess(final T data) {
        return new AsyncResult<>(data);
    }

    public static <T> AsyncResult<T> onError(final Throwable error) {
        return new AsyncResult<>(error);
    }
}
