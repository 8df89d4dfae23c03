/*
 * Dagger factory for ConfigFileStorage. Each get fetches a Context and a Gson from their providers
 * and passes them to ConfigModule.provideStorage, keeping no instance, so any caching depends on
 * how the factory is bound. create is the static way to build it.
 */
package com.elletec.networklayer.config;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ProvideStorageFactory implements Factory<ConfigFileStorage> {
  private final ConfigModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public ConfigModule_ProvideStorageFactory(
      ConfigModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument is stored and
    // fails only when get is called.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ConfigFileStorage get() {
    // A null result from provideStorage becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideStorage(contextProvider.get(), gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConfigFileStorage> create(
      ConfigModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new ConfigModule_ProvideStorageFactory(module, contextProvider, gsonProvider);
  }
}
