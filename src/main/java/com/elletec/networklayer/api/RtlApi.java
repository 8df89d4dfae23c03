package com.elletec.networklayer.api;

/**
 * Featured items API; the code makes no calls on it yet.
 */
public interface RtlApi {
}
