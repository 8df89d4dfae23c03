/*
 * Models one video item from the API and derives display and access facts from its raw fields.
 * Several values arrive under two spellings, and small getters pick one of them. Lock, preview and
 * age flags are computed together by determinePaidProperties on the first query and then cached,
 * as are the formatted date and duration strings. Dates come either as epoch seconds
 * (myrtl_added_date, display_date) or as the UTC text in dateTime, which is read through an
 * Amsterdam calendar for the prime-time check. The item crosses process boundaries as a
 * Parcelable, and the cached values are left out of the parcel.
 */
package com.elletec.networklayer.pojo.rtl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elletec.networklayer.net.ServerTime;
import com.elletec.networklayer.utils.CommonUtils;
import com.elletec.networklayer.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class Material implements Parcelable {
    private static final String EUROPE_TIMEZONE = "Europe/Amsterdam";
    private static final String UTC_TIMEZONE = "UTC";
    /**
     * The 'Z' is a quoted literal, so the zone is never read from the text. Each parser of this
     * format must therefore set UTC itself.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * The duration text is parsed as a time of day in GMT, so its epoch millis equal the duration
     * length.
     */
    private static final String DURATION_FORMAT = "HH:mm:ss.SSS";
    private static final String DUTCH_LOCALE = "nl_NL";
    /**
     * Together with the next two constants this defines the prime-time window checked by
     * isPrimetime, in Amsterdam local hours.
     */
    private static final int PRIMETIME_START_HOUR = 19;
    private static final int PRIMETIME_START_MINUTE = 30;
    private static final int PRIMETIME_END_HOUR = 23;

    public String abstract_key;
    public String abstractKey;
    public String abstractName;
    public String abstract_name;
    public String dateTime;
    public String classname;
    public String classlabel;
    public boolean ddr_allow_sharing;
    public String ddr_audience;
    /**
     * Each timeframe has a start, a stop, a model and a preview flag. All values are in epoch
     * seconds, and a stop of 0 means open-ended. They are read only by determinePaidProperties.
     */
    public List<Timeframe> ddr_timeframes;
    /**
     * Treated as epoch seconds: determinePaidProperties subtracts it from server millis divided by
     * 1000.
     */
    public long display_date;
    public String duration;
    /**
     * Zero means not yet derived. getDurationSeconds fills it from duration on first call.
     */
    public int durationSeconds;
    public double playheadPosition;
    public String episode_key;
    public String image;
    public String keywords;
    public List<MarketingParams> marketing_params;
    public String nicam;
    public long original_date;
    public String season_key;
    public String station;
    public String synopsis;
    public String title;
    public String user_rating;
    public String uuid;
    public String videofile;
    public String videopath;
    public int myrtl_added_date;
    public String model; // TVOD and SVOD mark paid material
    public String sko_ty;
    public String skoType;
    public int xHits;
    public String collection_name;
    /**
     * The three flags are null until determinePaidProperties runs, and that one call sets all of
     * them. They are not parcelled, so an unparceled copy recomputes them against the server time
     * current at that later moment.
     */
    private Boolean isPaid;
    private Boolean isPreview;
    private Boolean isOlderItem;

    /**
     * These cached display strings are not written to the parcel. getDateAsString caches in
     * mOriginalDate and getDateTimeAsString caches in mOriginalDateTime.
     */
    private transient String mOriginalDate;
    private transient String mOriginalDateTime;
    /**
     * Holds the result of getDurationAsString. Like the two fields above, it is lost when
     * parcelling.
     */
    private transient String mDurationString;

    public Material() {
    }

    /**
     * The read order must match writeToParcel field for field. The cached flags are not carried,
     * so they are null after unparceling.
     */
    protected Material(Parcel in) {
        abstract_key = in.readString();
        abstractKey = in.readString();
        abstractName = in.readString();
        abstract_name = in.readString();
        dateTime = in.readString();
        classname = in.readString();
        classlabel = in.readString();
        ddr_allow_sharing = in.readByte() != 0;
        ddr_audience = in.readString();
        ddr_timeframes = in.createTypedArrayList(Timeframe.CREATOR);
        display_date = in.readLong();
        duration = in.readString();
        durationSeconds = in.readInt();
        playheadPosition = in.readDouble();
        episode_key = in.readString();
        image = in.readString();
        keywords = in.readString();
        nicam = in.readString();
        original_date = in.readLong();
        season_key = in.readString();
        station = in.readString();
        synopsis = in.readString();
        title = in.readString();
        user_rating = in.readString();
        uuid = in.readString();
        videofile = in.readString();
        videopath = in.readString();
        myrtl_added_date = in.readInt();
        xHits = in.readInt();
        model = in.readString();
        sko_ty = in.readString();
        skoType = in.readString();
        marketing_params = in.createTypedArrayList(MarketingParams.CREATOR);
        collection_name = in.readString();
    }

    public static final Creator<Material> CREATOR = new Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel in) {
            return new Material(in);
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };

    /**
     * All three flags are reset to false first, so any call leaves none of them null and the lazy
     * getters run this method only once. A timeframe counts only while active: start < now, and
     * either now < stop or stop is 0. Example: with start=100, stop=0 and now=200, the timeframe
     * is active.
     */
    private void determinePaidProperties(ServerTime serverTime) {
        isPaid = false;
        isPreview = false;
        isOlderItem = false;

        if (ddr_timeframes != null && ddr_timeframes.size() > 0) {
            // Converted to seconds to match the units of the timeframe bounds and display_date.
            long currentTime = serverTime.millis() / 1000;

            for (Timeframe t : ddr_timeframes) {
                if (currentTime > t.start && (currentTime < t.stop || t.stop == 0)) {
                    // 604800 seconds is seven days. With display_date=0 and now=700000, the
                    // difference is over the limit, so the item counts as older.
                    if (currentTime - display_date > 60 * 60 * 24 * 7) {
                        isOlderItem = true;
                    }
                    if ("TVOD".equalsIgnoreCase(t.model) || "SVOD".equalsIgnoreCase(t.model)) {
                        isPaid = true;
                    }
                    if (t.is_preview) {
                        isPreview = true;
                    }
                }
            }
        }

        // The item-level model can mark the item as paid even with no active timeframe. It can
        // never clear a flag that a timeframe has set.
        if ("TVOD".equalsIgnoreCase(model) || "SVOD".equalsIgnoreCase(model)) {
            isPaid = true;
        }
    }

    public String getAbstractName() {
        // Prefers the camelCase field and falls back to the snake_case one. getAbstractKey does
        // the same.
        return (abstractName != null) ? abstractName : abstract_name;
    }

    public String getAbstractKey() {
        return (abstractKey != null) ? abstractKey : abstract_key;
    }

    public String getSkoType() {
        // This getter is the reverse of the two above: it prefers sko_ty and falls back to
        // skoType.
        return (sko_ty != null) ? sko_ty : skoType;
    }

    /**
     * The result is fixed by the server time of the first call to any of the three flag getters,
     * because all of them share the cache.
     */
    public boolean isLocked(ServerTime serverTime) {
        if (isPaid == null) {
            determinePaidProperties(serverTime);
        }
        return isPaid;
    }

    public boolean isOlderBroadCast(ServerTime serverTime) {
        if (isOlderItem == null) {
            determinePaidProperties(serverTime);
        }
        return isOlderItem;
    }

    public boolean isFutureBroadCast(ServerTime serverTime) {
        if (isPreview == null) {
            determinePaidProperties(serverTime);
        }
        return isPreview;
    }

    public String getDurationAsString() {
        // Live streams have no fixed length, so they return an empty string without reading
        // duration.
        if (isLiveStream()) {
            return "";
        }
        if (mDurationString == null) {
            mDurationString = StringUtils.getDuration(duration);
        }
        return mDurationString;
    }

    /**
     * Example: duration "00:01:30.500" parses to 90500 ms, and toSeconds truncates that to 90. If
     * parsing fails the method returns 0, and the next call tries again.
     */
    public int getDurationSeconds() {
        if (durationSeconds == 0 && this.duration != null) {
            SimpleDateFormat durationFormat = new SimpleDateFormat(DURATION_FORMAT, Locale.ENGLISH);
            durationFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date date = durationFormat.parse(this.duration);

                durationSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(date.getTime());

            } catch (ParseException e) {
                Timber.w(e, "Time couldn't be parsed: %s", dateTime);
            }
        }

        return durationSeconds;
    }

    /**
     * First tries the epoch-seconds date from getMatDate. Only when that is 0 does it parse
     * dateTime. If both are missing or the parse fails, the method returns null and nothing is
     * cached, so a later call retries.
     */
    public String getDateAsString(ServerTime serverTime) {
        if (mOriginalDate == null) {
            long date = getMatDate();
            if (date != 0) {
                mOriginalDate = CommonUtils.getDateAsString(serverTime, date);
            } else if (dateTime != null) {
                // dateTime is read as UTC, the same way getDateTimeAsCalendar reads it.
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
                try {
                    Date pDate = dateFormat.parse(dateTime);

                    // CommonUtils.getDateAsString is given epoch seconds in both branches.
                    date = TimeUnit.MILLISECONDS.toSeconds(pDate.getTime());

                    mOriginalDate = CommonUtils.getDateAsString(serverTime, date);
                } catch (ParseException e) {
                    Timber.w(e, "Date couldn't be parsed: %s", dateTime);
                }
            }
        }

        return mOriginalDate;
    }

    /**
     * Caches its result in mOriginalDateTime, separate from getDateAsString.
     */
    public String getDateTimeAsString(ServerTime serverTime) {
        if (mOriginalDateTime == null) {
            mOriginalDateTime = CommonUtils.getDateAsString(serverTime, getDateTimeDate());
        }

        return mOriginalDateTime;
    }

    /**
     * Only the three class names below match exactly. Prefixes and differences in case do not.
     */
    public boolean isFragment() {
        String fragment = "fragment";
        String fragmenten = "fragmenten";
        String eps_fragment = "eps_fragment";
        return classname != null && (classname.equals(fragment) || classname.equals(fragmenten) || classname.equals(eps_fragment));
    }

    public boolean isLiveStream() {
        return classname != null && classname.startsWith("livestream");
    }

    /**
     * Live streams are never episodes. Otherwise the item is an episode if its sko type contains
     * "ep" anywhere, or if its class name is exactly "uitzending".
     */
    public boolean isEpisode() {
        return !isLiveStream() && ((getSkoType() != null && getSkoType().contains("ep")) ||
                ("uitzending".equals(classname)));
    }

    private long getMatDate() {
        // A positive added date takes precedence. A value of 0 or below falls through to
        // display_date.
        return myrtl_added_date > 0 ? myrtl_added_date : display_date;
    }

    /**
     * The text is parsed as UTC and then placed in an Amsterdam calendar, so the hour fields show
     * Amsterdam wall-clock time. If parsing fails, the calendar still holds the moment it was
     * created.
     */
    private Calendar getDateTimeAsCalendar() {
        // Note that the date time is in UTC time
        TimeZone euroZone = TimeZone.getTimeZone(EUROPE_TIMEZONE);
        Calendar cal = Calendar.getInstance(euroZone);
        Date pDate;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, new Locale(DUTCH_LOCALE));
        dateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));

        try {
            pDate = dateFormat.parse(dateTime);

            cal.setTime(pDate);
        } catch (ParseException e) {
            Timber.e(e, "Couldn't parse the date.");
            return cal;
        }
        return cal;
    }

    /**
     * Converts the parsed instant to epoch seconds, the unit used by getMatDate and CommonUtils.
     */
    public long getDateTimeDate() {
        Calendar cal = getDateTimeAsCalendar();
        if (cal == null) {
            return 0L;
        }
        return TimeUnit.MILLISECONDS.toSeconds(cal.getTimeInMillis());
    }

    /**
     * Returns true if the broadcast starts after 19:30 and before 23:00
     *
     * @return <code>true</code> if the episode is from the primetime
     */
    public boolean isPrimetime() {
        Calendar cal = getDateTimeAsCalendar();
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // The minute test is strict, so 19:30 is excluded and 19:31 counts. Any time in hours 20
        // to 22 counts, and 23:00 does not. Example: 18:45 UTC is 20:45 in Amsterdam during summer
        // time, so it counts.
        return (hourOfDay == PRIMETIME_START_HOUR && minute > PRIMETIME_START_MINUTE) || (hourOfDay > PRIMETIME_START_HOUR && hourOfDay < PRIMETIME_END_HOUR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them. A new field must be
     * added at the same position in both places, or every field after it will be read as the wrong
     * one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(abstract_key);
        dest.writeString(abstractKey);
        dest.writeString(abstractName);
        dest.writeString(abstract_name);
        dest.writeString(dateTime);
        dest.writeString(classname);
        dest.writeString(classlabel);
        dest.writeByte((byte) (ddr_allow_sharing ? 1 : 0));
        dest.writeString(ddr_audience);
        dest.writeTypedList(ddr_timeframes);
        dest.writeLong(display_date);
        dest.writeString(duration);
        dest.writeInt(durationSeconds);
        dest.writeDouble(playheadPosition);
        dest.writeString(episode_key);
        dest.writeString(image);
        dest.writeString(keywords);
        dest.writeString(nicam);
        dest.writeLong(original_date);
        dest.writeString(season_key);
        dest.writeString(station);
        dest.writeString(synopsis);
        dest.writeString(title);
        dest.writeString(user_rating);
        dest.writeString(uuid);
        dest.writeString(videofile);
        dest.writeString(videopath);
        dest.writeInt(myrtl_added_date);
        dest.writeInt(xHits);
        dest.writeString(model);
        dest.writeString(sko_ty);
        dest.writeString(skoType);
        dest.writeTypedList(marketing_params);
        dest.writeString(collection_name);
    }

    /**
     * Checks only for null, so an empty image string is returned as it is. Unlike getAbstractKey,
     * this prefers abstract_key over abstractKey.
     */
    public String getImageIdentifier() {
        if (image != null) {
            return image;
        } else if (abstract_key != null) {
            return abstract_key;
        } else if (abstractKey != null) {
            return abstractKey;
        }
        return null;
    }

    /**
     * Uses isEmpty checks, so empty strings are skipped as well as nulls. The season key is
     * preferred over the abstract keys.
     */
    public String getCoverIdentifier() {
        if (!TextUtils.isEmpty(season_key)) {
            return season_key;
        } else if (!TextUtils.isEmpty(abstract_key)) {
            return abstract_key;
        } else if (!TextUtils.isEmpty(abstractKey)) {
            return abstractKey;
        }
        return null;
    }

    /**
     * Compares every parcelled field and none of the cached ones. durationSeconds is included, and
     * getDurationSeconds may fill it lazily, so its value depends on whether that getter has been
     * called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Material material = (Material) o;

        if (ddr_allow_sharing != material.ddr_allow_sharing) return false;
        if (display_date != material.display_date) return false;
        if (durationSeconds != material.durationSeconds) return false;
        if (Double.compare(material.playheadPosition, playheadPosition) != 0) return false;
        if (original_date != material.original_date) return false;
        if (myrtl_added_date != material.myrtl_added_date) return false;
        if (xHits != material.xHits) return false;
        if (abstract_key != null ? !abstract_key.equals(material.abstract_key) : material.abstract_key != null)
            return false;
        if (abstractKey != null ? !abstractKey.equals(material.abstractKey) : material.abstractKey != null)
            return false;
        if (abstractName != null ? !abstractName.equals(material.abstractName) : material.abstractName != null)
            return false;
        if (abstract_name != null ? !abstract_name.equals(material.abstract_name) : material.abstract_name != null)
            return false;
        if (dateTime != null ? !dateTime.equals(material.dateTime) : material.dateTime != null)
            return false;
        if (classname != null ? !classname.equals(material.classname) : material.classname != null)
            return false;
        if (classlabel != null ? !classlabel.equals(material.classlabel) : material.classlabel != null)
            return false;
        if (ddr_audience != null ? !ddr_audience.equals(material.ddr_audience) : material.ddr_audience != null)
            return false;
        if (ddr_timeframes != null ? !ddr_timeframes.equals(material.ddr_timeframes) : material.ddr_timeframes != null)
            return false;
        if (duration != null ? !duration.equals(material.duration) : material.duration != null)
            return false;
        if (episode_key != null ? !episode_key.equals(material.episode_key) : material.episode_key != null)
            return false;
        if (image != null ? !image.equals(material.image) : material.image != null) return false;
        if (keywords != null ? !keywords.equals(material.keywords) : material.keywords != null)
            return false;
        if (marketing_params != null ? !marketing_params.equals(material.marketing_params) : material.marketing_params != null)
            return false;
        if (nicam != null ? !nicam.equals(material.nicam) : material.nicam != null) return false;
        if (season_key != null ? !season_key.equals(material.season_key) : material.season_key != null)
            return false;
        if (station != null ? !station.equals(material.station) : material.station != null)
            return false;
        if (synopsis != null ? !synopsis.equals(material.synopsis) : material.synopsis != null)
            return false;
        if (title != null ? !title.equals(material.title) : material.title != null) return false;
        if (user_rating != null ? !user_rating.equals(material.user_rating) : material.user_rating != null)
            return false;
        if (uuid != null ? !uuid.equals(material.uuid) : material.uuid != null) return false;
        if (videofile != null ? !videofile.equals(material.videofile) : material.videofile != null)
            return false;
        if (videopath != null ? !videopath.equals(material.videopath) : material.videopath != null)
            return false;

        if (model != null ? !model.equals(material.model) : material.model != null)
            return false;
        if (sko_ty != null ? !sko_ty.equals(material.sko_ty) : material.sko_ty != null)
            return false;
        if (skoType != null ? !skoType.equals(material.skoType) : material.skoType != null)
            return false;
        return collection_name != null ? collection_name.equals(material.collection_name) : material.collection_name == null;
    }

    @Override
    public int hashCode() {
        int result = abstract_key != null ? abstract_key.hashCode() : 0;
        result = 31 * result + (abstractKey != null ? abstractKey.hashCode() : 0);
        result = 31 * result + (abstractName != null ? abstractName.hashCode() : 0);
        result = 31 * result + (abstract_name != null ? abstract_name.hashCode() : 0);
        result = 31 * result + (dateTime != null ? dateTime.hashCode() : 0);
        result = 31 * result + (classname != null ? classname.hashCode() : 0);
        result = 31 * result + (classlabel != null ? classlabel.hashCode() : 0);
        result = 31 * result + (ddr_allow_sharing ? 1 : 0);
        result = 31 * result + (ddr_audience != null ? ddr_audience.hashCode() : 0);
        result = 31 * result + (ddr_timeframes != null ? ddr_timeframes.hashCode() : 0);
        result = 31 * result + (int) (display_date ^ (display_date >>> 32));
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + durationSeconds;
        long temp = Double.doubleToLongBits(playheadPosition);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (episode_key != null ? episode_key.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        result = 31 * result + (marketing_params != null ? marketing_params.hashCode() : 0);
        result = 31 * result + (nicam != null ? nicam.hashCode() : 0);
        result = 31 * result + (int) (original_date ^ (original_date >>> 32));
        result = 31 * result + (season_key != null ? season_key.hashCode() : 0);
        result = 31 * result + (station != null ? station.hashCode() : 0);
        result = 31 * result + (synopsis != null ? synopsis.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (user_rating != null ? user_rating.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (videofile != null ? videofile.hashCode() : 0);
        result = 31 * result + (videopath != null ? videopath.hashCode() : 0);
        result = 31 * result + myrtl_added_date;
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (sko_ty != null ? sko_ty.hashCode() : 0);
        result = 31 * result + (skoType != null ? skoType.hashCode() : 0);
        result = 31 * result + xHits;
        result = 31 * result + (collection_name != null ? collection_name.hashCode() : 0);
        return result;
    }

}
