/*
 * Dagger Factory that assembles an OkHttpClient through HttpModule.provideDefaultHttpClient. It
 * holds Providers rather than values, so the Context, ApiProvider and shared Config reference are
 * obtained only when get() runs, once per call.
 */
package com.elletec.networklayer.inject.module;

import android.content.Context;

import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.pojo.rtl.Config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpModule_ProvideDefaultHttpClientFactory implements Factory<OkHttpClient> {
  private final HttpModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiProvider> apiProvider;

  private final Provider<AtomicReference<Config>> configProvider;

  public HttpModule_ProvideDefaultHttpClientFactory(
      HttpModule module,
      Provider<Context> contextProvider,
      Provider<ApiProvider> apiProvider,
      Provider<AtomicReference<Config>> configProvider) {
    // These asserts run only with assertions enabled; without them a null argument is stored and
    // fails at get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {  
    // Each call resolves all three dependencies and builds a fresh client with its own Cache
    // object; a null result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideDefaultHttpClient(
            contextProvider.get(), apiProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor, returning the factory typed as
   * Factory<OkHttpClient>.
   */
  public static Factory<OkHttpClient> create(
      HttpModule module,
      Provider<Context> contextProvider,
      Provider<ApiProvider> apiProvider,
      Provider<AtomicReference<Config>> configProvider) {  
    return new HttpModule_ProvideDefaultHttpClientFactory(
        module, contextProvider, apiProvider, configProvider);
  }
}
