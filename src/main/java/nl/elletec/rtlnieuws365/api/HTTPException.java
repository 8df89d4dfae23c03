/*
 * Checked exception that carries a string error code alongside the message and cause; getCode
 * returns the code.
 */
package nl.elletec.rtlnieuws365.api;

public class HTTPException extends Exception {

    private static final long serialVersionUID = -4389897353157210848L;
    
    private String _code;
    
    public HTTPException() {
        // The no-argument and cause-only forms fall back to code "unknown" and message "Unknown
        // error".
        this(null);
    }
    
    public HTTPException(Throwable throwable) {
        this("unknown", "Unknown error", throwable);
    }
    
    public HTTPException(String code, String message) {
        this(code, message, null);
    }
    
    public HTTPException(String code, String message, Throwable throwable) {
        super(message, throwable);
        this._code = code;
    }

    public String getCode() {
        return this._code;
    }
    
}
