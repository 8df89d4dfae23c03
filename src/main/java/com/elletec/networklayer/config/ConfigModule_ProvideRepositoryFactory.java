/*
 * Factory that builds the ConfigRepository. It pulls the API, the file storage and a Context from
 * its providers and passes them to ConfigModule.provideRepository. A null result fails with the
 * given message.
 */
package com.elletec.networklayer.config;

import android.content.Context;

import com.elletec.networklayer.api.BackendConfigApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideRepositoryFactory
    implements Factory<ConfigRepository> {
  private final ConfigModule module;
  private final Provider<BackendConfigApi> apiProvider;
  private final Provider<ConfigFileStorage> storageProvider;
  private final Provider<Context> contextProvider;

  public ConfigModule_ProvideRepositoryFactory(
      ConfigModule module,
      Provider<BackendConfigApi> apiProvider,
      Provider<ConfigFileStorage> storageProvider,
      Provider<Context> contextProvider) {  
    // These asserts only run when assertions are enabled. Otherwise a null provider surfaces as a
    // NullPointerException in get.
    assert module != null;
    this.module = module;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigRepository get() {  
    // Each call creates a new ConfigRepository and evaluates the tablet check against the Context
    // returned at that moment.
    return Preconditions.checkNotNull(
        module.provideRepository(apiProvider.get(), storageProvider.get(), contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static helper with the same effect as the constructor.
   */
  public static Factory<ConfigRepository> create(
      ConfigModule module,
      Provider<BackendConfigApi> apiProvider,
      Provider<ConfigFileStorage> storageProvider,
      Provider<Context> contextProvider) {  
    return new ConfigModule_ProvideRepositoryFactory(module, apiProvider, storageProvider, contextProvider);
  }
}
