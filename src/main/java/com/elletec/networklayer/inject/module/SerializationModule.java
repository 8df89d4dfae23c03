package com.elletec.networklayer.inject.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The one Gson used for every backend document and for the stored config.
 */
@Module
public class SerializationModule {

    @Provides
    @Singleton
    public Gson provideGson() {
        return new GsonBuilder().create();
    }
}
