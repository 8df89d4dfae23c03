/*
 * Retrofit interface whose base URL comes from the Config's s4mBaseURL; both calls return a Call
 * for the caller to run.
 */
package com.elletec.networklayer.api;

import com.elletec.networklayer.pojo.rtl.Response;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Pages of a programme (abstract) and its seasons.
 */
public interface VideoFeedApi {

    /**
     * The page number goes in the pg query parameter and the key in the path; a null filter is
     * left out.
     */
    @GET("abstract/{abstractKey}")
    Call<Response> getAbstract(@Query("pg") int page, @Path("abstractKey") String abstractKey, @Query("filter") String filter);

    @GET("seasons/{abstractKey}")
    Call<Response> getSeasons(@Path("abstractKey") String abstractKey);
}
