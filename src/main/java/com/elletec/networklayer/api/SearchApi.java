package com.elletec.networklayer.api;

/**
 * Search API; the code makes no calls on it yet.
 */
public interface SearchApi {
}
