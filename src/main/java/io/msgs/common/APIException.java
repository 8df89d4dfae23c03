package io.msgs.common;

/**
 * Error raised by the msgs.io client: a failed request, an HTTP error status or an unreadable
 * response.
 */
public class APIException extends Exception {

    private int _statusCode;

    public APIException(String message) {
        super(message);
    }

    public APIException(int statusCode, String message) {
        super(message);
        _statusCode = statusCode;
    }

    public APIException(Throwable cause) {
        super(cause);
    }

    /**
     * The HTTP status of the response, 0 when the request got no response.
     */
    public int getStatusCode() {
        return _statusCode;
    }
}
