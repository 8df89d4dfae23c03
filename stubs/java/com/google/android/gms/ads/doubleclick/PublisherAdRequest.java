/* Stand-in for Google Mobile Ads (Play Services, not served by the registry): written from the app's calls; no ad is ever filled. */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.NetworkExtras;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {

    private final String _contentUrl;

    private PublisherAdRequest(String contentUrl) {
        _contentUrl = contentUrl;
    }

    public String getContentUrl() {
        return _contentUrl;
    }

    public static final class Builder {
        private String _contentUrl;
        private final List<String> _testDevices = new ArrayList<>();

        public Builder setManualImpressionsEnabled(boolean enabled) {
            return this;
        }

        public Builder addNetworkExtras(NetworkExtras extras) {
            return this;
        }

        public Builder addTestDevice(String device) {
            _testDevices.add(device);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            _contentUrl = contentUrl;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag) {
            return this;
        }

        /**
         * Only the content URL reaches the request in this stub; the real builder also carries
         * test devices, targeting, extras and flags.
         */
        public PublisherAdRequest build() {
            return new PublisherAdRequest(_contentUrl);
        }
    }
}
