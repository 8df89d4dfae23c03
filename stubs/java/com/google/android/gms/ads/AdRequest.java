/* Stand-in for Google Mobile Ads (Play Services, not served by the registry): written from the app's calls; no ad is ever filled. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final String _contentUrl;

    private AdRequest(String contentUrl) {
        _contentUrl = contentUrl;
    }

    public String getContentUrl() {
        return _contentUrl;
    }

    public static final class Builder {
        private String _contentUrl;
        private final List<String> _testDevices = new ArrayList<>();

        public Builder addNetworkExtras(NetworkExtras extras) {
            return this;
        }

        public Builder addTestDevice(String device) {
            _testDevices.add(device);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            _contentUrl = contentUrl;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tag) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(_contentUrl);
        }
    }
}
