/*
 * Builds an immutable horoscope entry whose start and end dates are those of the sign's period
 * around the current date. The dates are worked out once in the constructor from the system clock
 * and default time zone. Each sign's range is fixed by month and day, and the two helpers turn
 * these into dates: the start at midnight and the end at 23:59:59 of the last day. Equality looks
 * only at the type.
 */
package nl.elletec.rtlnieuws365.data.model.entity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Horoscope {
    // Public properties
    public final String type;
    public final Date startDate;
    public final Date endDate;
    public final String label;
    public final String description;
    public final float rating;

    // Constructors
    public Horoscope(String type, String label, String description, float rating) {
        // Calculate start and end date of the current horoscope period (months are 1-based)
        GregorianCalendar date = new GregorianCalendar();
        Date startDate;
        Date endDate;

        // Every sign but the last is placed in the current year, so its range may lie before or
        // after today.
        if (type.equals("aquarius")) {
            startDate = _getStartDate(1, 21, date.get(Calendar.YEAR));
            endDate = _getEndDate(2, 19, date.get(Calendar.YEAR));
        } else if (type.equals("pisces")) {
            startDate = _getStartDate(2, 20, date.get(Calendar.YEAR));
            endDate = _getEndDate(3, 20, date.get(Calendar.YEAR));
        } else if (type.equals("aries")) {
            startDate = _getStartDate(3, 21, date.get(Calendar.YEAR));
            endDate = _getEndDate(4, 20, date.get(Calendar.YEAR));
        } else if (type.equals("taurus")) {
            startDate = _getStartDate(4, 21, date.get(Calendar.YEAR));
            endDate = _getEndDate(5, 20, date.get(Calendar.YEAR));
        } else if (type.equals("gemini")) {
            startDate = _getStartDate(5, 21, date.get(Calendar.YEAR));
            endDate = _getEndDate(6, 21, date.get(Calendar.YEAR));
        } else if (type.equals("cancer")) {
            startDate = _getStartDate(6, 22, date.get(Calendar.YEAR));
            endDate = _getEndDate(7, 22, date.get(Calendar.YEAR));
        } else if (type.equals("leo")) {
            startDate = _getStartDate(7, 23, date.get(Calendar.YEAR));
            endDate = _getEndDate(8, 23, date.get(Calendar.YEAR));
        } else if (type.equals("virgo")) {
            startDate = _getStartDate(8, 24, date.get(Calendar.YEAR));
            endDate = _getEndDate(9, 23, date.get(Calendar.YEAR));
        } else if (type.equals("libra")) {
            startDate = _getStartDate(9, 24, date.get(Calendar.YEAR));
            endDate = _getEndDate(10, 23, date.get(Calendar.YEAR));
        } else if (type.equals("scorpio")) {
            startDate = _getStartDate(10, 24, date.get(Calendar.YEAR));
            endDate = _getEndDate(11, 22, date.get(Calendar.YEAR));
        } else if (type.equals("sagittarius")) {
            startDate = _getStartDate(11, 23, date.get(Calendar.YEAR));
            endDate = _getEndDate(12, 21, date.get(Calendar.YEAR));
        } else { // Capricornus
            startDate = _getStartDate(12, 22, date.get(Calendar.YEAR));
            endDate = _getEndDate(1, 20, date.get(Calendar.YEAR));

            // If the end date is later than the current date, decrease the year of the start date
            if (date.getTime().before(endDate)) {
                startDate = _getStartDate(12, 22, date.get(Calendar.YEAR) - 1);
            // Else the current year has passed; set the end time to January during the next year
            } else {
                endDate = _getEndDate(1, 20, date.get(Calendar.YEAR) + 1);
            }
        }

        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.label = label;
        this.description = description;
        this.rating = rating;
    }

    // Private methods
    private Date _getStartDate(int month, int day, int year) {
        // Calendar months count from 0, so month - 1 maps the 1-based month; time fields stay at
        // zero, giving the very start of the day.
        GregorianCalendar startDay = new GregorianCalendar(year, month - 1, day);
        return startDay.getTime();
    }

    private Date _getEndDate(int month, int day, int year) {
        // Ends one second before midnight of the given day, so the whole last day counts as inside
        // the period.
        GregorianCalendar endDay = new GregorianCalendar(year, month - 1, day, 23, 59, 59);
        return endDay.getTime();
    }

    // Public methods
    @Override
    public boolean equals(Object o) {
        return (o instanceof Horoscope) && (((Horoscope) o).type.equals(type));
    }
}
