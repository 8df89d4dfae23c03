/*
 * Dagger Factory for Retrofit.Builder: it keeps the module and three Providers, and each get call
 * resolves the ApiProvider, OkHttpClient and Gson afresh and passes them to the module's
 * provideApiBuilder. A null result is rejected with a NullPointerException carrying the given
 * message. Nothing is cached, so every call yields a new builder.
 */
package com.elletec.networklayer.config;

import com.google.gson.Gson;
import com.elletec.networklayer.api.ApiProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiModule_ProvideApiBuilderFactory
        implements Factory<Retrofit.Builder> {
    private final ApiModule module;

    private final Provider<ApiProvider> providerProvider;

    private final Provider<OkHttpClient> httpClientProvider;

    private final Provider<Gson> gsonProvider;

    public ApiModule_ProvideApiBuilderFactory(
            ApiModule module,
            Provider<ApiProvider> providerProvider,
            Provider<OkHttpClient> httpClientProvider,
            Provider<Gson> gsonProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null argument is
        // stored and fails later in get.
        assert module != null;
        this.module = module;
        assert providerProvider != null;
        this.providerProvider = providerProvider;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Retrofit.Builder get() {
        return Preconditions.checkNotNull(module.provideApiBuilder(providerProvider.get(), httpClientProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit.Builder> create(
            ApiModule module,
            Provider<ApiProvider> providerProvider,
            Provider<OkHttpClient> httpClientProvider,
            Provider<Gson> gsonProvider) {
        // Static equivalent of the constructor.
        return new ApiModule_ProvideApiBuilderFactory(module, providerProvider, httpClientProvider, gsonProvider);
    }
}
