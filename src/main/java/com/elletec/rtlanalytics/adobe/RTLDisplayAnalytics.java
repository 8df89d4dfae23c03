/*
 * Sends Adobe page-view (trackState) calls for display pages unless they are disabled.
 * RTLAdobeAnalytics normally creates the static instance through setup; if get() runs first, it
 * creates one with tracking disabled. trackPageName merges the RTLAdobeAnalytics default labels
 * with the caller's extra labels and builds the page name from source, page name and tracking
 * type. It then adds the NOBO tags derived from the sitename and breadcrumb, and sanitises the
 * page name and every value before calling Analytics.trackState.
 */
package com.elletec.rtlanalytics.adobe;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.mobile.Analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Interface to Adobe Analytics
 */

public class RTLDisplayAnalytics {

    /**
     * Static, so the flag from the most recent setup applies to every caller. setup replaces the
     * instance on each call, unlike RTLAdobeAnalytics.setup.
     */
    private static boolean mAdobeDisplayDisabled;

    private static RTLDisplayAnalytics mRTLDisplayAnalytics;

    private RTLDisplayAnalytics(boolean adobeDisplayDisabled) {
        mAdobeDisplayDisabled = adobeDisplayDisabled;
    }

    public static void setup(boolean adobeDisplayDisabled) {
        mRTLDisplayAnalytics = new RTLDisplayAnalytics(adobeDisplayDisabled);
    }

    public static RTLDisplayAnalytics get() {
        if (mRTLDisplayAnalytics == null) {
            // Called before setup, this yields a disabled tracker, so trackPageName does nothing
            // until setup runs.
            RTLDisplayAnalytics.setup(true);
        }
        return mRTLDisplayAnalytics;
    }

    private Map<String, String> getDefaultLabels() {
        Map<String, String> defaultLabels = new HashMap<>();
        defaultLabels.putAll(RTLAdobeAnalytics.get().getDefaultLabels());
        return defaultLabels;
    }

    public void trackPageName(String pageName, RTLTrackingType type) {
        trackPageName(pageName, type, null);
    }

    /**
     * customInfo overrides the defaults, but the breadcrumb, sitename, pagename, page_type and
     * NOBO tags written afterwards override customInfo. Example: "shows", INDEX, source "rtl4"
     * gives breadcrumb "shows", sitename "rtl4" and pagename "rtl4.shows.index".
     */
    public void trackPageName(String pageName, RTLTrackingType type, Map<String, String> customInfo) {
        if(!mAdobeDisplayDisabled) {

            Map<String, String> labelList = new HashMap<>();
            labelList.putAll(getDefaultLabels());

            if (customInfo != null) {
                labelList.putAll(customInfo);
            }

            labelList.put("cd.navigation_breadcrumb", pageName);
            pageName = String.format("%s.%s", pageName, typeForTrackingType(type));

            // The defaults set "cd.source" to "", so a non-empty source can only come from
            // customInfo or the XL default labels.
            String sourceValue = labelList.get("cd.source");
            if (!TextUtils.isEmpty(sourceValue)) {
                labelList.put("cd.sitename", sourceValue);
                pageName = String.format("%s.%s", sourceValue, pageName);
            } else {
                labelList.put("cd.sitename", "");
            }
            labelList.put("cd.pagename", pageName);

            labelList.put("cd.page_type", typeForTrackingType(type));

            // Must run after page_type and sitename are set, because appendNOBOtagsToDictionary
            // reads both.
            appendNOBOtagsToDictionary(labelList);

            Analytics.trackState(RTLAdobeAnalytics.stripIllegalCharactersFromString(pageName), Collections.unmodifiableMap(RTLAdobeAnalytics.sanitizeDictionary(labelList)));
            // Logs the page name before it is sanitised.
            Log.d("Adobe display", "Track state pagename:" + pageName);
        }
    }

    private void appendNOBOtagsToDictionary(Map<String,String> labelDict){
        labelDict.put("cd.nb02", "rtlxl");
        labelDict.put("cd.nb11", "app");
        labelDict.put("cd.nb27", "beeld geluid");
        labelDict.put("cd.nb29", "general");

        labelDict.put("cd.nb28", labelDict.get("cd.page_type").equals("article")?"article":"index");

        String sitename = labelDict.get("cd.sitename");
        String rtl_nav = labelDict.get("cd.navigation_breadcrumb");

        // Splits on a literal dot. For breadcrumb "series.gtst.afl" and sitename "rtl4", nb25 is
        // "rtl4.series" and nb26 is "rtl4.series.gtst". For "shows", both are "rtl4.shows". The
        // array is empty only when the breadcrumb is all dots, because split drops trailing empty
        // strings.
        String[] navComponents =rtl_nav.split("\\.");

        if (navComponents.length >= 2) {

            labelDict.put("cd.nb25",String.format("%s.%s",sitename,navComponents[0]));

            labelDict.put("cd.nb26",String.format("%s.%s.%s",sitename,navComponents[0],navComponents[1]));

        } else if(navComponents.length == 1){
            labelDict.put("cd.nb25",String.format("%s.%s",sitename, rtl_nav));
            labelDict.put("cd.nb26",String.format("%s.%s",sitename, rtl_nav));
        } else{
            labelDict.put("cd.nb25","");
            labelDict.put("cd.nb26","");
        }
    }
    private String typeForTrackingType(RTLTrackingType trackingType) {

        String result;

        switch (trackingType) {
            case HOME:
                result = "home";
                break;
            case INDEX:
                result = "index";
                break;
            case ARTICLE:
                result = "article";
                break;
            // Any value other than HOME, INDEX or ARTICLE maps to "unknown".
            default:
                result = "unknown";
        }

        return result;
    }

}
