/*
 * Dagger Factory for ApiController: it holds the module and five Providers, and on each get it
 * resolves all of them and calls the module's provideController. That call builds the controller,
 * fills its APIs and registers it with the ConfigController. Null results are rejected with a
 * NullPointerException carrying the given message.
 */
package com.elletec.networklayer.config;

import com.google.gson.Gson;
import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.pojo.rtl.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideControllerFactory implements Factory<ApiController> {
    private final ApiModule module;

    private final Provider<ConfigController> configControllerProvider;

    private final Provider<OkHttpClient> httpClientProvider;

    private final Provider<Gson> gsonProvider;

    private final Provider<ApiProvider> apiProvider;

    private final Provider<AtomicReference<Config>> configProvider;

    public ApiModule_ProvideControllerFactory(
            ApiModule module,
            Provider<ConfigController> configControllerProvider,
            Provider<OkHttpClient> httpClientProvider,
            Provider<Gson> gsonProvider,
            Provider<ApiProvider> apiProvider,
            Provider<AtomicReference<Config>> configProvider) {
        // These null checks run only with Java assertions enabled.
        assert module != null;
        this.module = module;
        assert configControllerProvider != null;
        this.configControllerProvider = configControllerProvider;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    @Override
    public ApiController get() {
        // get keeps no instance: every call builds another controller and adds one more listener
        // to the ConfigController, so a single shared controller depends on whatever wraps this
        // factory keeping the first result.
        return Preconditions.checkNotNull(module.provideController(configControllerProvider.get(), httpClientProvider.get(), gsonProvider.get(), apiProvider.get(), configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiController> create(
            ApiModule module,
            Provider<ConfigController> configControllerProvider,
            Provider<OkHttpClient> httpClientProvider,
            Provider<Gson> gsonProvider,
            Provider<ApiProvider> apiProvider,
            Provider<AtomicReference<Config>> configProvider) {
        // Same as calling the constructor, but returns the result typed as a Factory.
        return new ApiModule_ProvideControllerFactory(module, configControllerProvider, httpClientProvider, gsonProvider, apiProvider, configProvider);
    }
}
