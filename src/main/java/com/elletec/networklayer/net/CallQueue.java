/*
 * Tracks in-flight Retrofit calls in a map keyed by request, routes each outcome to a
 * ManagedCallback, and notifies an optional listener when the map becomes empty. Entries are added
 * in enqueue and removed either in the adapter's callbacks or by cancel.
 */
package com.elletec.networklayer.net;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import okhttp3.internal.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A container for made calls which supports one main feature: dispatching an event to a listener
 * once all calls are done.
 */
public class CallQueue {

    /**
     * An entry is removed before its callback runs, so an empty map means no tracked call is still
     * pending.
     */
    private final Map<Request, Call> mCallPerRequest = new HashMap<>();

    @Nullable
    private OnFinishListener mFinishListener;

    public <T> void enqueue(Call<T> call, ManagedCallback<T> callback) {
        call.enqueue(new CallbackAdapter<>(callback));
        mCallPerRequest.put(call.request(), call);
    }

    public void setOnFinishListener(@Nullable OnFinishListener listener) {
        mFinishListener = listener;
    }

    /**
     * Clears the listener first, so canceling never triggers onFinished. Each entry is removed
     * through the iterator before its call is canceled, so the later onFailure finds nothing to
     * remove and, seeing isCanceled, reports onCancel.
     */
    public void cancel() {
        mFinishListener = null;
        Iterator<Request> calls = mCallPerRequest.keySet().iterator();
        while (calls.hasNext()) {
            Call call = mCallPerRequest.get(calls.next());
            calls.remove();
            call.cancel();
        }
    }

    private void dispatchOnFinishIfQueueEmpty() {
        // Fires every time the map is empty after a callback, so a queue that is refilled and
        // drained again calls the listener again.
        if (mCallPerRequest.isEmpty() && mFinishListener != null) {
            mFinishListener.onFinished();
        }
    }

    private class CallbackAdapter<T> implements Callback<T> {

        private final ManagedCallback<T> mCallback;

        public CallbackAdapter(ManagedCallback<T> callback) {
            mCallback = callback;
        }

        @Override
        public final void onResponse(Call<T> call, Response<T> response) {
            mCallPerRequest.remove(call.request());
            // isSuccessful means a 2xx code. Other codes go to onErrorResponse, and the error body
            // is closed right after, so the callback must read it before returning.
            if (response.isSuccessful()) {
                mCallback.onSuccessResponse(response.code(), response.body());
            } else {
                mCallback.onErrorResponse(response.code(), response.errorBody());
                Util.closeQuietly(response.errorBody());
            }
            dispatchOnFinishIfQueueEmpty();
        }

        @Override
        public final void onFailure(Call<T> call, Throwable t) {
            mCallPerRequest.remove(call.request());
            if (call.isCanceled()) {
                mCallback.onCancel();
            } else {
                mCallback.onFailure(t);
            }
            dispatchOnFinishIfQueueEmpty();
        }
    }

    public interface OnFinishListener {

        void onFinished();
    }
}
