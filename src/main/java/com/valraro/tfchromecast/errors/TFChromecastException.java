package com.valraro.tfchromecast.errors;

/**
 * A cast operation that failed, with its code, for example 1003 when there is no session to play
 * on.
 */
public class TFChromecastException extends Exception {

    private final int mCode;

    public TFChromecastException(int code, String message) {
        super(message);
        mCode = code;
    }

    public TFChromecastException(int code, Throwable cause) {
        super(cause);
        mCode = code;
    }

    public TFChromecastException(int code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }
}
