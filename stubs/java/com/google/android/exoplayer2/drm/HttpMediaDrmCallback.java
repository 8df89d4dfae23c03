/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Posts licence requests to a licence server. */
public class HttpMediaDrmCallback implements MediaDrmCallback {
    protected final HttpDataSource.Factory dataSourceFactory;
    protected final String defaultLicenseUrl;
    protected final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setKeyRequestProperty(String name, String value) {
        keyRequestProperties.put(name, value);
    }

    /**
     * The uuid is ignored and no Content-Type header is added, unlike ExoPlayer, which sets one
     * chosen by the DRM scheme.
     */
    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        String url = request.getDefaultUrl() == null || request.getDefaultUrl().isEmpty() ? defaultLicenseUrl : request.getDefaultUrl();
        return executePost(dataSourceFactory, url, request.getData(), keyRequestProperties);
    }

    protected static byte[] executePost(HttpDataSource.Factory dataSourceFactory, String url, byte[] data,
                                        Map<String, String> requestProperties) throws IOException {
        return dataSourceFactory.createDataSource().read(url, data, requestProperties);
    }
}
