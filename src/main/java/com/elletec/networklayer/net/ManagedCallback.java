package com.elletec.networklayer.net;

import okhttp3.ResponseBody;

/**
 * Outcome of a call run by CallQueue.
 */
public interface ManagedCallback<T> {

    void onSuccessResponse(int code, T body);

    void onErrorResponse(int code, ResponseBody errorBody);

    void onCancel();

    void onFailure(Throwable throwable);
}
