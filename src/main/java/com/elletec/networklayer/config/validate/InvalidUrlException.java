package com.elletec.networklayer.config.validate;

/**
 * A config value that should be an URL is not one of the required kind.
 */
public class InvalidUrlException extends RuntimeException {

    public InvalidUrlException(String message) {
        super(message);
    }
}
