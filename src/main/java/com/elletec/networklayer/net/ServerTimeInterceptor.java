package com.elletec.networklayer.net;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that keeps ServerTime in step with the Date header of each response.
 */
public class ServerTimeInterceptor implements Interceptor {

    private final ServerTime mServerTime;

    public ServerTimeInterceptor(ServerTime serverTime) {
        mServerTime = serverTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Date date = response.headers().getDate("Date");
        if (date != null) {
            mServerTime.update(date.getTime());
        }
        return response;
    }
}
