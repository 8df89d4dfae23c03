/*
 * Creates RTLXLApi objects by combining a Retrofit.Builder, an ApiProvider and an Installation,
 * each taken from its own provider, in module.provideXlWebApi. The Installation dependency is the
 * one that sets this factory apart from the two-argument API factories.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.Installation;
import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.api.RTLXLApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideXlWebApiFactory implements Factory<RTLXLApi> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> apiBuilderProvider;

  private final Provider<ApiProvider> providerProvider;

  private final Provider<Installation> installationProvider;

  public ApiModule_ProvideXlWebApiFactory(
      ApiModule module,
      Provider<Retrofit.Builder> apiBuilderProvider,
      Provider<ApiProvider> providerProvider,
      Provider<Installation> installationProvider) {
    assert module != null;
    this.module = module;
    // Null checks here depend on assertions being enabled; with them off, a null provider is
    // stored and fails in get().
    assert apiBuilderProvider != null;
    this.apiBuilderProvider = apiBuilderProvider;
    assert providerProvider != null;
    this.providerProvider = providerProvider;
    assert installationProvider != null;
    this.installationProvider = installationProvider;
  }

  @Override
  public RTLXLApi get() {
    // Arguments are resolved in the order builder, ApiProvider, Installation. A failure in one of
    // them stops the later ones from being asked. A null result raises NullPointerException.
    return Preconditions.checkNotNull(
        module.provideXlWebApi(
            apiBuilderProvider.get(), providerProvider.get(), installationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static wrapper around the constructor; the argument order must match it.
   */
  public static Factory<RTLXLApi> create(
      ApiModule module,
      Provider<Retrofit.Builder> apiBuilderProvider,
      Provider<ApiProvider> providerProvider,
      Provider<Installation> installationProvider) {
    return new ApiModule_ProvideXlWebApiFactory(
        module, apiBuilderProvider, providerProvider, installationProvider);
  }
}
