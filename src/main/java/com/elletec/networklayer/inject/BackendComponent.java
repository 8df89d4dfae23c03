/*
 * Declares the Dagger component for the network layer: Dagger generates its implementation from
 * the five listed modules, and each no-argument method hands out one object of the graph. Because
 * the component carries @Singleton, bindings scoped with @Singleton, such as the Gson in
 * SerializationModule, are made once per component instance and shared by every caller of that
 * instance.
 */
package com.elletec.networklayer.inject;

import com.google.gson.Gson;
import com.elletec.networklayer.BackendSettings;
import com.elletec.networklayer.Installation;
import com.elletec.networklayer.api.ConnectApi;
import com.elletec.networklayer.api.RTLXLApi;
import com.elletec.networklayer.api.RtlApi;
import com.elletec.networklayer.api.VideoFeedApi;
import com.elletec.networklayer.api.XlApi;
import com.elletec.networklayer.config.ApiModule;
import com.elletec.networklayer.config.BackendConfig;
import com.elletec.networklayer.config.ConfigController;
import com.elletec.networklayer.config.ConfigModule;
import com.elletec.networklayer.inject.module.ApplicationModule;
import com.elletec.networklayer.inject.module.HttpModule;
import com.elletec.networklayer.inject.module.SerializationModule;
import com.elletec.networklayer.net.RTLNetworkPortal;
import com.elletec.networklayer.net.ServerTime;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The backend objects the libraries and the app take from BackendInjector.
 */
@Singleton
@Component(modules = {ApplicationModule.class, ConfigModule.class, HttpModule.class, SerializationModule.class, ApiModule.class})
public interface BackendComponent {

    ConnectApi connectApi();

    XlApi xlApi();

    RtlApi rtlApi();

    RTLXLApi rtlxlApi();

    ConfigController configController();

    BackendConfig backendConfig();

    RTLNetworkPortal rtlNetworkPortal();

    // Returns the same Gson on each call to one component instance, because its provider is
    // @Singleton.
    Gson gson();

    ServerTime serverTime();

    Installation installation();

    VideoFeedApi videoFeedApi();

    BackendSettings backendSettings();
}
