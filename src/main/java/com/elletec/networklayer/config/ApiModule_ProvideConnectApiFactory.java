/*
 * Dagger Factory that resolves the ApiController at each get and returns its proxy ConnectApi
 * through the module. Because the proxy lives in the controller, repeated calls return the same
 * object as long as the controller Provider returns the same controller. A null result throws a
 * NullPointerException.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.ConnectApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideConnectApiFactory
        implements Factory<ConnectApi> {
    private final ApiModule module;

    private final Provider<ApiController> controllerProvider;

    public ApiModule_ProvideConnectApiFactory(
            ApiModule module, Provider<ApiController> controllerProvider) {
        assert module != null;
        this.module = module;
        assert controllerProvider != null;
        this.controllerProvider = controllerProvider;
    }

    @Override
    public ConnectApi get() {
        return Preconditions.checkNotNull(module.provideConnectApi(controllerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ConnectApi> create(
            ApiModule module, Provider<ApiController> controllerProvider) {
        return new ApiModule_ProvideConnectApiFactory(module, controllerProvider);
    }
}
