package com.elletec.rtlanalytics.adobe;

/**
 * Kind of page a page view is tracked for.
 */
public enum RTLTrackingType {
    HOME, INDEX, ARTICLE, VIDEO
}
