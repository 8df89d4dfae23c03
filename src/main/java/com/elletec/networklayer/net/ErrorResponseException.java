/*
 * Unchecked exception carrying an HTTP status code and the error body text, with a factory that
 * reads that text from an OkHttp ResponseBody.
 */
package com.elletec.networklayer.net;

import android.support.annotation.Nullable;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class ErrorResponseException extends RuntimeException {

    private final int mStatusCode;

    @Nullable
    private final String mErrorBody;

    public ErrorResponseException(String detailMessage, int statusCode, @Nullable String errorBody) {
        super(detailMessage);
        mStatusCode = statusCode;
        mErrorBody = errorBody;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    @Nullable
    public String getErrorBody() {
        return mErrorBody;
    }

    /**
     * A null body, or one whose reading throws (logged as a warning), leaves errorBody null.
     * Example: code 500 with body oops gives the message 500 - oops; with no body it gives 500 -
     * null.
     */
    public static ErrorResponseException create(int code, ResponseBody responseBody) {
        String errorBody = null;
        if (responseBody != null) {
            try {
                errorBody = responseBody.string();
            } catch (Exception e) {
                Timber.w(e, "Could not read response error stream.");
            }
        }
        String detailMessage = code + " - " + errorBody;

        return new ErrorResponseException(detailMessage, code, errorBody);
    }
}
