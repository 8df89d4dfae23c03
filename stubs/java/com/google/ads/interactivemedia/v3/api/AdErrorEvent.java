/* Stand-in for the IMA SDK (Google Interactive Media Ads), which no registry serves: called members only. No ad is ever filled. */
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    private final AdError mError;

    public AdErrorEvent(AdError error) {
        mError = error;
    }

    public AdError getError() {
        return mError;
    }

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
