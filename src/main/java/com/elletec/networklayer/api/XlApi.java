/*
 * Retrofit interface on the fixed backend URL for video data; every call returns an RxJava
 * Observable.
 */
package com.elletec.networklayer.api;

import com.elletec.networklayer.pojo.rtl.LabelResponse;
import com.elletec.networklayer.pojo.rtl.Manifest;
import com.elletec.networklayer.pojo.rtl.MaterialResponse;
import com.elletec.networklayer.pojo.rtl.Response;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The video catalogue: material of a video, its manifest, analytics labels and trending videos.
 */
public interface XlApi {

    /**
     * Wrapped in retrofit2.Response, so the caller can read the status and headers of a non-2xx
     * answer without it becoming an error.
     */
    @GET("video/material/{uuid}")
    Observable<retrofit2.Response<MaterialResponse>> getUuidMaterial(@Path("uuid") String uuid, @Query("model") String model);

    @GET
    Observable<Manifest> getManifestUrl(@Url String url);

    @GET("video/labels/uuid/{uuid}")
    Observable<LabelResponse> getComscoreLabelsFromUuid(@Path("uuid") String uuid);

    /**
     * The three getComscoreLabels overloads choose their path by the number of keys passed: none,
     * an abstract, or an abstract and a season.
     */
    @GET("video/labels")
    Observable<LabelResponse> getComscoreLabels();

    @GET("video/labels/abstract/{abstractKey}")
    Observable<LabelResponse> getComscoreLabels(@Path("abstractKey") String abstractKey);

    @GET("video/labels/abstract/{abstractKey}/{seasonKey}")
    Observable<LabelResponse> getComscoreLabels(@Path("abstractKey") String abstractKey, @Path("seasonKey") String seasonKey);

    /**
     * size and model are sent as query parameters.
     */
    @GET("video/trending")
    Observable<Response> getTrending(@Query("size") int size, @Query("model") String model);
}
