/*
 * Declares Dagger bindings for the network layer's APIs. The five config-dependent APIs are bound
 * to the controller's proxies, so injected instances follow configuration changes. The backend
 * config, Rtl, XL web, search and XL APIs are built once from a Retrofit builder and do not follow
 * changes. Singleton-scoped bindings yield one instance per component, while unscoped ones run
 * again at each injection.
 */
package com.elletec.networklayer.config;

import android.content.Context;

import com.google.gson.Gson;
import com.elletec.networklayer.Installation;
import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.api.BackendConfigApi;
import com.elletec.networklayer.api.ConnectApi;
import com.elletec.networklayer.api.MyRtlCloudApi;
import com.elletec.networklayer.api.PaymentsApi;
import com.elletec.networklayer.api.RTLXLApi;
import com.elletec.networklayer.api.RtlApi;
import com.elletec.networklayer.api.SearchApi;
import com.elletec.networklayer.api.TermsApi;
import com.elletec.networklayer.api.VideoFeedApi;
import com.elletec.networklayer.api.XlApi;
import com.elletec.networklayer.net.RTLNetworkPortal;
import com.elletec.networklayer.net.ServerTime;
import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.networklayer.utils.DeviceInfoUtils;

import dagger.Provides;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@dagger.Module
public class ApiModule {

    private Context mApplicationContext;
    private Installation mInstallation;

    public ApiModule(Context applicationContext, Installation installation) {
        // Keeps the application-wide context rather than the given one, so singleton bindings
        // built from it do not hold on to a shorter-lived context such as an Activity.
        mApplicationContext = applicationContext.getApplicationContext();
        mInstallation = installation;
    }

    @Provides
    @Singleton
    public ApiProvider provideApiProvider() {
        return new ApiProvider();
    }

    /**
     * Unscoped, so each injection gets a new builder from the provider instead of all users
     * sharing one mutable builder.
     */
    @Provides
    public Retrofit.Builder provideApiBuilder(ApiProvider apiProvider, OkHttpClient httpClient, Gson gson) {
        return apiProvider.provideRetrofitBuilder(httpClient, gson);
    }

    @Provides
    @Singleton
    public ApiController provideController(ConfigController configController, OkHttpClient okHttpClient,
                                           Gson gson, ApiProvider apiProvider, AtomicReference<Config> config) {
        // The controller is initialised here, before Dagger hands it out, so its proxies already
        // point at built APIs when first injected.
        ApiController controller = new ApiController(DeviceInfoUtils.getAppVersion(mApplicationContext), okHttpClient, gson, apiProvider, config);
        controller.init(configController);
        return controller;
    }

    @Provides
    @Singleton
    public RTLNetworkPortal provideNetworkPortal(ServerTime serverTime, MyRtlCloudApi myRtlCloudApi, VideoFeedApi videoFeedApi, RtlApi rtlApi) {
        return new RTLNetworkPortal(serverTime, myRtlCloudApi, videoFeedApi, rtlApi);
    }


    @Provides
    public BackendConfigApi provideBackendConfigApi(ApiProvider apiProvider, Retrofit.Builder apiBuilder) {
        return apiProvider.provideBackendConfigApi(apiBuilder);
    }

    @Provides
    public RtlApi provideFeaturedItemApi(Retrofit.Builder apiBuilder, ApiProvider apiProvider) {
        return apiProvider.provideRtlApi(apiBuilder);
    }

    // PROXY CLASSES UNDER ApiController
    @Provides
    public ConnectApi provideConnectApi(ApiController controller) {
        // Unscoped, but each of these returns the same proxy object held by the singleton
        // controller, so every injection receives an identical instance.
        return controller.getProxyConnectApi();
    }

    @Provides
    public MyRtlCloudApi provideMyRtlCloudApi(ApiController controller) {
        return controller.getProxyMyRtlCloudApi();
    }

    @Provides
    public PaymentsApi providePaymentsApi(ApiController controller) {
        return controller.getProxyPaymentsApi();
    }

    @Provides
    public TermsApi provideTermsApi(ApiController controller) {
        return controller.getProxyTermsApi();
    }

    @Provides
    public VideoFeedApi provideVideoFeedApi(ApiController controller) {
        return controller.getProxyVideoFeedApi();
    }
    // END OF PROXY CLASSES

    @Provides
    @Singleton
    public RTLXLApi provideXlWebApi(Retrofit.Builder builder, ApiProvider apiProvider, Installation installation) {
        // The Installation parameter is resolved through provideInstallation, so it is the object
        // passed to the constructor.
        return apiProvider.provideXlWebApi(builder, installation);
    }

    @Provides
    @Singleton
    public SearchApi provideSearchApi(Retrofit.Builder builder, ApiProvider apiProvider) {
        return apiProvider.provideSearchApi(builder);
    }

    @Provides
    @Singleton
    public XlApi provideXlApi(Retrofit.Builder builder, ApiProvider apiProvider) {
        return apiProvider.provideXlApi(builder);
    }

    @Provides
    @Singleton
    public Installation provideInstallation() {
        // Returns the instance given at construction; no new Installation is created.
        return mInstallation;
    }
}
