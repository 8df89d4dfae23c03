/*
 * Supplies MyRtlCloudApi objects by pulling an ApiController from its provider and passing it to
 * module.provideMyRtlCloudApi. The module and the provider are fixed at construction.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.MyRtlCloudApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideMyRtlCloudApiFactory implements Factory<MyRtlCloudApi> {
  private final ApiModule module;

  private final Provider<ApiController> controllerProvider;

  public ApiModule_ProvideMyRtlCloudApiFactory(
      ApiModule module, Provider<ApiController> controllerProvider) {
    assert module != null;
    this.module = module;
    // This check runs only with assertions enabled, so a null provider may surface first as a
    // NullPointerException inside get().
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public MyRtlCloudApi get() {
    // The controller is fetched anew on each call; whether it is the same object each time depends
    // on the provider.
    return Preconditions.checkNotNull(
        module.provideMyRtlCloudApi(controllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MyRtlCloudApi> create(
      ApiModule module, Provider<ApiController> controllerProvider) {
    return new ApiModule_ProvideMyRtlCloudApiFactory(module, controllerProvider);
  }
}
