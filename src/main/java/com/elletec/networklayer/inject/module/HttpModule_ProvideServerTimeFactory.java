/*
 * Dagger Factory that hands out the ServerTime held by the given HttpModule.
 */
package com.elletec.networklayer.inject.module;

import com.elletec.networklayer.net.ServerTime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpModule_ProvideServerTimeFactory implements Factory<ServerTime> {
  private final HttpModule module;

  public HttpModule_ProvideServerTimeFactory(HttpModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ServerTime get() {  
    // Returns the same ServerTime on every call for a given module, since the module's provider
    // holds one instance; a null would throw NullPointerException.
    return Preconditions.checkNotNull(
        module.provideServerTime(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ServerTime> create(HttpModule module) {  
    return new HttpModule_ProvideServerTimeFactory(module);
  }
}
