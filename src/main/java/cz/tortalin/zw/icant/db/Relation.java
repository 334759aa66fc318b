/*
 * Immutable pairing of a main meal with a dependent meal, an auto flag, a maximum count and an
 * already-ordered relation count.
 */
package cz.tortalin.zw.icant.db;

public class Relation {
    private final Integer mainMeal;
    private final Integer dependentMeal;
    private boolean auto = false;
    
    private final Integer maxCount;
    private final Integer orderedRelationCount;
    
    /**
     * mainChod, relationChod and count are stored as mainMeal, dependentMeal and maxCount. The
     * boxed fields are unboxed by the int getters.
     */
    public Relation(int mainChod, int relationChod, boolean auto, int count, int orderedRelationCount) {
        mainMeal = mainChod;
        dependentMeal = relationChod;
        this.auto = auto;
        maxCount = count;
        this.orderedRelationCount = orderedRelationCount;
    }

    public int getMainMeal() {
        return mainMeal;
    }

    public int getDependentMeal() {
        return dependentMeal;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isAuto() {
        return auto;
    }

    public int getOrderedRelationCount() {
        return orderedRelationCount;
    }
}
