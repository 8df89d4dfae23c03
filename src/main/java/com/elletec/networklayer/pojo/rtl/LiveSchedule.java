/*
 * Holds one broadcast slot with its start time and its station, season, episode and abstract keys.
 * Slots sort by start time and travel as a Parcel. A static helper formats two start times as an
 * Amsterdam clock-time range.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class LiveSchedule implements Parcelable, Comparable<LiveSchedule> {

    public long BroadcastStart;
    public String EpisodeKey;
    public String Station;
    public String SeasonKey;
    public String AbstractKey;

    private transient String mDateString;

    /**
     * The only constructor. It fills every field from the Parcel in writeToParcel's order.
     */
    public LiveSchedule(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(BroadcastStart);
        dest.writeString(EpisodeKey);
        dest.writeString(Station);
        dest.writeString(SeasonKey);
        dest.writeString(AbstractKey);
    }

    private void readFromParcel(Parcel in) {
        BroadcastStart = in.readLong();
        EpisodeKey = in.readString();
        Station = in.readString();
        SeasonKey = in.readString();
        AbstractKey = in.readString();
    }

    public static final Creator<LiveSchedule> CREATOR = new Creator<LiveSchedule>() {
        @Override
        public LiveSchedule createFromParcel(Parcel in) {
            return new LiveSchedule(in);
        }

        @Override
        public LiveSchedule[] newArray(int size) {
            return new LiveSchedule[size];
        }
    };

    /**
     * Sorts ascending by BroadcastStart through subtraction. For example, starts 100 and 160 give
     * -60, so the earlier slot comes first.
     */
    @Override
    public int compareTo(LiveSchedule another) {
        return (int) (BroadcastStart - another.BroadcastStart);
    }

    /**
     * Both arguments are epoch seconds, multiplied by 1000 into milliseconds. The formatter's time
     * zone, copied from the calendar, turns each instant into Amsterdam wall-clock time, including
     * daylight saving. Outside a daylight-saving switch, starts 5400 seconds apart print 1h30
     * apart, as in "20:30 - 22:00". The second start is shown as the end time.
     */
    public static String getStartEndTimeIn24HourFormat(long startTimeFirstSchedule, long startTimeSecondSchedule) {
        Calendar nl = Calendar.getInstance(TimeZone.getTimeZone("Europe/Amsterdam"));

        nl.setTimeInMillis(startTimeFirstSchedule * 1000L);
        SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
        fmt.setTimeZone(nl.getTimeZone());
        String startTime = fmt.format(nl.getTime());

        nl.setTimeInMillis(startTimeSecondSchedule * 1000L);
        String endTime = fmt.format(nl.getTime());

        return startTime + " - " + endTime;
    }
}
