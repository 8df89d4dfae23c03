/*
 * Keeps one process-wide instance that, on the first setup call, hands the application context to
 * the Adobe Mobile Config and sets up the display and video trackers with the disable flags from
 * the config. Later setup calls are ignored, so the first config and listener stay in force.
 * getDefaultLabels builds a fresh label map on each call from the stored config, the installed
 * package version, the backend config and login state, and the RtlAnalytics user id. The config's
 * default labels are merged in last. sanitizeDictionary and stripIllegalCharactersFromString
 * normalise values before they are sent, and RTLDisplayAnalytics uses all three.
 */
package com.elletec.rtlanalytics.adobe;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.mobile.Config;
import com.elletec.networklayer.BackendSettings;
import com.elletec.networklayer.inject.BackendInjector;
import com.elletec.rtlanalytics.RtlAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Adobe analytics singleton
 */

public class RTLAdobeAnalytics {
    /**
     * Stored by setupAdobe; getDefaultLabels reads the tablet flag, ad id and context from it.
     */
    private RTLAdobeAnalyticsConfig mRTLAdobeAnalyticsConfig;
    /**
     * Assigned only by the first setup call; stays null until then.
     */
    private static RTLAdobeAnalytics mRTLAdobeAnalytics;
    private ErrorListener mErrorListener;
    private Map<String,String> mDefaultXLApiLabels;

    public interface ErrorListener {
        void onError(String message);
    }


    private RTLAdobeAnalytics(RTLAdobeAnalyticsConfig rtlAdobeAnalyticsConfig){
        setupAdobe(rtlAdobeAnalyticsConfig);
        RTLDisplayAnalytics.setup(rtlAdobeAnalyticsConfig.adobeDisplayDisabled);
        RTLVideoAnalytics.setup(rtlAdobeAnalyticsConfig.adobeVideoDisabled);
    }

    private RTLAdobeAnalytics(RTLAdobeAnalyticsConfig rtlAdobeAnalyticsConfig, ErrorListener errorListener){
        setupAdobe(rtlAdobeAnalyticsConfig);

        mErrorListener = errorListener;
        RTLDisplayAnalytics.setup(rtlAdobeAnalyticsConfig.adobeDisplayDisabled);
        // mErrorListener is assigned before this line, and the lambda reads the field each time
        // the video tracker reports an error, passing the message through to the listener given to
        // setup.
        RTLVideoAnalytics.setup(rtlAdobeAnalyticsConfig.adobeVideoDisabled, s -> mErrorListener.onError(s));
    }

    private void setupAdobe(RTLAdobeAnalyticsConfig rtlAdobeAnalyticsConfig) {
        // The application context is passed rather than the config's own context, so Config does
        // not keep whatever shorter-lived context the caller supplied.
        Config.setContext(rtlAdobeAnalyticsConfig.context.getApplicationContext());
        mDefaultXLApiLabels =rtlAdobeAnalyticsConfig.defaultXLApiLabels;
        mRTLAdobeAnalyticsConfig = rtlAdobeAnalyticsConfig;
    }

    public static void setup(RTLAdobeAnalyticsConfig rtlAdobeAnalyticsConfig){
        // Once an instance exists this does nothing, so a second call with a different config has
        // no effect.
        if(mRTLAdobeAnalytics == null){
            mRTLAdobeAnalytics = new RTLAdobeAnalytics(rtlAdobeAnalyticsConfig);
        }
    }

    public static void setup(RTLAdobeAnalyticsConfig rtlAdobeAnalyticsConfig, RTLAdobeAnalytics.ErrorListener errorListener){
        if(mRTLAdobeAnalytics == null){
            mRTLAdobeAnalytics = new RTLAdobeAnalytics(rtlAdobeAnalyticsConfig, errorListener);
        }
    }

    /**
     * Before setup this logs an error and returns null rather than creating an instance.
     */
    public static RTLAdobeAnalytics get() {
        if (mRTLAdobeAnalytics == null) {
            Log.e("RTLAdobeAnalytics", "Not initialized yet!");
        }
        return mRTLAdobeAnalytics;
    }

    public static boolean isInitialized() {
        return mRTLAdobeAnalytics != null;
    }


    /**
     * Keys are put in order and later puts win, so the XL default labels added at the end replace
     * any key set above, including "cd.rtl_os" or "cd.station".
     */
    public Map<String, String> getDefaultLabels() {
        Map<String, String> labelList = new HashMap<>();
        labelList.put("cd.repository_id", "");
        labelList.put("cd.abstractkey", "");
        labelList.put("cd.source", "");
        labelList.put("cd.station", "");
        labelList.put("cd.season", "");
        labelList.put("cd.pagename", "");
        labelList.put("cd.publisher_url", "");
        labelList.put("cd.referrer", "");
        labelList.put("cd.am", "");
        labelList.put("cd.aj", "");
        labelList.put("cd.navigation_breadcrumb", "");
        labelList.put("cd.page_type", "");
        labelList.put("cd.joker", "");
        labelList.put("cd.user_settings", "");

        if (mRTLAdobeAnalyticsConfig == null) {
            labelList.put("cd.rtl_device", "");
            labelList.put("cd.ai", "");
        } else {
            labelList.put("cd.rtl_device", mRTLAdobeAnalyticsConfig.isTablet ? "tablet" : "phone");
            labelList.put("cd.ai", mRTLAdobeAnalyticsConfig.adId);
        }
        labelList.put("cd.rtl_os", "android");


        // Stays "" if the package lookup throws, so "cd.app_version" is then sent empty.
        String version="";

        try {
            PackageInfo pInfo = mRTLAdobeAnalyticsConfig.context.getPackageManager().getPackageInfo(mRTLAdobeAnalyticsConfig.context.getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        labelList.put("cd.app_version", version);

        //Comscore

        labelList.put("cd.publicationpoint", BackendInjector.getBackendComponent().backendConfig().getBackendConfigWithoutCheck().publicationPoint);
        labelList.put("cd.publicationpoint_sko", BackendInjector.getBackendComponent().backendConfig().getBackendConfigWithoutCheck().StreamsenseSkoPubID);

        BackendSettings backendSettings = BackendInjector.getBackendComponent().backendSettings();

        // When logged out, the user id is empty and svod is "none" whatever the premium state.
        if (backendSettings.getIsLoggedIn()) {
            labelList.put("cd.logged_in", "1");
            labelList.put("cd.rtl_userid", backendSettings.getUserId());
            labelList.put("cd.rtl_svod", backendSettings.getHasPremium()?"xl30dagen":"none");
        } else {
            labelList.put("cd.logged_in", "0");
            labelList.put("cd.rtl_userid", "");
            labelList.put("cd.rtl_svod", "none");

        }


        String lotameUserId = RtlAnalytics.get().getLotameUserId();

        // TextUtils.isEmpty is true for null as well as "", so a missing id is stored as "" rather
        // than null.
        if (TextUtils.isEmpty(lotameUserId)) {
            lotameUserId = "";
        }
        labelList.put("cd.ak", lotameUserId);

        // Applied last, so these values override every label built above.
        if(mDefaultXLApiLabels!=null){
            labelList.putAll(mDefaultXLApiLabels);

        }

        return labelList;
    }

    /**
     * Returns a new map and leaves the input unchanged; keys are copied as they are and only
     * values pass through stripIllegalCharactersFromString.
     */
    public static Map<String, String> sanitizeDictionary(Map<String, String> map) {
        Map<String, String> labelList = new HashMap<>();

        for (Map.Entry<String, String> entry : map.entrySet()) {

            labelList.put(entry.getKey(), RTLAdobeAnalytics.stripIllegalCharactersFromString(entry.getValue()));
        }
        return labelList;
    }

    public static String stripIllegalCharactersFromString(String string) {

        // Empty values become "not_set"; others are trimmed, lowercased and stripped of quotes and commas

        String retval = "";

        // Example: "  Foo, \"Bar\" " trims to "Foo, \"Bar\"", lowercases to "foo, \"bar\"", loses
        // its quotes to give "foo, bar", and loses its comma to give "foo bar". A whitespace-only
        // string is not empty here, so it becomes "" rather than "not_set".
        if (TextUtils.isEmpty(string)) {
            retval = "not_set";
        } else {
            if (string == null) {
                string = "";
            }
            retval = string;
            retval = retval.trim();
            retval = retval.toLowerCase();
            retval = retval.replace("\"", "");
            retval = retval.replace(",", "");
        }


        return retval;
    }

}
