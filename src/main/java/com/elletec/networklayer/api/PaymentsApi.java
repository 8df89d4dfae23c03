/*
 * Retrofit interface for payments; each call sends the user's uid, a signature and a timestamp as
 * headers, and returns an RxJava Observable.
 */
package com.elletec.networklayer.api;

import com.elletec.networklayer.pojo.rtl.LinkIapRequestBody;
import com.elletec.networklayer.pojo.rtl.PaymentResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Links in-app purchases to the user's account and cancels subscriptions.
 */
public interface PaymentsApi {

    /**
     * Wrapped in retrofit2.Response, so a non-2xx status arrives as a value carrying its code, not
     * as an Observable error. The body is turned into JSON by the builder's converter.
     */
    @POST("payments/link")
    Observable<retrofit2.Response<PaymentResponse>> linkPurchase(@Header("x-gigya-uid") String gigyaUid, @Header("x-gigya-sig") String gigyaSigHeader,
                                                                 @Header("x-gigya-ts") long gigyaTsHeader, @Body LinkIapRequestBody requestBody);

    /**
     * With a Void body, only the status and headers of the answer carry information.
     */
    @DELETE("payments/subscription")
    Observable<retrofit2.Response<Void>> cancelSubscription(@Header("x-gigya-uid") String gigyaUid, @Header("x-gigya-sig") String gigyaSigHeader,
                                                           @Header("x-gigya-ts") long gigyaTsHeader);
}
