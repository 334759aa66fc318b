/*
 * Stand-in for the maker's library class, which can't be had here. Written from its callers: it
 * holds only the members that the project's code calls.
 */
package universalrouter.comm;

import cz.zware.universalrouter.utility.DateFunction;

import java.io.Serializable;
import java.util.Date;

/**
 * Time limits for ordering and cancelling a meal. The deadline for a meal lies daysObjednat
 * (daysZrusit) days before its day, at the time of day of makeOrderTo (cancelTo). A relative
 * limit skips Saturdays and Sundays unless weekends are counted; an absolute limit counts
 * calendar days.
 */
public class OrderLimit implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int daysObjednat;
    private final int daysZrusit;
    private final Date makeOrderTimeTo;
    private final Date cancelTimeTo;
    private final boolean absoluteLimitObjednat;
    private final boolean absoluteLimitZrusit;

    public OrderLimit(int daysObjednat, int daysZrusit, Date makeOrderTo, Date cancelTo,
            boolean absoluteObjednat, boolean absoluteZrusit) {
        this.daysObjednat = daysObjednat;
        this.daysZrusit = daysZrusit;
        this.makeOrderTimeTo = makeOrderTo;
        this.cancelTimeTo = cancelTo;
        this.absoluteLimitObjednat = absoluteObjednat;
        this.absoluteLimitZrusit = absoluteZrusit;
    }

    public int getDaysObjednat() {
        return daysObjednat;
    }

    public int getDaysZrusit() {
        return daysZrusit;
    }

    public Date getMakeOrderTimeTo() {
        return makeOrderTimeTo;
    }

    public Date getCancelTimeTo() {
        return cancelTimeTo;
    }

    public boolean isAbsoluteLimitObjednat() {
        return absoluteLimitObjednat;
    }

    public boolean isAbsoluteLimitZrusit() {
        return absoluteLimitZrusit;
    }

    /**
     * Whether the time to order a meal served on day has passed.
     *
     * @param day the day of the meal
     * @param weekends true to count Saturdays and Sundays in a relative limit
     */
    public boolean isLimitTimeOrderExceeded(Date day, boolean weekends) {
        return isExceeded(daysObjednat, makeOrderTimeTo, absoluteLimitObjednat, day, weekends);
    }

    /**
     * Whether the time to cancel a meal served on day has passed.
     *
     * @param day the day of the meal
     * @param weekends true to count Saturdays and Sundays in a relative limit
     */
    public boolean isLimitTimeCancelExceeded(Date day, boolean weekends) {
        return isExceeded(daysZrusit, cancelTimeTo, absoluteLimitZrusit, day, weekends);
    }

    private static boolean isExceeded(int days, Date time, boolean absolute, Date day, boolean weekends) {
        // An absolute limit counts calendar days, which is the relative count with weekends.
        Date deadline = DateFunction.getLastTimeOrder(days, time, day, absolute || weekends);
        return new Date().after(deadline);
    }
}
