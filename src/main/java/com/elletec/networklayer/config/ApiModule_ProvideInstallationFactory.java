/*
 * Hands out the Installation built by ApiModule.provideInstallation through dagger's Factory
 * interface, with no other dependencies.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.Installation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideInstallationFactory implements Factory<Installation> {
  private final ApiModule module;

  public ApiModule_ProvideInstallationFactory(ApiModule module) {
    // With assertions disabled, a null module passes silently here and fails only when get() runs.
    assert module != null;
    this.module = module;
  }

  @Override
  public Installation get() {
    // A null from the module becomes a NullPointerException rather than reaching the caller.
    return Preconditions.checkNotNull(
        module.provideInstallation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Installation> create(ApiModule module) {
    return new ApiModule_ProvideInstallationFactory(module);
  }
}
