/*
 * Supplies VideoFeedApi objects by resolving an ApiController and passing it to
 * module.provideVideoFeedApi each time get() is called.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.VideoFeedApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideVideoFeedApiFactory implements Factory<VideoFeedApi> {
  private final ApiModule module;

  private final Provider<ApiController> controllerProvider;

  public ApiModule_ProvideVideoFeedApiFactory(
      ApiModule module, Provider<ApiController> controllerProvider) {
    assert module != null;
    this.module = module;
    // Skipped unless assertions are enabled, so a null provider otherwise shows up only inside
    // get().
    assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public VideoFeedApi get() {
    // A fresh module call is made every time; a null from the module is rejected with
    // NullPointerException rather than handed on.
    return Preconditions.checkNotNull(
        module.provideVideoFeedApi(controllerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoFeedApi> create(
      ApiModule module, Provider<ApiController> controllerProvider) {
    return new ApiModule_ProvideVideoFeedApiFactory(module, controllerProvider);
  }
}
