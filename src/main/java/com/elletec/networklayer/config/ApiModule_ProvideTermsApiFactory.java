/*
 * Supplies TermsApi objects by fetching an ApiController on every get() and passing it to
 * module.provideTermsApi.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.TermsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideTermsApiFactory implements Factory<TermsApi> {
  private final ApiModule module;

  private final Provider<ApiController> controllerProvider;

  public ApiModule_ProvideTermsApiFactory(
      ApiModule module, Provider<ApiController> controllerProvider) {
    assert module != null;
    this.module = module;
    // This check is active only when assertions are enabled; without them a null provider fails
    // later, in get().
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public TermsApi get() {
    // The factory caches nothing. A null from provideTermsApi becomes a NullPointerException with
    // the message below.
    return Preconditions.checkNotNull(
        module.provideTermsApi(controllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TermsApi> create(
      ApiModule module, Provider<ApiController> controllerProvider) {
    return new ApiModule_ProvideTermsApiFactory(module, controllerProvider);
  }
}
