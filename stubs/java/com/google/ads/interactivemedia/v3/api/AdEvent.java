/* Stand-in for the IMA SDK (Google Interactive Media Ads), which no registry serves: called members only. No ad is ever filled. */
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {
    AdEventType getType();

    Map<String, String> getAdData();

    enum AdEventType {
        STARTED, CLICKED, LOADED, AD_BREAK_READY, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
