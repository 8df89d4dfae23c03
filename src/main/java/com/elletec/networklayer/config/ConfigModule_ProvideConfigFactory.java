/*
 * Factory that supplies the shared config reference by calling ConfigModule.provideConfig. A null
 * result is rejected with the given message.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.pojo.rtl.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigModule_ProvideConfigFactory
    implements Factory<AtomicReference<Config>> {
  private final ConfigModule module;

  public ConfigModule_ProvideConfigFactory(ConfigModule module) {
    // The assert only runs when assertions are enabled, so a null module otherwise fails later, in
    // get.
    assert module != null;
    this.module = module;
  }

  @Override
  public AtomicReference<Config> get() {  
    // Each call to get invokes provideConfig again, which returns a new AtomicReference.
    return Preconditions.checkNotNull(
        module.provideConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AtomicReference<Config>> create(ConfigModule module) {  
    return new ConfigModule_ProvideConfigFactory(module);
  }
}
