/*
 * Gives out one fixed proxy per API type, and every proxy method looks up the current real API in
 * an AtomicReference and delegates to it, so injected proxies keep working after the real APIs are
 * replaced. init builds the first set and registers for configuration changes; each change
 * rebuilds all five through the ApiProvider from the shared Config reference. A proxy call before
 * init finds an empty reference and fails with a NullPointerException.
 */
package com.elletec.networklayer.config;

import android.support.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.api.ConnectApi;
import com.elletec.networklayer.api.MyRtlCloudApi;
import com.elletec.networklayer.api.PaymentsApi;
import com.elletec.networklayer.api.TermsApi;
import com.elletec.networklayer.api.VideoFeedApi;
import com.elletec.networklayer.pojo.rtl.Banner;
import com.elletec.networklayer.pojo.rtl.CommunicationItem;
import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.networklayer.pojo.rtl.ConnectItem;
import com.elletec.networklayer.pojo.rtl.GigyaTerms;
import com.elletec.networklayer.pojo.rtl.LinkIapRequestBody;
import com.elletec.networklayer.pojo.rtl.PaymentResponse;
import com.elletec.networklayer.pojo.rtl.Response;
import com.elletec.networklayer.pojo.rtl.TermsInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Hands out proxy APIs that delegate to the current API instances,
 * which are rebuilt on every configuration change.
 */
public class ApiController implements ConfigController.OnConfigurationChangedListener {

    /**
     * Proxy instances are created once with the controller and never replaced; these are what the
     * getters hand out.
     */
    private final ConnectApi mConnectApi = new ProxyConnectApi();
    private final MyRtlCloudApi mMyRtlCloudApi = new ProxyMyRtlCloudApi();
    private final PaymentsApi mPaymentsApi = new ProxyPaymentsApi();
    private final TermsApi mTermsApi = new ProxyTermsApi();
    private final VideoFeedApi mVideoFeedApi = new ProxyVideoFeedApi();

    /**
     * Current real APIs, read on every proxy call and swapped by refreshApis; they stay empty
     * until init runs.
     */
    @VisibleForTesting
    final AtomicReference<ConnectApi> mMutableConnectApi = new AtomicReference<>();
    @VisibleForTesting
    final AtomicReference<MyRtlCloudApi> mMutableMyRtlCloudApi = new AtomicReference<>();
    @VisibleForTesting
    final AtomicReference<PaymentsApi> mMutablePaymentsApi = new AtomicReference<>();
    @VisibleForTesting
    final AtomicReference<TermsApi> mMutableTermsApi = new AtomicReference<>();
    @VisibleForTesting
    final AtomicReference<VideoFeedApi> mMutableVideoFeedApi = new AtomicReference<>();

    /**
     * Shared holder whose current value refreshApis reads; the Config passed to
     * onConfigurationChanged is not used, so the holder must already contain the new value when
     * the listener is notified.
     */
    private final AtomicReference<Config> mConfig;
    private final OkHttpClient mHttpClient;
    private final Gson mGson;
    /**
     * Passed to the terms API on every rebuild.
     */
    private String mAppVersion;
    private final ApiProvider mApiProvider;

    public ApiController(String appVersion, OkHttpClient httpClient, Gson gson,
                         ApiProvider apiProvider, AtomicReference<Config> config) {
        mHttpClient = httpClient;
        mGson = gson;
        mApiProvider = apiProvider;
        mConfig = config;
        mAppVersion = appVersion;
    }

    /**
     * Order matters: the references are filled before the listener is registered, so a proxy call
     * after init never sees an empty reference, and no change notification can reach this
     * controller before the first build.
     */
    public void init(ConfigController configController) {
        refreshApis();
        configController.registerListener(this);
    }

    @Override
    public void onConfigurationChanged(Config config) {
        refreshApis();
    }

    public ConnectApi getProxyConnectApi() {
        return mConnectApi;
    }

    public MyRtlCloudApi getProxyMyRtlCloudApi() {
        return mMyRtlCloudApi;
    }

    public PaymentsApi getProxyPaymentsApi() {
        return mPaymentsApi;
    }

    public TermsApi getProxyTermsApi() {
        return mTermsApi;
    }

    public VideoFeedApi getProxyVideoFeedApi() {
        return mVideoFeedApi;
    }

    /**
     * Reads the config once so all five APIs built in this pass use the same value, and asks for a
     * fresh Retrofit builder for each one. The references are set one after another, so a proxy
     * call during a refresh can reach a new API of one type and an old one of another.
     */
    private void refreshApis() {
        Config config = mConfig.get();
        mMutableConnectApi.set(
                mApiProvider.provideConnectApi(
                        mApiProvider.provideRetrofitBuilder(mHttpClient, mGson),
                        config)
        );

        mMutableMyRtlCloudApi.set(
                mApiProvider.provideMyRtlCloudApi(mApiProvider.provideRetrofitBuilder(mHttpClient, mGson), config)
        );
        // Unlike the others, the payments API is built without the config; the terms API also
        // receives the app version.
        mMutablePaymentsApi.set(mApiProvider.providePaymentsApi(mApiProvider.provideRetrofitBuilder(mHttpClient, mGson)));
        mMutableTermsApi.set(mApiProvider.provideTermsApi(mApiProvider.provideRetrofitBuilder(mHttpClient, mGson), config, mAppVersion));
        mMutableVideoFeedApi.set(mApiProvider.provideVideoFeedApi(mApiProvider.provideRetrofitBuilder(mHttpClient, mGson), config));
    }


    /**
     * Each proxy method reads the reference at call time, so a Call or Observable created before a
     * refresh stays bound to the API instance that was current when it was made.
     */
    private class ProxyVideoFeedApi implements VideoFeedApi {

        @Override
        public Call<Response> getAbstract(int page, String abstractKey, String filter) {
            return mMutableVideoFeedApi.get().getAbstract(page, abstractKey, filter);
        }

        @Override
        public Call<Response> getSeasons(String abstractKey) {
            return mMutableVideoFeedApi.get().getSeasons(abstractKey);
        }
    }

    private class ProxyTermsApi implements TermsApi {

        @Override
        public Observable<TermsInfo> getTermsInfo(String localId, String advertisingId, String rtlId) {
            return mMutableTermsApi.get().getTermsInfo(localId, advertisingId, rtlId);
        }

        @Override
        public Observable<TermsInfo> getTermsInfo(String localId, String rtlId) {
            return mMutableTermsApi.get().getTermsInfo(localId, rtlId);
        }

        @Override
        public Observable<TermsInfo> updateTermsInfo(String localId, String advertisingId, String rtlId) {
            return mMutableTermsApi.get().updateTermsInfo(localId, advertisingId, rtlId);
        }

        @Override
        public Observable<TermsInfo> updateTermsInfo(String localId, String rtlId) {
            return mMutableTermsApi.get().updateTermsInfo(localId, rtlId);
        }

        @Override
        public Observable<GigyaTerms> getGigyaTermsInfo() {
            return mMutableTermsApi.get().getGigyaTermsInfo();
        }
    }

    private class ProxyPaymentsApi implements PaymentsApi {

        @Override
        public Observable<retrofit2.Response<PaymentResponse>> linkPurchase(String gigyaUid, String gigyaSigHeader, long gigyaTsHeader, LinkIapRequestBody requestBody) {
            return mMutablePaymentsApi.get().linkPurchase(gigyaUid, gigyaSigHeader, gigyaTsHeader, requestBody);
        }

        @Override
        public Observable<retrofit2.Response<Void>> cancelSubscription(@Header("x-gigya-uid") String gigyaUid, @Header("x-gigya-sig") String gigyaSigHeader, @Header("x-gigya-ts") long gigyaTsHeader) {
            return mMutablePaymentsApi.get().cancelSubscription(gigyaUid, gigyaSigHeader, gigyaTsHeader);
        }
    }

    private class ProxyMyRtlCloudApi implements MyRtlCloudApi {

        @Override
        public Call<Response> getExtendedVideoList(String rtlId, String key, String channel) {
            return mMutableMyRtlCloudApi.get().getExtendedVideoList(rtlId, key, channel);
        }
    }

    /**
     * Forwards the version argument as given; the controller's stored app version is not used by
     * this proxy.
     */
    private class ProxyConnectApi implements ConnectApi {

        @Override
        public Observable<ConnectItem[]> connectCards() {
            return mMutableConnectApi.get().connectCards();
        }

        @Override
        public Observable<CommunicationItem[]> communicationCards(String appVersion) {
            return mMutableConnectApi.get().communicationCards(appVersion);
        }

        @Override
        public Observable<List<Banner>> banners(@Query("version") String version) {
            return mMutableConnectApi.get().banners(version);
        }
    }
}
