/*
 * Factory that builds the ConfigController. It pulls a Context, a ConfigRepository and the shared
 * config reference from its providers, then hands them to ConfigModule.provideController, which
 * also runs init. A null result fails with the given message.
 */
package com.elletec.networklayer.config;

import android.content.Context;

import com.elletec.networklayer.pojo.rtl.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

public final class ConfigModule_ProvideControllerFactory
    implements Factory<ConfigController> {
  private final ConfigModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ConfigRepository> repositoryProvider;
  private final Provider<AtomicReference<Config>> configProvider;

  public ConfigModule_ProvideControllerFactory(
      ConfigModule module,
      Provider<Context> contextProvider,
      Provider<ConfigRepository> repositoryProvider,
      Provider<AtomicReference<Config>> configProvider) {  
    // These asserts only run when assertions are enabled. Otherwise a null provider surfaces as a
    // NullPointerException when get is called.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public ConfigController get() {  
    // The providers are queried in argument order: context, repository, config reference. Each
    // call to get invokes provideController again, so init runs and the config file is read on
    // each call.
    return Preconditions.checkNotNull(
        module.provideController(contextProvider.get(), repositoryProvider.get(), configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static helper with the same effect as the constructor, returning the instance as a Factory.
   */
  public static Factory<ConfigController> create(
      ConfigModule module,
      Provider<Context> contextProvider,
      Provider<ConfigRepository> repositoryProvider,
      Provider<AtomicReference<Config>> configProvider) {  
    return new ConfigModule_ProvideControllerFactory(module, contextProvider, repositoryProvider, configProvider);
  }
}
