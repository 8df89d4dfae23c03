/*
 * Dagger factory for the Gson binding: each get() calls provideGson, which builds a new default
 * Gson, and a null result is rejected with a NullPointerException; sharing one Gson is left to the
 * @Singleton scope of the component.
 */
package com.elletec.networklayer.inject.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SerializationModule_ProvideGsonFactory implements Factory<Gson> {
  private final SerializationModule module;

  public SerializationModule_ProvideGsonFactory(SerializationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(SerializationModule module) {
    return new SerializationModule_ProvideGsonFactory(module);
  }
}
