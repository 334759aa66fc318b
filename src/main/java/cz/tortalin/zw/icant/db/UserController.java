/*
 * Contract between the views and the diner's order, money and settings logic, with no logic of its
 * own. Action methods take Object arguments, so raw request values can be passed straight through,
 * and they report the outcome as a boolean. The setting actions return a String and the money
 * queries a double. Only the overloads that take a user or a user id say which diner is meant.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Operations of the signed-in diner as the views call them: ordering, exchange, balances, prices,
 * limits, settings and allergens. Dates come as "yyyy-MM-dd" strings and ids as strings from the
 * request.
 */
public interface UserController {

    boolean getBurza(Object date, Object id, Object sId, Object vId);

    boolean minusBurza(Object date, Object id);

    boolean plusBurza(Object date, Object id);

    boolean changeServery(Object vydejna, Object id);

    boolean deleteOrder(Object date, Object id);

    /**
     * makeOrder has three overloads: date and id only, then with an int vydejnaId, then also with
     * a reorder flag. Date and id stay raw Objects in all three.
     */
    boolean makeOrder(Object date, Object id);

    boolean makeOrder(Object date, Object id, int vydejnaId);

    boolean makeOrder(Object date, Object id, int vydejnaId, boolean reorder);

    boolean plusOrder(Object date, Object id);

    boolean plusMultiOrder(Object date, Object id, Object amount);

    boolean minusOrder(Object date, Object id);

    /**
     * This overload takes only an end date, while the one below takes the user id and both bounds
     * explicitly.
     */
    double getZustatekKreditu(Date endDate);

    double getZustatekKreditu(int userId, Date startDate, Date endDate);

    double actualizeZustatekKreditu(CanteenUser user);

    double actualizeMesicniSpotreba(CanteenUser user);

    boolean hasUnconfirmedOrder(Object date, long id);

    String getVydejnaName(Object id);

    boolean saveRating(Object id, Object rate);

    boolean saveNote(Object id, Object note);

    String sanitizeHtml(String unsanitized);

    boolean hasUserTypeOrdered(String date, int typChodu, boolean jenNevydane);

    boolean makeAllDayOrder(Object date, Object id);

    CanteenUser getUser();

    String userSaveSettingAction();

    String passwordSaveSettingAction();

    double getOrdersSum(Date dateFrom, Date dateTo);

    double getPaymentsSum(Date dateFrom, Date dateTo, String selectedRange, String previousRange);

    Double getMealPrice(String datum, int chodId);

    double getMealSumPrice(String datum, int typChodu);

    double getMealSumPriceByOrder(String datum, int orderId);

    double getZustatekObdobi(String obdobi);

    double getOthersSum(String obdobi);

    /**
     * A limit for a date is looked up either by order id or, below, by chodId.
     */
    CanteenLimit getLimitByObjednavka(String date, int id);

    CanteenLimit getLimitByChod(String date, int chodId);

    Date getLastOrderDate();

    List<Map<String, Object>> getAlergensFromUnstructured(String unstructured);

    String saveLocaleAction(String locale);

    String saveNotificationsAction();

    String saveAlergensAction();

    boolean isStatusBlocked();

    List<Alergen> getAllergens();

    List<Alergen> getAllergensFirsColumn();

    List<Alergen> getAllergensSecondColumn();

    /**
     * The hash is built from an int item id, a date and a type. The comparing method below
     * receives the same three values as strings, together with the hash to check.
     */
    String getOperationHash(int itemId, String date, String type);

    boolean isOperationHashEquals(String originalHash, String itemId, String itemDate, String itemType);
}
