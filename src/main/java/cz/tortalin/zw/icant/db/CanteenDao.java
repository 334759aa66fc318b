/*
 * Declares the data-access contract for credit balance, order and course prices, meal order counts
 * and limits, meal relations and per-order details. The methods are keyed by user, date, meal,
 * order and servery ids.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.util.Date;
import java.util.List;

public interface CanteenDao {

    double getZustatekKreditu(CanteenUser user, boolean useDonation);

    double getCenaObjednavky(CanteenUser user, Date date, int id, int type);

    double getCenaChodu(CanteenUser user, Date date, int id, int type);

    Integer sumValidMealCountForUser(Integer mealId, Integer serveryId, Integer userId, Date date);

    boolean hasUserAnyValidOrder(Integer userId, Date date, Integer serveryId);

    Integer getMaxOrderedMealsAmount(Integer mealId, Date date, Integer serveryId);

    Integer getTotalOrderedMealsAmount(Integer mealId, Date date, Integer serveryId);

    /**
     * The relation kind is the RelationType declared inside BaseCanteenDao.
     */
    List<Relation> getMealRelations(int mealId, int serveryId, Date date, int userId, int categoryId, BaseCanteenDao.RelationType relationType);

    List<Integer> getFirstAllowedMealIds(CanteenUser user, Date date, Integer mealId);

    int getTypChodu(int mealId);

    int getOrderedAmount(int orderId);

    int getOrderSource(int orderId);

    boolean isMealAllowed(Integer mealId, Integer userId);

    Integer getMealIdByOrderId(Integer orderId);
    
    Float getRatingForMeal(Date date, Integer mealId, Integer serveryId);
}
