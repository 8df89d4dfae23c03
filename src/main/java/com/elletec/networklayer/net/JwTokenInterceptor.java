/*
 * OkHttp interceptor that adds an X-DeviceId header, holding the installation's unique id, to
 * requests whose third path segment is Token; all other requests pass through unchanged.
 */
package com.elletec.networklayer.net;

import com.elletec.networklayer.Installation;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class JwTokenInterceptor implements Interceptor {

    private static final int TOKEN_PATH_INDEX = 2;

    private String mDeviceId;

    public JwTokenInterceptor(Installation installation) {
        // Read once at construction and reused for every request.
        mDeviceId = installation.getUniqueId();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = null;
        // Index 2 is the third segment, e.g. Token in a/b/Token; a URL with fewer than three
        // segments makes get throw IndexOutOfBoundsException.
        String pathSegment = request.url().pathSegments().get(TOKEN_PATH_INDEX);

        if ("Token".equals(pathSegment)) {
            Request newRequest = request.newBuilder()
                    .addHeader("X-DeviceId", mDeviceId)
                    .build();
            response = chain.proceed(newRequest);
        } else {
            response = chain.proceed(request);
        }
        return response;
    }

}
