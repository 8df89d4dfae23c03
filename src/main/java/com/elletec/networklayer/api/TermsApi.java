/*
 * Retrofit interface for the terms endpoint; the GET reads the current state, and the POST with
 * the same query parameters and no body updates it.
 */
package com.elletec.networklayer.api;

import com.elletec.networklayer.pojo.rtl.GigyaTerms;
import com.elletec.networklayer.pojo.rtl.TermsInfo;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Whether the user accepted the terms, and accepting them.
 */
public interface TermsApi {

    /**
     * Each overload pair differs only in whether advertisingId is sent; in both, Retrofit leaves
     * out a query parameter that is null.
     */
    @GET("terms")
    Observable<TermsInfo> getTermsInfo(@Query("localId") String localId, @Query("advertisingId") String advertisingId, @Query("rtlId") String rtlId);

    @GET("terms")
    Observable<TermsInfo> getTermsInfo(@Query("localId") String localId, @Query("rtlId") String rtlId);

    /**
     * Sends its data as query parameters, not as a request body.
     */
    @POST("terms")
    Observable<TermsInfo> updateTermsInfo(@Query("localId") String localId, @Query("advertisingId") String advertisingId, @Query("rtlId") String rtlId);

    @POST("terms")
    Observable<TermsInfo> updateTermsInfo(@Query("localId") String localId, @Query("rtlId") String rtlId);

    /**
     * A separate path, returning its own GigyaTerms type.
     */
    @GET("terms/gigya")
    Observable<GigyaTerms> getGigyaTermsInfo();
}
