package universalrouter.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.zware.universalrouter.utility.DateFunction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Deadlines of {@link OrderLimit} and {@link DateFunction}, built relative to now.
 */
public class OrderLimitTest {

    /** Midnight of today plus the given days. */
    private static Date day(int daysFromToday) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, daysFromToday);
        return cal.getTime();
    }

    @Test
    public void mealFarInTheFutureIsNotExceeded() {
        OrderLimit limit = new OrderLimit(1, 1, day(0), day(0), false, false);
        assertFalse(limit.isLimitTimeOrderExceeded(day(30), false));
        assertFalse(limit.isLimitTimeCancelExceeded(day(30), false));
    }

    @Test
    public void orderAndCancelUseTheirOwnDays() {
        // Tomorrow's meal: ordering ends tomorrow at midnight, cancelling ended yesterday.
        OrderLimit limit = new OrderLimit(0, 2, day(0), day(0), false, false);
        assertFalse(limit.isLimitTimeOrderExceeded(day(1), true));
        assertTrue(limit.isLimitTimeCancelExceeded(day(1), true));
    }

    @Test
    public void mealTodayWithOneDayIsExceeded() {
        OrderLimit limit = new OrderLimit(1, 1, day(0), day(0), false, false);
        assertTrue(limit.isLimitTimeOrderExceeded(day(0), true));
    }

    @Test
    public void relativeLimitSkipsWeekendsUnlessTheyCount() {
        // Six days before a meal in a week: tomorrow in calendar days, today or earlier in
        // working days, since any seven days hold a weekend.
        OrderLimit limit = new OrderLimit(6, 6, day(0), day(0), false, false);
        assertTrue(limit.isLimitTimeOrderExceeded(day(7), false));
        assertFalse(limit.isLimitTimeOrderExceeded(day(7), true));
    }

    @Test
    public void absoluteLimitCountsCalendarDays() {
        OrderLimit limit = new OrderLimit(6, 6, day(0), day(0), true, true);
        assertFalse(limit.isLimitTimeOrderExceeded(day(7), false));
        assertFalse(limit.isLimitTimeCancelExceeded(day(7), false));
    }

    @Test
    public void mondayDeadlineIsOnThePreviousFridayWithoutWeekends() {
        Calendar monday = Calendar.getInstance();
        monday.setTime(day(7));
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DATE, 1);
        }
        Calendar time = Calendar.getInstance();
        time.setTime(day(0));
        time.set(Calendar.HOUR_OF_DAY, 10);
        time.set(Calendar.MINUTE, 30);
        SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy");
        Calendar friday = (Calendar) monday.clone();
        friday.add(Calendar.DATE, -3);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, -1);

        assertEquals(format.format(friday.getTime()) + " 10:30",
                DateFunction.getLastTimeOrderAsString(1, time.getTime(), monday.getTime(), false));
        assertEquals(format.format(sunday.getTime()) + " 10:30",
                DateFunction.getLastTimeOrderAsString(1, time.getTime(), monday.getTime(), true));
        assertEquals(format.format(sunday.getTime()) + " 10:30",
                DateFunction.getLastTimeOrderAbsoluteAsString(1, time.getTime(), monday.getTime()));
    }
}
