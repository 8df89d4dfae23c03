/*
 * Immutable horoscope entry for one zodiac sign, storing the supplied label, description and
 * rating along with the sign's date range, which the constructor derives from the type string and
 * the current date. Ranges are placed in the current calendar year, starting at midnight of the
 * first day and ending at 23:59:59 of the last day, in the default time zone. Equality compares
 * only type.
 */
package nl.elletec.rtlnieuws.data.model.entity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Horoscope {

    public final String type;

    public final Date startDate;

    public final Date endDate;

    public final String label;

    public final String description;

    public final float rating;

    /**
     * type must be non-null; any string not matching one of the eleven named signs falls through
     * to the capricorn branch.
     */
    public Horoscope(String type, String label, String description, float rating) {
        GregorianCalendar now = new GregorianCalendar();

        Date startDate, endDate;
        if (type.equals("aquarius")) {
            startDate = _getStartDate(1, 21, now.get(Calendar.YEAR));
            endDate = _getEndDate(2, 19, now.get(Calendar.YEAR));
        } else if (type.equals("pisces")) {
            startDate = _getStartDate(2, 20, now.get(Calendar.YEAR));
            endDate = _getEndDate(3, 20, now.get(Calendar.YEAR));
        } else if (type.equals("aries")) {
            startDate = _getStartDate(3, 21, now.get(Calendar.YEAR));
            endDate = _getEndDate(4, 20, now.get(Calendar.YEAR));
        } else if (type.equals("taurus")) {
            startDate = _getStartDate(4, 21, now.get(Calendar.YEAR));
            endDate = _getEndDate(5, 20, now.get(Calendar.YEAR));
        } else if (type.equals("gemini")) {
            startDate = _getStartDate(5, 21, now.get(Calendar.YEAR));
            endDate = _getEndDate(6, 21, now.get(Calendar.YEAR));
        } else if (type.equals("cancer")) {
            startDate = _getStartDate(6, 22, now.get(Calendar.YEAR));
            endDate = _getEndDate(7, 22, now.get(Calendar.YEAR));
        } else if (type.equals("leo")) {
            startDate = _getStartDate(7, 23, now.get(Calendar.YEAR));
            endDate = _getEndDate(8, 23, now.get(Calendar.YEAR));
        } else if (type.equals("virgo")) {
            startDate = _getStartDate(8, 24, now.get(Calendar.YEAR));
            endDate = _getEndDate(9, 23, now.get(Calendar.YEAR));
        } else if (type.equals("libra")) {
            startDate = _getStartDate(9, 24, now.get(Calendar.YEAR));
            endDate = _getEndDate(10, 23, now.get(Calendar.YEAR));
        } else if (type.equals("scorpio")) {
            startDate = _getStartDate(10, 24, now.get(Calendar.YEAR));
            endDate = _getEndDate(11, 22, now.get(Calendar.YEAR));
        } else if (type.equals("sagittarius")) {
            startDate = _getStartDate(11, 23, now.get(Calendar.YEAR));
            endDate = _getEndDate(12, 21, now.get(Calendar.YEAR));
        } else {
            startDate = _getStartDate(12, 22, now.get(Calendar.YEAR));
            endDate = _getEndDate(1, 20, now.get(Calendar.YEAR));

            // capricorn, special case
            if (now.getTime().before(endDate)) {
                // If now is 10 January of year Y, the end 20 January Y 23:59:59 is still ahead, so
                // the start moves back to 22 December Y-1 and the range covers today.
                startDate = _getStartDate(12, 22, now.get(Calendar.YEAR) - 1);
            } else {
                // Otherwise, for example with now in March of Y, this year's end has passed, so
                // the end moves to 20 January Y+1 and the range runs from 22 December Y.
                endDate = _getEndDate(1, 20, now.get(Calendar.YEAR) + 1);
            }
        }

        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.label = label;
        this.description = description;
        this.rating = rating;
    }

    private Date _getStartDate(int month, int day, int year) {
        // month is 1-based here and converted to Calendar's 0-based months, so 1 means January;
        // the time is midnight.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day);
        return gregorianCalendar.getTime();
    }

    private Date _getEndDate(int month, int day, int year) {
        // Ends at 23:59:59 so the whole last day of the sign falls inside the range.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(year, month - 1, day, 23, 59, 59);
        return gregorianCalendar.getTime();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Horoscope && ((Horoscope) obj).type.equals(type));
    }

}
