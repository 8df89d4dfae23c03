package com.elletec.networklayer.net;

import com.elletec.networklayer.pojo.rtl.Response;

import retrofit2.Call;

/**
 * Wraps a call for the next page of a Response: the previous pages are merged in front of it
 * before its index maps are built.
 */
public class ResponseMergingCall extends ResponseBuildingCall {

    private final Response mPreviousResponse;

    public ResponseMergingCall(Call<Response> call, Response previousResponse) {
        super(call);
        mPreviousResponse = previousResponse;
    }

    @Override
    protected void onResponse(Response response) {
        response.merge(mPreviousResponse);
        super.onResponse(response);
    }

    @Override
    public Call<Response> clone() {
        return new ResponseMergingCall(mCall.clone(), mPreviousResponse);
    }
}
