/*
 * Dagger Factory that produces BackendSettings by delegating to
 * ApplicationModule.provideBackendSettings on each get().
 */
package com.elletec.networklayer.inject.module;

import com.elletec.networklayer.BackendSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideBackendSettingsFactory
    implements Factory<BackendSettings> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBackendSettingsFactory(ApplicationModule module) {
    // Checked only when JVM assertions are enabled; otherwise a null module is stored and fails
    // later as a NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public BackendSettings get() {  
    // Calls the module every time, so each call builds a new BackendSettings; a null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideBackendSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BackendSettings> create(ApplicationModule module) {  
    return new ApplicationModule_ProvideBackendSettingsFactory(module);
  }
}
