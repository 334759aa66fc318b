package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.util.Date;
import java.util.List;

/**
 * Several lookups return boxed Integer or Float rather than primitives. A result may therefore be
 * null and must be checked before unboxing or arithmetic.
 */
public interface CanteenDao {

    double getZustatekKreditu(CanteenUser user, boolean withPriorities);

    double getCenaObjednavky(CanteenUser user, Date date, int objednavkaId, int vlastnostChoduId);

    double getCenaChodu(CanteenUser user, Date date, int menuId, int vlastnostChoduId);

    Integer sumValidMealCountForUser(Integer userId, Integer stravniciId, Integer jidloId, Date datum);

    boolean hasUserAnyValidOrder(Integer stravniciId, Date datum, Integer jidloId);

    Integer getMaxOrderedMealsAmount(Integer stravniciId, Date datum, Integer jidloId);

    Integer getTotalOrderedMealsAmount(Integer stravniciId, Date datum, Integer jidloId);

    List<Relation> getMealRelations(int stravnik, int jidloId, Date datum, int jidelna, int vydejna, BaseCanteenDao.RelationType relation);

    List<Integer> getFirstAllowedMealTypes(CanteenUser user, Date date, Integer requestedVlastnostId);

    int getTypChodu(int menuId);

    int getOrderedAmount(int menuId);

    int getOrderSource(int orderId);

    boolean isMealAllowed(Integer jidloId, Integer stravnici_Id);

    Integer getMealIdByOrderId(Integer orderId);
    
    Float getRatingForMeal(Date date, Integer mealId, Integer canteenId);
}
