/*
 * Creates SearchApi objects from a Retrofit.Builder and an ApiProvider, both taken from providers
 * and passed to module.provideSearchApi. The module and the two providers are set once in the
 * constructor.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.api.SearchApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideSearchApiFactory implements Factory<SearchApi> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> builderProvider;

  private final Provider<ApiProvider> providerProvider;

  public ApiModule_ProvideSearchApiFactory(
      ApiModule module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<ApiProvider> providerProvider) {
    assert module != null;
    this.module = module;
    // Only enforced with assertions enabled; otherwise nulls are accepted here.
    assert builderProvider != null;
    this.builderProvider = builderProvider;
    assert providerProvider != null;
    this.providerProvider = providerProvider;
  }

  @Override
  public SearchApi get() {
    // The builder is taken from its provider before the ApiProvider, following left-to-right
    // argument order. Each call reaches the module afresh, and a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSearchApi(builderProvider.get(), providerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchApi> create(
      ApiModule module,
      Provider<Retrofit.Builder> builderProvider,
      Provider<ApiProvider> providerProvider) {
    return new ApiModule_ProvideSearchApiFactory(module, builderProvider, providerProvider);
  }
}
