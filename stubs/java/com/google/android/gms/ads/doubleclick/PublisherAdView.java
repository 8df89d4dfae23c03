/* Stand-in for Google Mobile Ads (Play Services, not served by the registry): written from the app's calls; no ad is ever filled. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {

    private AdSize[] _adSizes;
    private String _adUnitId;
    private AdListener _adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... adSizes) {
        _adSizes = adSizes;
    }

    public AdSize[] getAdSizes() {
        return _adSizes;
    }

    public AdSize getAdSize() {
        return null;
    }

    public void setAdUnitId(String adUnitId) {
        _adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return _adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        _adListener = adListener;
    }

    public AdListener getAdListener() {
        return _adListener;
    }

    /** Answers as an ad server with nothing to show: no fill. */
    public void loadAd(PublisherAdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (_adListener != null) {
                    _adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void recordManualImpression() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
