/*
 * Wraps a Retrofit Call so that buildStructure runs on each Response body that arrives, through
 * execute or enqueue, before the caller sees it. The other Call methods pass straight to the
 * wrapped call. Subclasses hook in by overriding onResponse, as ResponseMergingCall does to merge
 * earlier pages first.
 */
package com.elletec.networklayer.net;

import com.elletec.networklayer.pojo.rtl.Response;

import java.io.IOException;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Wraps a call for a Response and builds its index maps (buildStructure) once it arrives.
 */
public class ResponseBuildingCall implements Call<Response> {

    protected final Call<Response> mCall;

    public ResponseBuildingCall(Call<Response> call) {
        mCall = call;
    }

    /**
     * Runs before the response is returned or handed to the caller's callback.
     */
    protected void onResponse(Response response) {
        response.buildStructure();
    }

    @Override
    public retrofit2.Response<Response> execute() throws IOException {
        retrofit2.Response<Response> response = mCall.execute();
        // Retrofit gives a null body for error responses, so no structure is built for them.
        if (response.body() != null) {
            onResponse(response.body());
        }
        return response;
    }

    @Override
    public void enqueue(final Callback<Response> callback) {
        mCall.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                if (response.body() != null) {
                    ResponseBuildingCall.this.onResponse(response.body());
                }
                // The callback gets the wrapper, not the inner call, so if it clones or cancels
                // the call, the clone still builds the structure.
                callback.onResponse(ResponseBuildingCall.this, response);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                callback.onFailure(ResponseBuildingCall.this, t);
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return mCall.isExecuted();
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mCall.isCanceled();
    }

    @Override
    public Call<Response> clone() {
        return new ResponseBuildingCall(mCall.clone());
    }

    @Override
    public Request request() {
        return mCall.request();
    }
}
