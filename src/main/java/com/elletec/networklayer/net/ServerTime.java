/*
 * Estimates server time as local clock plus an offset, which stays 0 until the package-private
 * update runs.
 */
package com.elletec.networklayer.net;

public class ServerTime {

    private long mOffsetWithServerTime;

    public long millis() {
        return System.currentTimeMillis() + mOffsetWithServerTime;
    }

    void update(long timestampMillis) {
        // E.g. server 10,000 and local 9,000 gives an offset of +1,000.
        mOffsetWithServerTime = timestampMillis - System.currentTimeMillis();
    }

}
