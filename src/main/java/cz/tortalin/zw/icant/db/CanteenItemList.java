/*
 * Holds the items of one day's menu by position and answers questions that need all items
 * together, mainly whether a main meal's ordered amount is used up by its dependent meals. addItem
 * parses the date on every call and stores it on the list, so each new item gets the date it was
 * added with. loadRelations uses the injected DAO and the user taken from ScopeUtils.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.util.ScopeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class CanteenItemList {

    @Autowired
    private CanteenDao canteenDao;

    private final List<CanteenItem> canteenItems = new LinkedList<CanteenItem>();
    private Date date;

    public CanteenItemList() {

    }

    public List<CanteenItem> getCanteenItems() {
        return canteenItems;
    }

    public void addItem(int index, Integer mealId, String date) {
        // A date that does not parse as yyyy-MM-dd becomes a RuntimeException. The list's date is
        // set before the item is inserted. The insertion shifts later items and throws if index is
        // outside 0..size.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            setDate(formatter.parse(date));
        } catch (ParseException e) {
            throw new RuntimeException("Nen\u00ed mo\u017en\u00e9 zpracovat datum");
        }
        getCanteenItems().add(index, new CanteenItem(mealId, this.date));

    }

    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // The set is shared by every call of the returned predicate, so only the first element for
        // each key passes. Create a new predicate for each stream.
        Set<Object> seen = ConcurrentHashMap.newKeySet();
        return t -> seen.add(keyExtractor.apply(t));
    }

    public boolean isLastMainRelatedMeal(Integer mealId) {
        //Provadim pouze testy, pokud existuje vazba alespont pro 1 polozku
        List<CanteenItem> dependentItemsForMeal = canteenItems.stream().filter(i -> i.isDependentWithMain(mealId)).collect(Collectors.toList());
        //Zjistim si vazby
        if (!dependentItemsForMeal.isEmpty()) {
            // Keeps the first relation per main meal, so a relation carried by several items is
            // counted once.
            Collection<Relation> distinctRelations = dependentItemsForMeal
                    .stream()
                    .flatMap(item -> item.getDependentRelations().stream())
                    .collect(Collectors.toMap(Relation::getMainMeal, p -> p, (p, q) -> p))
                    .values();

            Integer totalMainAmount = distinctRelations
                    .stream()
                    .map(Relation::getOrderedRelationCount)
                    .collect(Collectors.summingInt(Integer::intValue));

            Integer countMainMeals = (int) distinctRelations
                    .stream()
                    .filter(r -> r.getOrderedRelationCount() > 0)
                    .count();

            Integer totalDepAmount = dependentItemsForMeal
                    .stream()
                    .map(CanteenItem::getAmount)
                    .collect(Collectors.summingInt(Integer::intValue));

            // findFirst().get() throws NoSuchElementException if mealId is not in the list.
            Integer mealAmount = canteenItems
                    .stream()
                    .filter(ci -> ci.getMealId() == mealId.intValue())
                    .map(CanteenItem::getAmount)
                    .findFirst().get();

            // Example: one main meal with ordered count 2, dependent amounts summing to 1, and
            // this meal's amount 2. Then 2-1 is not at most 0, but there is exactly one main meal
            // and a dependent amount above 0, and 2 equals 2, so the result is true.
            return ((totalMainAmount - totalDepAmount) <= 0 || (countMainMeals == 1 && totalDepAmount > 0)) && totalMainAmount.equals(mealAmount);
        }

        return false;
    }

    /**
     * Nacita relace pro jidlo
     */
    public List<Relation> loadRelations(Integer mealId) {
        // Queries DEPENDENT relations using the scope user's servery, id and category and the
        // list's current date.
        return canteenDao.getMealRelations(mealId, getUser().getVydejna(), getDate(), getUser().getId(), getUser().getKategorie(), BaseCanteenDao.RelationType.DEPENDENT);
    }

    public CanteenUser getUser() {
        return ScopeUtils.getUser();
    }

    public CanteenItem getItem(int index) {
        return getCanteenItems().get(index);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
