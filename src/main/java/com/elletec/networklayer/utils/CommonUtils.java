/*
 * Builds Dutch day labels and dates relative to server time, and logo paths from program keys.
 * Both label methods count whole days between a timestamp and the coming midnight using
 * getDaysAgoFromNow.
 */
package com.elletec.networklayer.utils;

import com.elletec.networklayer.net.ServerTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Collection of common static utility functions.
 */
public class CommonUtils {

    /**
     * Measures from the start of tomorrow in the device's default time zone and truncates to whole
     * days. Example: at server time Tuesday 15:00, a Tuesday 09:00 timestamp lies 15 h before that
     * midnight and gives 0, and Monday 23:00 lies 25 h before it and gives 1.
     */
    public static int getDaysAgoFromNow(ServerTime serverTime, long timeStampInSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(serverTime.millis());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTimeInMillis();
        return (int) ((midnight - timeStampInSeconds * 1000 ) / 86400000);
    }

    public static String getDateAsString( ServerTime serverTime, long timeStampInSeconds) {
        int days = getDaysAgoFromNow(serverTime, timeStampInSeconds);
        String dayStr;
        // Days 0, 1 and 2 get fixed Dutch words. Any other count, including negative ones for
        // timestamps a day or more past the coming midnight, falls through to a full Dutch date.
        switch (days) {
            case 0:
                dayStr = "Vandaag";
                break;
            case 1:
                dayStr = "Gisteren";
                break;
            case 2:
                dayStr = "Eergisteren";
                break;
            default:
                SimpleDateFormat formatter = new SimpleDateFormat("EE dd MMM yyyy", new Locale("nl"));
                dayStr = formatter.format(timeStampInSeconds*1000);
                break;
        }
        return dayStr;
    }

    public static String getDayAsString( ServerTime serverTime, long timeStampInSeconds) {
        int days = getDaysAgoFromNow(serverTime, timeStampInSeconds);
        String dayStr;
        switch (days) {
            case 0:
                dayStr = "Vandaag";
                break;
            case 1:
                dayStr = "Gisteren";
                break;
            case 2:
                dayStr = "Eergisteren";
                break;
            default:
                // Full Dutch weekday name, used for counts other than 0 to 2.
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE", new Locale("nl"));
                dayStr = formatter.format(timeStampInSeconds*1000);
                break;
        }
        return dayStr;
    }

    /**
     * Uses the key's first character as a folder: key abc gives a/abc.png. An empty key makes
     * charAt throw StringIndexOutOfBoundsException.
     */
    public static String getProgramLogoURL(String key) {
        char folder = key.charAt(0);
        StringBuilder sb = new StringBuilder();
        sb.append(folder).append("/").append(key).append(".png");
        return sb.toString();
    }
}
