/*
 * Retrofit interface for the Connect service, whose base URL comes from the Config's
 * ConnectCardUrl; each call returns an RxJava Observable.
 */
package com.elletec.networklayer.api;

import com.elletec.networklayer.pojo.rtl.Banner;
import com.elletec.networklayer.pojo.rtl.CommunicationItem;
import com.elletec.networklayer.pojo.rtl.ConnectItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Connect cards, communication cards and banners.
 */
public interface ConnectApi {

    /**
     * Gson reads the JSON into an array here, but into a List for banners.
     */
    @GET("connect/cards")
    Observable<ConnectItem[]> connectCards();

    /**
     * Both this call and banners send the app version as the "version" query parameter.
     */
    @GET("connect/communication")
    Observable<CommunicationItem[]> communicationCards(@Query("version") String appVersion);

    @GET("connect/banners")
    Observable<List<Banner>> banners(@Query("version") String version);
}
