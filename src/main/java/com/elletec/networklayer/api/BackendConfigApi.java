/*
 * Retrofit interface with one GET that returns the backend Config as an RxJava Observable.
 */
package com.elletec.networklayer.api;

import com.elletec.networklayer.pojo.rtl.Config;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The backend configuration for this kind of device and app version.
 */
public interface BackendConfigApi {

    /**
     * Each argument is sent as a query parameter under its annotation's name; Retrofit leaves out
     * a parameter whose value is null.
     */
    @GET("video/config")
    Observable<Config> getConfiguration(@Query("device") String deviceType, @Query("manufacturer") String manufacturer,
                                        @Query("model") String model, @Query("os") String osVersion,
                                        @Query("app") String appName, @Query("version") String appVersion);
}
