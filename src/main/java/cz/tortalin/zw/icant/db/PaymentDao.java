/*
 * Contract for crediting money to a user and querying payment data: adding amounts with method and
 * type ids, resolving ids from index values, checking whether a user has a given payment in a
 * month, and reading buffet and cafeteria overdraft balances.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public interface PaymentDao {
    /**
     * Fields in an interface are implicitly public static final, so these constants are shared by
     * every implementation and caller.
     */
    Integer PAYMENT_METHOD_SYSTEM_INDEX = 20;
    Integer PAYMENT_TYPE_CAFETERIE_OVERDRAFT_INDEX = 14;
    Integer PAYMENT_TYPE_MEAL_INDEX = 1;
    Integer COMGATE_ZPUSOB_PLATBY_INDEX = 18;
    Integer COMGATE_ZPUSOB_PLATBY_STRAVNE = 1;
    Integer ZPUSOB_PLATBY_BUFET_PRODEJ_INDEX = 13;
    Integer ZPUSOB_PLATBY_BUFET_STORNO_INDEX = 14;
    Integer SODEXO_ZPUSOB_PLATBY_DOCHAZKA_INDEX = 16;
    Integer SODEXO_ZPUSOB_PLATBY_SODEXO_INDEX = 17;

    boolean addMoneyToUser(Integer userId, BigDecimal amount, Integer paymentMethodId, Integer paymentTypeId);

    boolean addMoneyToUser(Integer userId, BigDecimal amount, Integer paymentMethodId, Integer paymentTypeId, String description);

    boolean addMoneyToUser(Integer userId, BigDecimal amount, Integer paymentMethodId, Integer paymentTypeId, String description, BigInteger reference);
    Integer getPaymentMethodId(Integer paymentMethodIndex);
    Integer getPaymentTypeId(Integer paymentTypeIndex);

    boolean hasUserMoneyTypeInMonth(Integer month, Integer year, Integer userId, Integer paymentMethodId, Integer paymentTypeId);

    double getBuffetBalance(CanteenUser user, Date fromDate, Date toDate);

    /**
     * Returns a boxed Double, unlike getBuffetBalance. Callers that use it in arithmetic, such as
     * SimpleIpsController, unbox it and would throw NullPointerException on null.
     */
    Double getCafeteriaOverdraftBalance(CanteenUser user);
}
