package com.elletec.rtlanalytics.adobe;

import android.content.Context;

import java.util.Map;

/**
 * Settings of the Adobe analytics: the app context, publication point, device kind, advertising
 * id and the default labels; display and video tracking are on unless switched off.
 */
public class RTLAdobeAnalyticsConfig {

    public final Context context;
    public final String rtlPp;
    public final boolean isTablet;
    public final String adId;
    public final Map<String, String> defaultXLApiLabels;
    public boolean adobeDisplayDisabled;
    public boolean adobeVideoDisabled;

    public RTLAdobeAnalyticsConfig(Context context, String rtlPp, boolean isTablet, String adId, Map<String, String> defaultXLApiLabels) {
        this.context = context;
        this.rtlPp = rtlPp;
        this.isTablet = isTablet;
        this.adId = adId;
        this.defaultXLApiLabels = defaultXLApiLabels;
    }
}
