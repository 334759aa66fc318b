/*
 * Value holder for one template's limits. The deadline inputs go to the OrderLimit constructor,
 * which keeps them. This class keeps the display dates, exchange window, serving end and piece
 * limit as final fields. Only hromadny can change, through its setter after construction.
 */
package cz.tortalin.zw.icant.db;

import java.sql.Time;
import java.util.Date;

import universalrouter.comm.OrderLimit;

/**
 * The limits of one meal template (rtr_sablony): the order and cancel deadlines of
 * {@link OrderLimit}, the times shown to the diner, the exchange (burza) and serving times, the
 * most pieces per order and whether more than one piece may be ordered.
 */
public class CanteenLimit extends OrderLimit {

    private static final long serialVersionUID = 1L;

    /**
     * The display dates are stored apart from the deadlines held by OrderLimit, and nothing here
     * derives one from the other.
     */
    private final Date objednatDoDisplay;
    private final Date zrusitDoDisplay;
    private final Date vydejOdDisplay;
    private final Date vydejDoDisplay;
    private final Date burzaOd;
    private final Date burzaDo;
    /**
     * End of serving; only its time of day counts.
     */
    private final Time vydejDo;
    /**
     * Fixed at construction and taken as given, with no range check.
     */
    private final int maxKusu;
    /**
     * True when the template allows more than one piece per order.
     */
    private boolean hromadny;

    public CanteenLimit(int daysObjednat, int daysZrusit, Date makeOrderTo, Date cancelTo,
            boolean absoluteObjednat, boolean absoluteZrusit, Date objednatDoDisplay, Date zrusitDoDisplay,
            Date vydejOdDisplay, Date vydejDoDisplay, Date burzaOd, Date burzaDo, Time vydejDo, int maxKusu) {
        // The first six arguments pass through unchanged and in the same order; OrderLimit decides
        // how the day counts and absolute flags combine with the dates.
        super(daysObjednat, daysZrusit, makeOrderTo, cancelTo, absoluteObjednat, absoluteZrusit);
        this.objednatDoDisplay = objednatDoDisplay;
        this.zrusitDoDisplay = zrusitDoDisplay;
        this.vydejOdDisplay = vydejOdDisplay;
        this.vydejDoDisplay = vydejDoDisplay;
        this.burzaOd = burzaOd;
        this.burzaDo = burzaDo;
        this.vydejDo = vydejDo;
        this.maxKusu = maxKusu;
    }

    public Date getObjednatDoDisplay() {
        return objednatDoDisplay;
    }

    public Date getZrusitDoDisplay() {
        return zrusitDoDisplay;
    }

    public Date getVydejOdDisplay() {
        return vydejOdDisplay;
    }

    public Date getVydejDoDisplay() {
        return vydejDoDisplay;
    }

    public Date getBurzaOd() {
        return burzaOd;
    }

    public Date getBurzaDo() {
        return burzaDo;
    }

    public Time getVydejDo() {
        return vydejDo;
    }

    public int getMaxKusu() {
        return maxKusu;
    }

    public boolean isHromadny() {
        return hromadny;
    }

    public void setHromadny(boolean hromadny) {
        this.hromadny = hromadny;
    }
}
