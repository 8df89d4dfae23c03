package com.elletec.networklayer.async;

/**
 * Something running that can be stopped; after cancel() its callback is not called.
 */
public interface Cancelable {

    void cancel();
}
