/*
 * Dagger module that builds the app's OkHttpClient and exposes the ServerTime it keeps in sync.
 * One ServerTimeProvider per module instance holds both the ServerTime and its network
 * interceptor, so the ServerTime handed out is the same object that interceptor was built around.
 * The client combines a disk cache, that interceptor, the interceptors from ApiProvider and a URL
 * rewrite that runs after them.
 */
package com.elletec.networklayer.inject.module;

import android.content.Context;

import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.net.ServerTime;
import com.elletec.networklayer.net.ServerTimeProvider;
import com.elletec.networklayer.pojo.rtl.Config;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Singleton;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Module
public class HttpModule {

    private final ServerTimeProvider mServerTimeProvider = new ServerTimeProvider();

    @Provides
    @Singleton
    public ServerTime provideServerTime() {
        return mServerTimeProvider.provideServerTime();
    }

    @Provides
    @Singleton
    public OkHttpClient provideDefaultHttpClient(Context context, ApiProvider apiProvider, AtomicReference<Config> config) {
        File httpCacheDir = new File(context.getCacheDir(), "http");
        // 4 * 1024 * 1024 = 4,194,304 bytes, stored in the http subfolder of the app cache
        // directory.
        long sizeOfHttpCacheInBytes = 4 * 1024 * 1024;
        Cache cache = new Cache(httpCacheDir, sizeOfHttpCacheInBytes);

        // Network interceptors run only for requests that reach the network, so responses served
        // from the cache don't pass through the server-time interceptor.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(mServerTimeProvider.provideNetworkInterceptor())
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        // Application interceptors run in list order, so those from ApiProvider see each request
        // before the URL rewrite added next.
        clientBuilder.interceptors().addAll(apiProvider.provideInterceptors(config));

        clientBuilder.interceptors().add(new PopularAbstractUrlWorkaroundInterceptor());

        return clientBuilder.build();
    }

    private static class PopularAbstractUrlWorkaroundInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String requestUrl = request.url().toString();
            // Compares the full URL string, so any query string or fragment after the path
            // prevents the match. Example: a URL ending in d=cenc/fmt=dash/fun=popabs/ is sent
            // ending in fun=popabs/ instead.
            if (requestUrl.endsWith("d=cenc/fmt=dash/fun=popabs/")) {
                String newUrl = requestUrl.replace("d=cenc/fmt=dash/fun=popabs/", "fun=popabs/");
                request = request.newBuilder()
                        .url(newUrl)
                        .build();
            }
            return chain.proceed(request);
        }
    }
}
