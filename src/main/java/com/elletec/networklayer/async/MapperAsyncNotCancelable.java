package com.elletec.networklayer.async;

/**
 * Turns a Source into a Target asynchronously, reporting through the callback.
 */
public interface MapperAsyncNotCancelable<Target, Source> {

    void map(Source source, Callback<Target> callback) throws Throwable;
}
