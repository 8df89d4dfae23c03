/*
 * Builds the Retrofit adapter that service interfaces such as ContentClient are created from. The
 * constructor fixes the endpoint and an OkHttp client that follows redirects. It also sets a Gson
 * converter with separate exclusion rules for reading and writing, and an interceptor that adds
 * four headers to every request. create then returns proxies bound to this setup.
 */
package nl.elletec.rtllibrary.node.data.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Singleton;

import nl.elletec.rtllibrary.node.GsonExclusionStrategy;

import retrofit.RequestInterceptor;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

@Singleton
public class RestAdapter {

    private static final boolean DEBUG = false;

    /**
     * getGson exposes this instance, so other code reads and writes JSON with the same exclusion
     * rules as the network layer.
     */
    private Gson gsonConverter = new GsonBuilder()
            .addDeserializationExclusionStrategy(
                    new GsonExclusionStrategy(
                            GsonExclusionStrategy.SerializationType.DESERIALIZATION))
            .addSerializationExclusionStrategy(
                    new GsonExclusionStrategy(
                            GsonExclusionStrategy.SerializationType.SERIALIZATION))
            .create();

    private retrofit.RestAdapter _adapter;

    public RestAdapter(final String baseUrl, final String rtlzConsumerKey, final String rtlVersion,
                       final String rtlPlatform, final String rtlDomain) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setFollowRedirects(true);
        // Also follows redirects that switch between HTTP and HTTPS.
        okHttpClient.setFollowSslRedirects(true);

        _adapter = new retrofit.RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(baseUrl)
                .setConverter(new GsonConverter(gsonConverter))
                .setLogLevel(DEBUG ? retrofit.RestAdapter.LogLevel.FULL : retrofit.RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("X-RTL-Domain", rtlDomain);
                        request.addHeader("X-RTL-RTLZ-consumer-Key", rtlzConsumerKey);
                        request.addHeader("X-RTL-Version", rtlVersion);
                        request.addHeader("X-RTL-Platform", rtlPlatform);
                    }
                })
                .build();
    }

    /**
     * For example, a ContentClient made here turns fetchNode("article", "42", cb) into GET
     * baseUrl/article/42, carrying the four headers.
     */
    public <T> T create(Class<T> service) {
        return _adapter.create(service);
    }

    public Gson getGson() {
        return gsonConverter;
    }
}
