/*
 * Retrofit interface that returns a Call, so the caller runs it with execute or enqueue.
 */
package com.elletec.networklayer.api;

import com.elletec.networklayer.pojo.rtl.Response;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The user's own video lists in the cloud.
 */
public interface MyRtlCloudApi {

    /**
     * Retrofit URL-encodes rtlId into the path; key and channel go in the query.
     */
    @GET("videolist/{rtlId}")
    Call<Response> getExtendedVideoList(@Path("rtlId") String rtlId, @Query("key") String key, @Query("channel") String channel);
}
