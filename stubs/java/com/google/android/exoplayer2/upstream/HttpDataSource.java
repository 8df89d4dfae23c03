/* Stand-in for ExoPlayer 2.5 (com.google.android.exoplayer:exoplayer, not served by the registry): called members only. Nothing is decoded; see SimpleExoPlayer. */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.util.Map;

/** Reads whole documents over HTTP; the stand-in sources and the DRM callback use it. */
public interface HttpDataSource {
    byte[] read(String url, byte[] postBody, Map<String, String> requestProperties) throws IOException;

    interface Factory {
        HttpDataSource createDataSource();
    }
}
