/*
 * Creates the Retrofit service interfaces from one Retrofit.Builder that provideRetrofitBuilder
 * returns. That method also keeps the OkHttpClient, which provideXlWebApi later extends, so it
 * must run first. Each provide method sets a base URL on the builder it is given and builds a
 * separate Retrofit for its interface. Fixed services use NetworkConstants.BACKEND_URL; the others
 * take a URL field from a Config, passed through folder.
 */
package com.elletec.networklayer.api;

import com.google.gson.Gson;
import com.elletec.networklayer.Installation;
import com.elletec.networklayer.NetworkConstants;
import com.elletec.networklayer.net.JwTokenInterceptor;
import com.elletec.networklayer.net.QuerySignatureAppendingInterceptor;
import com.elletec.networklayer.pojo.rtl.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit APIs. The fixed APIs live under NetworkConstants.BACKEND_URL; the others
 * under the URLs of the backend config they are given.
 */
public class ApiProvider {

    /**
     * Null until provideRetrofitBuilder runs; provideXlWebApi throws NullPointerException if it is
     * called first.
     */
    private OkHttpClient mHttpClient;

    public Retrofit.Builder provideRetrofitBuilder(OkHttpClient httpClient, Gson gson) {
        mHttpClient = httpClient;
        return new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    }

    /**
     * Application interceptors of the shared client: calls to the cloud URL get signed.
     */
    public List<Interceptor> provideInterceptors(AtomicReference<Config> config) {
        // Gets the same AtomicReference, not a snapshot, so a Config stored later is still seen.
        return Collections.<Interceptor>singletonList(new QuerySignatureAppendingInterceptor(config));
    }

    public BackendConfigApi provideBackendConfigApi(Retrofit.Builder builder) {
        // Retrofit.Builder is mutable: baseUrl replaces the base on the builder passed in, and
        // build then makes a separate Retrofit with that base.
        return builder.baseUrl(NetworkConstants.BACKEND_URL).build().create(BackendConfigApi.class);
    }

    public RtlApi provideRtlApi(Retrofit.Builder builder) {
        return builder.baseUrl(NetworkConstants.BACKEND_URL).build().create(RtlApi.class);
    }

    public XlApi provideXlApi(Retrofit.Builder builder) {
        return builder.baseUrl(NetworkConstants.BACKEND_URL).build().create(XlApi.class);
    }

    public SearchApi provideSearchApi(Retrofit.Builder builder) {
        return builder.baseUrl(NetworkConstants.BACKEND_URL).build().create(SearchApi.class);
    }

    /**
     * Its client adds the device id of this installation to token calls.
     */
    public RTLXLApi provideXlWebApi(Retrofit.Builder builder, Installation installation) {
        // newBuilder keeps the kept client's settings and interceptors and shares its connection
        // pool; only this derived client gets the JwTokenInterceptor.
        OkHttpClient client = mHttpClient.newBuilder()
                .addInterceptor(new JwTokenInterceptor(installation))
                .build();
        // client(client) sets the client on the builder passed in, so any API built later from
        // that same builder also gets the token interceptor.
        return builder.client(client).baseUrl(NetworkConstants.BACKEND_URL).build().create(RTLXLApi.class);
    }

    public PaymentsApi providePaymentsApi(Retrofit.Builder builder) {
        return builder.baseUrl(NetworkConstants.BACKEND_URL).build().create(PaymentsApi.class);
    }

    public ConnectApi provideConnectApi(Retrofit.Builder builder, Config config) {
        // A null ConnectCardUrl makes folder throw NullPointerException.
        return builder.baseUrl(folder(config.ConnectCardUrl)).build().create(ConnectApi.class);
    }

    public MyRtlCloudApi provideMyRtlCloudApi(Retrofit.Builder builder, Config config) {
        return builder.baseUrl(folder(config.cloudURL)).build().create(MyRtlCloudApi.class);
    }

    public TermsApi provideTermsApi(Retrofit.Builder builder, Config config, String appVersion) {
        return builder.baseUrl(folder(config.TermsUrl)).build().create(TermsApi.class);
    }

    public VideoFeedApi provideVideoFeedApi(Retrofit.Builder builder, Config config) {
        return builder.baseUrl(folder(config.s4mBaseURL)).build().create(VideoFeedApi.class);
    }

    /**
     * Retrofit base URLs must end in a slash.
     */
    private static String folder(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
