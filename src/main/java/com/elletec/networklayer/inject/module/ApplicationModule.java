/*
 * Dagger module that supplies the application-wide Context and a BackendSettings built from it,
 * both scoped as singletons.
 */
package com.elletec.networklayer.inject.module;

import android.content.Context;

import com.elletec.networklayer.BackendSettings;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {

    private final Context mApplicationContext;

    public ApplicationModule(Context context) {
        // Keeps only the application context rather than the passed one, so singletons built here
        // don't hold on to a shorter-lived context.
        mApplicationContext = context.getApplicationContext();
    }

    @Provides
    @Singleton
    public Context provideApplicationContext() {
        return mApplicationContext;
    }

    @Provides
    @Singleton
    public BackendSettings provideBackendSettings() {
        return new BackendSettings(mApplicationContext);
    }
}
