/*
 * Declares the canteen operations: balance and credit sums for a user, plus the actions that
 * create, change, cancel or offer orders for exchange and that change the servery. Methods marked
 * @Transactional get a Spring transaction when called through a Spring proxy; the others declare
 * none.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.util.Date;

import org.springframework.transaction.annotation.Transactional;

public interface CanteenService {

    public double getMonthBalance(CanteenUser user, Date monthFrom, Date monthTo);
    public double actualizeMesicniSpotreba(CanteenUser user);

    public double getZustatekObdobi(CanteenUser user, String rokMesic);
    public double getOthersSum(CanteenUser user, String rokMesic);
    public double actualizeZustatekKreditu(CanteenUser user);

    @Transactional
    public boolean deleteOrder(CanteenUser user, Date date, int orderId);

    @Transactional
    public boolean getBurza(CanteenUser user, Date date, int mealId, int serveryId);

    /**
     * Returns whether the user has an order of the given course type on the date;
     * getUserTypeOrdered returns a Long for the same arguments.
     */
    public boolean hasUserTypeOrdered(CanteenUser user, Date date, int typChodu, boolean jenNevydane);

    public Long getUserTypeOrdered(CanteenUser user, Date date, int typChodu, boolean jenNevydane);

    @Transactional
    public boolean makeAllDayOrder(CanteenUser user, Date date, int mealId);

    /**
     * The reorder flag is passed through to the implementation together with the chosen servery.
     */
    @Transactional
    public boolean makeOrder(CanteenUser user, Date date, int mealId, int serveryId, boolean reorder);

    @Transactional
    public boolean minusBurza(CanteenUser user, Date date, int orderId);

    @Transactional
    public boolean minusOrder(CanteenUser user, Date date, int orderId);

    @Transactional
    public boolean plusBurza(CanteenUser user, Date date, int orderId);

    /**
     * Takes the target amount directly, where plusOrder and minusOrder take no amount.
     */
    @Transactional
    public boolean multipleOrder(CanteenUser user, Date date, int orderId, int amount);

    @Transactional
    public boolean plusOrder(CanteenUser user, Date date, int orderId);

    @Transactional
    public boolean changeServery(CanteenUser user, int vydejnaId, int objednavkaId);

    @Transactional
    public double getOrdersSum(CanteenUser user, Date from, Date to);

    public CanteenLimit getLimit(CanteenUser user, Date date, int id, int type);
}
