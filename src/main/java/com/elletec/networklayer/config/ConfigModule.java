/*
 * Dagger module that wires the config classes as singletons. One AtomicReference instance reaches
 * both ConfigController and BackendConfig, and the controller is initialized before it is handed
 * out.
 */
package com.elletec.networklayer.config;

import android.content.Context;

import com.google.gson.Gson;
import com.elletec.networklayer.api.BackendConfigApi;
import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.networklayer.utils.DeviceInfoUtils;

import dagger.Provides;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Singleton;

@dagger.Module
public class ConfigModule {

    /**
     * Set once in the constructor, then passed to the controller's init.
     */
    private String mAppName;

    public ConfigModule(String appName) {
        this.mAppName = appName;
    }

    @Provides @Singleton
    public ConfigController provideController(Context context, ConfigRepository repository, AtomicReference<Config> config) {
        ConfigController controller = new ConfigController(context, repository, config);
        // Running init here means consumers receive a controller whose reference already holds a
        // restored or default config. It also means the first request for the controller reads the
        // config file on the requesting thread.
        controller.init(mAppName, DeviceInfoUtils.getAppVersion(context));
        return controller;
    }

    @Provides @Singleton
    public ConfigRepository provideRepository(BackendConfigApi api, ConfigFileStorage storage,
                                              Context context) {
        // The tablet flag is read once, here, and then used by every later download.
        return new ConfigRepository(api, storage, DeviceInfoUtils.isTablet(context));
    }

    @Provides @Singleton
    public ConfigFileStorage provideStorage(Context context, Gson gson) {
        return new ConfigFileStorage(context, gson);
    }

    @Provides @Singleton
    public AtomicReference<Config> provideConfig() {
        // Starts empty and is filled by the controller's init.
        return new AtomicReference<>();
    }

    @Provides @Singleton
    public BackendConfig provideRtlSettings(Context context, ConfigController configController,
                                            AtomicReference<Config> config) {
        return new BackendConfig(context, configController, config);
    }

}
