/*
 * Dagger Factory for BackendConfigApi: on each call, get resolves the ApiProvider and a
 * Retrofit.Builder from its Providers and passes them to the module's provideBackendConfigApi. A
 * null result is rejected with a NullPointerException carrying the given message.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.api.BackendConfigApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideBackendConfigApiFactory
        implements Factory<BackendConfigApi> {
    private final ApiModule module;

    private final Provider<ApiProvider> providerProvider;

    private final Provider<Retrofit.Builder> apiBuilderProvider;

    public ApiModule_ProvideBackendConfigApiFactory(
            ApiModule module,
            Provider<ApiProvider> providerProvider,
            Provider<Retrofit.Builder> apiBuilderProvider) {
        // These null checks depend on Java assertions being enabled.
        assert module != null;
        this.module = module;
        assert providerProvider != null;
        this.providerProvider = providerProvider;
        assert apiBuilderProvider != null;
        this.apiBuilderProvider = apiBuilderProvider;
    }

    @Override
    public BackendConfigApi get() {
        // The Providers are queried at call time, not in the constructor, so nothing is resolved
        // until the first get.
        return Preconditions.checkNotNull(module.provideBackendConfigApi(providerProvider.get(), apiBuilderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BackendConfigApi> create(
            ApiModule module,
            Provider<ApiProvider> providerProvider,
            Provider<Retrofit.Builder> apiBuilderProvider) {
        return new ApiModule_ProvideBackendConfigApiFactory(module, providerProvider, apiBuilderProvider);
    }
}
