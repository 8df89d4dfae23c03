/*
 * Holds one process-wide BackendComponent in a static field. The three-argument setup builds it
 * through the Dagger builder, while the other setup stores a component supplied by the caller.
 * getBackendComponent returns that field, which stays null until setup runs; isInitialized reports
 * whether it is non-null.
 */
package com.elletec.networklayer.inject;

import android.content.Context;

import com.elletec.networklayer.Installation;
import com.elletec.networklayer.config.ApiModule;
import com.elletec.networklayer.config.ConfigModule;
import com.elletec.networklayer.inject.module.ApplicationModule;

public final class BackendInjector {

    private static BackendComponent sBackendComponent;

    private BackendInjector() {
    }

    public static void setup(String appName, Context context, Installation installation) {
        // HttpModule and SerializationModule are not passed here, so the builder supplies its
        // default instances of both.
        BackendComponent backendComponent = DaggerBackendComponent.builder()
                .applicationModule(new ApplicationModule(context))
                .configModule(new ConfigModule(appName))
                .apiModule(new ApiModule(context, installation))
                .build();

        setup(backendComponent);
    }

    public static void setup(BackendComponent backendComponent) {
        sBackendComponent = backendComponent;
    }

    public static boolean isInitialized() {
        return sBackendComponent != null;
    }

    public static BackendComponent getBackendComponent() {
        return sBackendComponent;
    }
}
