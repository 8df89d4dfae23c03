package com.elletec.networklayer.async;

/**
 * A side effect run on a value.
 */
public interface Action<T> {

    void execute(T value);
}
