/*
 * Supplies PaymentsApi objects by resolving an ApiController and passing it to
 * module.providePaymentsApi on every get().
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.PaymentsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvidePaymentsApiFactory implements Factory<PaymentsApi> {
  private final ApiModule module;

  private final Provider<ApiController> controllerProvider;

  public ApiModule_ProvidePaymentsApiFactory(
      ApiModule module, Provider<ApiController> controllerProvider) {
    assert module != null;
    this.module = module;
    // This check is skipped unless assertions are enabled, so a null provider first fails inside
    // get().
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public PaymentsApi get() {
    // No result is kept between calls. A null from the module method raises NullPointerException
    // with the message shown, instead of being returned.
    return Preconditions.checkNotNull(
        module.providePaymentsApi(controllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PaymentsApi> create(
      ApiModule module, Provider<ApiController> controllerProvider) {
    return new ApiModule_ProvidePaymentsApiFactory(module, controllerProvider);
  }
}
