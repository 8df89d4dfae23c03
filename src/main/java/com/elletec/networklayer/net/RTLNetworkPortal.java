/*
 * Entry point for feed requests: each method asks one of the Retrofit APIs for a Call and wraps it
 * before returning, so callers get a Call<Response> they enqueue or execute themselves.
 */
package com.elletec.networklayer.net;

import com.elletec.networklayer.api.MyRtlCloudApi;
import com.elletec.networklayer.api.RtlApi;
import com.elletec.networklayer.api.VideoFeedApi;
import com.elletec.networklayer.pojo.rtl.Response;

import retrofit2.Call;

public class RTLNetworkPortal {

    private static final String SYSTEM_CHANNEL = "system";

    private static final String VIDEO_LIST_CHANNEL = "xl";

    private final ServerTime mServerTime;

    private final MyRtlCloudApi mMyRtlCloudApi;

    private final VideoFeedApi mVideoFeedApi;

    private final RtlApi mRtlApi;

    public RTLNetworkPortal(ServerTime serverTime, MyRtlCloudApi myRtlCloudApi, VideoFeedApi videoFeedApi, RtlApi rtlApi) {
        mServerTime = serverTime;
        mMyRtlCloudApi = myRtlCloudApi;
        mVideoFeedApi = videoFeedApi;
        mRtlApi = rtlApi;
    }

    public Call<Response> getSeason(String abstractKey) {
        Call<Response> call = mVideoFeedApi.getSeasons(abstractKey);
        call = new ResponseBuildingCall(call);
        return call;
    }

    public Call<Response> getAbstract(String abstractKey, String filter, Response previousResponse) {
        // No previous response requests page 1; otherwise the page after meta.pg, e.g. pg 3
        // requests page 4. A non-numeric pg throws NumberFormatException.
        int pageNumber = previousResponse == null ? 1 : Integer.valueOf(previousResponse.meta.pg) + 1;
        Call<Response> call = mVideoFeedApi.getAbstract(pageNumber, abstractKey, filter);
        // previousResponse is handed to the wrapper as well, and is null on the first page.
        call = new ResponseMergingCall(call, previousResponse);
        return call;
    }

    public Call<Response> getVideoListPlayList(String rtlId, Response previousResponse, String key) {
        // Always queries the xl channel; unlike getAbstract, previousResponse does not change the
        // request, only what the wrapper receives.
        Call<Response> call = mMyRtlCloudApi.getExtendedVideoList(rtlId, key, VIDEO_LIST_CHANNEL);
        call = new ResponseMergingCall(call, previousResponse);
        return call;
    }
}
