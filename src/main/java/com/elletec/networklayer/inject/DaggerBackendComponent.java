/*
 * Builds the network layer's object graph. The Builder collects module instances, and build()
 * requires the application, API and config modules while defaulting the HTTP and serialization
 * modules. initialize() then links each module factory to the providers it depends on. Providers
 * wrapped in DoubleCheck create their value on the first get() and return that same instance for
 * the rest of this component's life; the others run their module method on every get(). Each
 * public accessor only calls get() on one provider, so nothing is built until it is first asked
 * for.
 */
package com.elletec.networklayer.inject;

import android.content.Context;

import com.google.gson.Gson;
import com.elletec.networklayer.BackendSettings;
import com.elletec.networklayer.Installation;
import com.elletec.networklayer.api.ApiProvider;
import com.elletec.networklayer.api.BackendConfigApi;
import com.elletec.networklayer.api.ConnectApi;
import com.elletec.networklayer.api.MyRtlCloudApi;
import com.elletec.networklayer.api.RTLXLApi;
import com.elletec.networklayer.api.RtlApi;
import com.elletec.networklayer.api.VideoFeedApi;
import com.elletec.networklayer.api.XlApi;
import com.elletec.networklayer.config.ApiController;
import com.elletec.networklayer.config.ApiModule;
import com.elletec.networklayer.config.ApiModule_ProvideApiBuilderFactory;
import com.elletec.networklayer.config.ApiModule_ProvideApiProviderFactory;
import com.elletec.networklayer.config.ApiModule_ProvideBackendConfigApiFactory;
import com.elletec.networklayer.config.ApiModule_ProvideConnectApiFactory;
import com.elletec.networklayer.config.ApiModule_ProvideControllerFactory;
import com.elletec.networklayer.config.ApiModule_ProvideFeaturedItemApiFactory;
import com.elletec.networklayer.config.ApiModule_ProvideInstallationFactory;
import com.elletec.networklayer.config.ApiModule_ProvideMyRtlCloudApiFactory;
import com.elletec.networklayer.config.ApiModule_ProvideNetworkPortalFactory;
import com.elletec.networklayer.config.ApiModule_ProvideVideoFeedApiFactory;
import com.elletec.networklayer.config.ApiModule_ProvideXlApiFactory;
import com.elletec.networklayer.config.ApiModule_ProvideXlWebApiFactory;
import com.elletec.networklayer.config.BackendConfig;
import com.elletec.networklayer.config.ConfigController;
import com.elletec.networklayer.config.ConfigFileStorage;
import com.elletec.networklayer.config.ConfigModule;
import com.elletec.networklayer.config.ConfigModule_ProvideConfigFactory;
import com.elletec.networklayer.config.ConfigModule_ProvideControllerFactory;
import com.elletec.networklayer.config.ConfigModule_ProvideRepositoryFactory;
import com.elletec.networklayer.config.ConfigModule_ProvideRtlSettingsFactory;
import com.elletec.networklayer.config.ConfigModule_ProvideStorageFactory;
import com.elletec.networklayer.config.ConfigRepository;
import com.elletec.networklayer.inject.module.ApplicationModule;
import com.elletec.networklayer.inject.module.ApplicationModule_ProvideApplicationContextFactory;
import com.elletec.networklayer.inject.module.ApplicationModule_ProvideBackendSettingsFactory;
import com.elletec.networklayer.inject.module.HttpModule;
import com.elletec.networklayer.inject.module.HttpModule_ProvideDefaultHttpClientFactory;
import com.elletec.networklayer.inject.module.HttpModule_ProvideServerTimeFactory;
import com.elletec.networklayer.inject.module.SerializationModule;
import com.elletec.networklayer.inject.module.SerializationModule_ProvideGsonFactory;
import com.elletec.networklayer.net.RTLNetworkPortal;
import com.elletec.networklayer.net.ServerTime;
import com.elletec.networklayer.pojo.rtl.Config;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerBackendComponent implements BackendComponent {
  /**
   * Cached, so the HTTP client, ConfigController, ApiController and BackendConfig factories all
   * receive the same AtomicReference<Config> holder and see each other's updates to it.
   */
  private Provider<AtomicReference<Config>> provideConfigProvider;

  /**
   * Backs backendConfig(); the field takes its name from the ConfigModule factory method that
   * yields a BackendConfig.
   */
  private Provider<BackendConfig> provideRtlSettingsProvider;

  private Provider<ApiProvider> provideApiProvider;

  private Provider<OkHttpClient> provideDefaultHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Retrofit.Builder> provideApiBuilderProvider;

  private Provider<BackendConfigApi> provideBackendConfigApiProvider;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<ConfigFileStorage> provideStorageProvider;

  private Provider<ConfigRepository> provideRepositoryProvider;

  private Provider<ConfigController> provideControllerProvider;

  private Provider<ConnectApi> provideConnectApiProvider;

  private Provider<XlApi> provideXlApiProvider;

  private Provider<Installation> provideInstallationProvider;

  private Provider<RtlApi> provideFeaturedItemApiProvider;

  private Provider<RTLXLApi> provideXlWebApiProvider;

  private Provider<RTLNetworkPortal> provideNetworkPortalProvider;

  private Provider<ServerTime> provideServerTimeProvider;

  private Provider<MyRtlCloudApi> provideMyRtlCloudApiProvider;

  /**
   * Holds the ApiController, whereas provideControllerProvider holds the ConfigController; both
   * module methods are called provideController.
   */
  private Provider<ApiController> provideControllerProvider2;

  private Provider<VideoFeedApi> provideVideoFeedApiProvider;

  private Provider<BackendSettings> provideBackendSettingsProvider;

  /**
   * Reached only through Builder.build(), which has already checked or defaulted every module; the
   * assert runs only when assertions are enabled.
   */
  private DaggerBackendComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Statements must stay in dependency order: each factory stores the Provider references passed
   * to it at creation, so passing a field that is not yet assigned would store null. For example,
   * the HTTP client line needs the context, ApiProvider and config providers assigned above it.
   */
  private void initialize(final Builder builder) {
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(
                builder.applicationModule));

    this.provideApiProvider =
        DoubleCheck.provider(
            ApiModule_ProvideApiProviderFactory.create(builder.apiModule));

    this.provideConfigProvider =
        DoubleCheck.provider(
            ConfigModule_ProvideConfigFactory.create(builder.configModule));

    // Cached, so every Retrofit builder, and the ApiController, share one OkHttpClient configured
    // from the context, ApiProvider and shared config reference.
    this.provideDefaultHttpClientProvider =
        DoubleCheck.provider(
            HttpModule_ProvideDefaultHttpClientFactory.create(
                builder.httpModule,
                provideApplicationContextProvider,
                provideApiProvider,
                provideConfigProvider));

    this.provideGsonProvider =
        DoubleCheck.provider(
            SerializationModule_ProvideGsonFactory.create(
                builder.serializationModule));

    // Not cached: every get() runs the module method again, though each result is fed the same
    // cached client and Gson.
    this.provideApiBuilderProvider =
        ApiModule_ProvideApiBuilderFactory.create(
            builder.apiModule,
            provideApiProvider,
            provideDefaultHttpClientProvider,
            provideGsonProvider);

    // Used only by the repository provider below, which is cached, so this factory runs when the
    // repository is first created.
    this.provideBackendConfigApiProvider =
        ApiModule_ProvideBackendConfigApiFactory.create(
            builder.apiModule,
            provideApiProvider,
            provideApiBuilderProvider);

    this.provideStorageProvider =
        DoubleCheck.provider(
            ConfigModule_ProvideStorageFactory.create(
                builder.configModule,
                provideApplicationContextProvider,
                provideGsonProvider));

    // The repository combines the remote config API, on-disk file storage and the context.
    this.provideRepositoryProvider =
        DoubleCheck.provider(
            ConfigModule_ProvideRepositoryFactory.create(
                builder.configModule,
                provideBackendConfigApiProvider,
                provideStorageProvider,
                provideApplicationContextProvider));

    // The ConfigController is built from the repository and the shared config reference;
    // BackendConfig and the ApiController both depend on this single instance.
    this.provideControllerProvider =
        DoubleCheck.provider(
            ConfigModule_ProvideControllerFactory.create(
                builder.configModule,
                provideApplicationContextProvider,
                provideRepositoryProvider,
                provideConfigProvider));

    // The ApiController gathers the ConfigController, HTTP client, Gson, ApiProvider and config
    // reference; ConnectApi, MyRtlCloudApi and VideoFeedApi are all produced from it.
    this.provideControllerProvider2 =
        DoubleCheck.provider(
            ApiModule_ProvideControllerFactory.create(
                builder.apiModule,
                provideControllerProvider,
                provideDefaultHttpClientProvider,
                provideGsonProvider,
                provideApiProvider,
                provideConfigProvider));

    // Not cached, so connectApi() runs the module method against the shared ApiController on every
    // call.
    this.provideConnectApiProvider =
        ApiModule_ProvideConnectApiFactory.create(
            builder.apiModule,
            provideControllerProvider2);

    // Unlike the featured item API just below, the XlApi is cached after its first Retrofit build.
    this.provideXlApiProvider =
        DoubleCheck.provider(
            ApiModule_ProvideXlApiFactory.create(
                builder.apiModule,
                provideApiBuilderProvider,
                provideApiProvider));

    // Backs rtlApi(); not cached, so each get() repeats the module method with a fresh Retrofit
    // builder.
    this.provideFeaturedItemApiProvider =
        ApiModule_ProvideFeaturedItemApiFactory.create(
            builder.apiModule,
            provideApiBuilderProvider,
            provideApiProvider);

    // Depends only on the state of apiModule and is cached; the XL web API below receives it.
    this.provideInstallationProvider =
        DoubleCheck.provider(
            ApiModule_ProvideInstallationFactory.create(
                builder.apiModule));

    this.provideXlWebApiProvider =
        DoubleCheck.provider(
            ApiModule_ProvideXlWebApiFactory.create(
                builder.apiModule,
                provideApiBuilderProvider,
                provideApiProvider,
                provideInstallationProvider));

    // BackendConfig reads from the context, the ConfigController and the shared config reference.
    this.provideRtlSettingsProvider =
        DoubleCheck.provider(
            ConfigModule_ProvideRtlSettingsFactory.create(
                builder.configModule,
                provideApplicationContextProvider,
                provideControllerProvider,
                provideConfigProvider));

    // Depends only on httpModule; the one cached instance is returned by serverTime() and also
    // given to the network portal.
    this.provideServerTimeProvider =
        DoubleCheck.provider(
            HttpModule_ProvideServerTimeFactory.create(
                builder.httpModule));

    this.provideMyRtlCloudApiProvider =
        ApiModule_ProvideMyRtlCloudApiFactory.create(
            builder.apiModule,
            provideControllerProvider2);

    this.provideVideoFeedApiProvider =
        ApiModule_ProvideVideoFeedApiFactory.create(
            builder.apiModule,
            provideControllerProvider2);

    // The portal is cached, so its construction runs once even though three of its four inputs are
    // unscoped providers.
    this.provideNetworkPortalProvider =
        DoubleCheck.provider(
            ApiModule_ProvideNetworkPortalFactory.create(
                builder.apiModule,
                provideServerTimeProvider,
                provideMyRtlCloudApiProvider,
                provideVideoFeedApiProvider,
                provideFeaturedItemApiProvider));

    // Depends only on the applicationModule instance.
    this.provideBackendSettingsProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideBackendSettingsFactory.create(
                builder.applicationModule));
  }

  @Override
  public ConnectApi connectApi() {
    return provideConnectApiProvider.get();
  }

  @Override
  public XlApi xlApi() {
    return provideXlApiProvider.get();
  }

  @Override
  public RtlApi rtlApi() {
    // Served by the provider named after the featured item factory.
    return provideFeaturedItemApiProvider.get();
  }

  @Override
  public RTLXLApi rtlxlApi() {
    return provideXlWebApiProvider.get();
  }

  @Override
  public ConfigController configController() {
    // Returns the same cached ConfigController that the ApiController and BackendConfig were built
    // with.
    return provideControllerProvider.get();
  }

  @Override
  public BackendConfig backendConfig() {
    return provideRtlSettingsProvider.get();
  }

  @Override
  public RTLNetworkPortal rtlNetworkPortal() {
    return provideNetworkPortalProvider.get();
  }

  @Override
  public Gson gson() {
    // The same cached Gson is used by the config file storage, the Retrofit builders and the
    // ApiController.
    return provideGsonProvider.get();
  }

  @Override
  public ServerTime serverTime() {
    return provideServerTimeProvider.get();
  }

  @Override
  public Installation installation() {
    return provideInstallationProvider.get();
  }

  @Override
  public VideoFeedApi videoFeedApi() {
    return provideVideoFeedApiProvider.get();
  }

  @Override
  public BackendSettings backendSettings() {
    return provideBackendSettingsProvider.get();
  }

  /**
   * Module fields stay null until a setter assigns them. build() checks or defaults them and
   * leaves them stored on the builder, so a second build() reuses the same modules but makes a new
   * component with its own separate caches.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ConfigModule configModule;

    private HttpModule httpModule;

    private SerializationModule serializationModule;

    private ApiModule apiModule;

    private Builder() {
    }

    /**
     * Checks run in the order application, API, config; the first missing module throws
     * IllegalStateException naming its class. The HTTP and serialization modules fall back to
     * their no-argument instances.
     */
    public BackendComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      if (configModule == null) {
        throw new IllegalStateException(ConfigModule.class.getCanonicalName() + " must be set");
      }
      if (httpModule == null) {
        this.httpModule = new HttpModule();
      }
      if (serializationModule == null) {
        this.serializationModule = new SerializationModule();
      }
      return new DaggerBackendComponent(this);
    }

    /**
     * Each setter rejects null through Preconditions.checkNotNull and returns this for chaining;
     * calling a setter again replaces the module set earlier.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public Builder httpModule(HttpModule httpModule) {
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }

    public Builder serializationModule(SerializationModule serializationModule) {
      this.serializationModule = Preconditions.checkNotNull(serializationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
