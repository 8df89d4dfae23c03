/*
 * Adapts a Retrofit Call to the Cancelable interface by forwarding cancel to Call.cancel.
 */
package com.elletec.networklayer.utils;

import com.elletec.networklayer.async.Cancelable;

import retrofit2.Call;

public class RetrofitCancelable implements Cancelable {

    private final Call<?> mCall;

    public RetrofitCancelable(Call<?> call) {
        mCall = call;
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }
}
