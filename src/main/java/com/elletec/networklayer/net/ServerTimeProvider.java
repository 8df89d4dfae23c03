/*
 * Holds one ServerTime and one ServerTimeInterceptor built around it, so whoever installs the
 * interceptor and whoever reads the time share the same instance.
 */
package com.elletec.networklayer.net;

public class ServerTimeProvider {

    private final ServerTime mServerTime = new ServerTime();
    private final ServerTimeInterceptor mServerTimeInterceptor = new ServerTimeInterceptor(mServerTime);

    public ServerTime provideServerTime() {
        return mServerTime;
    }

    public ServerTimeInterceptor provideNetworkInterceptor() {
        return mServerTimeInterceptor;
    }
}
