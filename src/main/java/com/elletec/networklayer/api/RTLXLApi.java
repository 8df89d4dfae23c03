package com.elletec.networklayer.api;

import com.elletec.networklayer.pojo.rtl.JWToken;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The web API that hands out JW tokens; its client adds the device id to "Token" calls.
 */
public interface RTLXLApi {

    @GET("video/jw/Token")
    Observable<JWToken> getJwToken();
}
