package com.elletec.networklayer.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class TimeUtils {

    private static String LOG_TAG = "TimeUtils";

    public static final String BACKEND_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static final String DATE_HEADER_TIMEZONE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";

    /**
     * Parses the Date HTTP response header (RFC 1123 date time format),
     * which, for example, looks like this: "Wed, 09 Oct 2013 13:35:02 GMT"
     *
     * @param dateHeader RFC 1123 formatted date String from the HTTP response
     * @return A long-value representing the time since epoch, or -1 if parsing failed
     */
    public static long parseDateHeaderTimestamp(String dateHeader) {
        //Date format example: "Wed, 09 Oct 2013 13:35:02 GMT"
        long timeAsEpochInMillis = -1;
        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe.
            // ENGLISH keeps day and month names parseable whatever the device locale.
            final DateFormat df = new SimpleDateFormat(DATE_HEADER_TIMEZONE_FORMAT, Locale.ENGLISH);
            timeAsEpochInMillis = df.parse(dateHeader).getTime();
        } catch (ParseException ex) {
            Timber.e("Error while parsing the Date header");
        }
        return timeAsEpochInMillis;
    }

    /**
     * Outputs a string representing the passed Date instance in yyyy-MM-dd'T'HH:mm:ss.SSS'Z' date format
     *
     * @return yyyy-MM-dd'T'HH:mm:ss.SSS'Z' date format
     */
    public static String dateAsExtendedString(Date date) {
        // A new instance per call avoids sharing a SimpleDateFormat across threads. ENGLISH fixes
        // the digits and symbols used.
        final SimpleDateFormat df = new SimpleDateFormat(BACKEND_DATE_FORMAT, Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(date);
    }
}
