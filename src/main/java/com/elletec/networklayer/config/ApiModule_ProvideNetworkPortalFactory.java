/*
 * Builds an RTLNetworkPortal from four dependencies: ServerTime, MyRtlCloudApi, VideoFeedApi and
 * RtlApi. Each dependency comes from its own provider, and all are handed to
 * module.provideNetworkPortal. create() and the constructor take the same five arguments in the
 * same order, and get() does the combining each time it is called.
 */
package com.elletec.networklayer.config;

import com.elletec.networklayer.api.MyRtlCloudApi;
import com.elletec.networklayer.api.RtlApi;
import com.elletec.networklayer.api.VideoFeedApi;
import com.elletec.networklayer.net.RTLNetworkPortal;
import com.elletec.networklayer.net.ServerTime;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideNetworkPortalFactory implements Factory<RTLNetworkPortal> {
  private final ApiModule module;

  /**
   * The four provider fields are read only in get(), so constructing this factory builds none of
   * the APIs.
   */
  private final Provider<ServerTime> serverTimeProvider;

  private final Provider<MyRtlCloudApi> myRTLCloudApiProvider;

  private final Provider<VideoFeedApi> videoFeedApiProvider;

  private final Provider<RtlApi> rtlApiProvider;

  public ApiModule_ProvideNetworkPortalFactory(
      ApiModule module,
      Provider<ServerTime> serverTimeProvider,
      Provider<MyRtlCloudApi> myRTLCloudApiProvider,
      Provider<VideoFeedApi> videoFeedApiProvider,
      Provider<RtlApi> rtlApiProvider) {
    // Assertions are normally off, so these checks catch a null argument only in builds run with
    // -ea.
    assert module != null;
    this.module = module;
    assert serverTimeProvider != null;
    this.serverTimeProvider = serverTimeProvider;
    assert myRTLCloudApiProvider != null;
    this.myRTLCloudApiProvider = myRTLCloudApiProvider;
    assert videoFeedApiProvider != null;
    this.videoFeedApiProvider = videoFeedApiProvider;
    assert rtlApiProvider != null;
    this.rtlApiProvider = rtlApiProvider;
  }

  @Override
  public RTLNetworkPortal get() {
    // Java evaluates arguments left to right, so the ServerTime provider is asked first and the
    // RtlApi provider last. An exception from any provider stops the chain before
    // provideNetworkPortal runs. A null portal is turned into a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNetworkPortal(
            serverTimeProvider.get(),
            myRTLCloudApiProvider.get(),
            videoFeedApiProvider.get(),
            rtlApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that only wraps the constructor, with arguments in the same order.
   */
  public static Factory<RTLNetworkPortal> create(
      ApiModule module,
      Provider<ServerTime> serverTimeProvider,
      Provider<MyRtlCloudApi> myRTLCloudApiProvider,
      Provider<VideoFeedApi> videoFeedApiProvider,
      Provider<RtlApi> rtlApiProvider) {
    return new ApiModule_ProvideNetworkPortalFactory(
        module,
        serverTimeProvider,
        myRTLCloudApiProvider,
        videoFeedApiProvider,
        rtlApiProvider);
  }
}
