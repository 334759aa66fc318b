/*
 * Stand-in for the maker's library class, which can't be had here. Written from its callers: it
 * holds only the date helpers that the project's code calls, plus the deadline computation that
 * universalrouter.comm.OrderLimit shares with the string variants.
 */
package cz.zware.universalrouter.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for calendars and order deadlines.
 */
public final class DateFunction {

    private static final String DEADLINE_FORMAT = "d.M.yyyy HH:mm";

    private DateFunction() {
    }

    /**
     * Whether month (1-12), day and year form an existing date of the calendar.
     */
    public static boolean isDate(int month, int day, int year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setLenient(false);
        cal.set(year, month - 1, day);
        try {
            cal.getTime();
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    /**
     * The date as "yyyy-MM-dd", for SQL parameters; month is 1-12.
     */
    public static String toDate(int month, int day, int year) {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /**
     * The last moment to order (or cancel) a meal served on date: the time of day of time on the
     * day that lies days days before date. Unless weekends is true, Saturdays and Sundays are
     * skipped while counting, so one day before a Monday is the previous Friday.
     *
     * @param days how many days before the meal the deadline lies
     * @param time only its time of day is used
     * @param date the day of the meal; only its day is used
     * @param weekends true to count Saturdays and Sundays as days
     * @return the deadline
     */
    public static Date getLastTimeOrder(int days, Date time, Date date, boolean weekends) {
        Calendar deadline = Calendar.getInstance();
        deadline.setTime(date);
        int remaining = days;
        while (remaining > 0) {
            deadline.add(Calendar.DATE, -1);
            int dayOfWeek = deadline.get(Calendar.DAY_OF_WEEK);
            if (weekends || (dayOfWeek != Calendar.SATURDAY && dayOfWeek != Calendar.SUNDAY)) {
                remaining--;
            }
        }
        Calendar timeOfDay = Calendar.getInstance();
        timeOfDay.setTime(time);
        deadline.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
        deadline.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
        deadline.set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND));
        deadline.set(Calendar.MILLISECOND, 0);
        return deadline.getTime();
    }

    /**
     * The relative deadline of {@link #getLastTimeOrder} as "d.M.yyyy HH:mm".
     */
    public static String getLastTimeOrderAsString(int days, Date time, Date date, boolean weekends) {
        return new SimpleDateFormat(DEADLINE_FORMAT).format(getLastTimeOrder(days, time, date, weekends));
    }

    /**
     * The absolute deadline, which counts calendar days, as "d.M.yyyy HH:mm".
     */
    public static String getLastTimeOrderAbsoluteAsString(int days, Date time, Date date) {
        return new SimpleDateFormat(DEADLINE_FORMAT).format(getLastTimeOrder(days, time, date, true));
    }
}
