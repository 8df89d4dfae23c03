package com.elletec.networklayer.pojo.rtl;

import com.elletec.networklayer.net.ServerTime;
import com.elletec.networklayer.utils.CommonUtils;
import com.elletec.networklayer.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class HomeFeedItem {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public String title;
    public String abstractKey;
    public String station;
    public String skoType;
    public String model;
    public Boolean allowSharing;
    public String analytics;
    public String quality;
    public String uuid;
    public String source;
    public String nicam;
    public String dateTime;
    public String tariff;
    public String audience;
    public String synopsis;
    public String duration;
    public String episodeKey;
    public String seasonKey;
    public Integer episodeNr;
    public String abstractName;

    private String mParsedDate;
    private String mParsedDuration;

    /**
     * Parses once and caches the result. The 'Z' is matched as a literal and the time is read in
     * UTC. When parsing fails, null is returned and parsing is tried again
     * on the next call. The milliseconds are converted to seconds before the call to CommonUtils.
     */
    public String getDateAsString(ServerTime serverTime) {
        if(mParsedDate == null && dateTime != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                long parsedTime = TimeUnit.MILLISECONDS.toSeconds(dateFormat.parse(dateTime).getTime());
                mParsedDate = CommonUtils.getDateAsString(serverTime, parsedTime);
            } catch (ParseException e) {
                Timber.w(e, "Date couldn't be parsed: %s", dateTime);
            }
        }
        return mParsedDate;
    }

    /**
     * Computed on first use. A null result from StringUtils is recomputed on each call.
     */
    public String getDurationAsString() {
        if(mParsedDuration == null) {
            mParsedDuration = StringUtils.getDuration(duration);
        }
        return mParsedDuration;
    }
}
