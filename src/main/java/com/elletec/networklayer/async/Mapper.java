package com.elletec.networklayer.async;

/**
 * Turns a Source into a Target; a throw is passed on as the callback's error.
 */
public interface Mapper<Target, Source> {

    Target map(Source data) throws Throwable;
}
