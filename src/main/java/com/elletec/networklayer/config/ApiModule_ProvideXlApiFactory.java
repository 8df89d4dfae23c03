/*
 * Creates XlApi objects from a Retrofit.Builder and an ApiProvider, which it takes from injected
 * providers and passes to module.provideXlApi. The wiring is fixed in the constructor, and all
 * construction work happens in get().
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.api.XlApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideXlApiFactory implements Factory<XlApi> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> apiBuilderProvider;

  private final Provider<ApiProvider> providerProvider;

  public ApiModule_ProvideXlApiFactory(
      ApiModule module,
      Provider<Retrofit.Builder> apiBuilderProvider,
      Provider<ApiProvider> providerProvider) {
    assert module != null;
    this.module = module;
    // These asserts guard the stored providers only when the JVM runs with assertions enabled.
    assert apiBuilderProvider != null;
    this.apiBuilderProvider = apiBuilderProvider;
    assert providerProvider != null;
    this.providerProvider = providerProvider;
  }

  @Override
  public XlApi get() {
    // The builder provider is asked before the ApiProvider provider. Nothing is cached, and a null
    // XlApi throws NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.provideXlApi(apiBuilderProvider.get(), providerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<XlApi> create(
      ApiModule module,
      Provider<Retrofit.Builder> apiBuilderProvider,
      Provider<ApiProvider> providerProvider) {
    return new ApiModule_ProvideXlApiFactory(module, apiBuilderProvider, providerProvider);
  }
}
