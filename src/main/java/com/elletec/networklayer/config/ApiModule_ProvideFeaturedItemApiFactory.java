/*
 * Supplies RtlApi objects to a dagger object graph. The constructor stores an ApiModule and two
 * providers. get() takes a Retrofit.Builder and an ApiProvider from those providers and passes
 * both to module.provideFeaturedItemApi.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.api.RtlApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideFeaturedItemApiFactory implements Factory<RtlApi> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> apiBuilderProvider;

  private final Provider<ApiProvider> providerProvider;

  public ApiModule_ProvideFeaturedItemApiFactory(
      ApiModule module,
      Provider<Retrofit.Builder> apiBuilderProvider,
      Provider<ApiProvider> providerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later, inside get().
    assert module != null;
    this.module = module;
    assert apiBuilderProvider != null;
    this.apiBuilderProvider = apiBuilderProvider;
    assert providerProvider != null;
    this.providerProvider = providerProvider;
  }

  @Override
  public RtlApi get() {
    // Nothing is cached here, so every get() calls the module method again; a null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideFeaturedItemApi(apiBuilderProvider.get(), providerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RtlApi> create(
      ApiModule module,
      Provider<Retrofit.Builder> apiBuilderProvider,
      Provider<ApiProvider> providerProvider) {
    return new ApiModule_ProvideFeaturedItemApiFactory(
        module, apiBuilderProvider, providerProvider);
  }
}
