/*
 * Factory that builds BackendConfig from a Context, a ConfigController and the shared config
 * reference, using ConfigModule.provideRtlSettings. Because it requests a controller from its
 * provider, obtaining BackendConfig depends on that controller existing and having been
 * initialized. A null result fails with the given message.
 */
package com.elletec.networklayer.config;

import android.content.Context;

import com.elletec.networklayer.pojo.rtl.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

public final class ConfigModule_ProvideRtlSettingsFactory
    implements Factory<BackendConfig> {
  private final ConfigModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ConfigController> configControllerProvider;
  private final Provider<AtomicReference<Config>> configProvider;

  public ConfigModule_ProvideRtlSettingsFactory(
      ConfigModule module,
      Provider<Context> contextProvider,
      Provider<ConfigController> configControllerProvider,
      Provider<AtomicReference<Config>> configProvider) {  
    // These asserts only run when assertions are enabled. Otherwise a null provider shows up later
    // as a NullPointerException in get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configControllerProvider != null;
    this.configControllerProvider = configControllerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public BackendConfig get() {  
    // The providers are queried in argument order. If the controller provider builds a new
    // controller, its init runs before BackendConfig is constructed.
    return Preconditions.checkNotNull(
        module.provideRtlSettings(contextProvider.get(), configControllerProvider.get(), configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static helper with the same effect as the constructor, returning the instance as a Factory.
   */
  public static Factory<BackendConfig> create(
      ConfigModule module,
      Provider<Context> contextProvider,
      Provider<ConfigController> configControllerProvider,
      Provider<AtomicReference<Config>> configProvider) {  
    return new ConfigModule_ProvideRtlSettingsFactory(module, contextProvider, configControllerProvider, configProvider);
  }
}
