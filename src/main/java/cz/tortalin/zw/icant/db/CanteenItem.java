/*
 * Holds one meal offered on one day to one user: its order state, amounts, time limits and the
 * flags that decide how its row and button are shown. The setup methods each overwrite a group of
 * display fields, so the last one called wins for the fields it sets. Deadline and serving-time
 * checks read orderLimit, so setOrderLimit must run before them; it also builds burzaLimit. The
 * relation checks stream over dependentRelations, which stays null until setDependentRelations is
 * called, so they throw NullPointerException if called before it.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.zware.universalrouter.utility.DateFunction;

import java.io.Serializable;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import universalrouter.comm.OrderLimit;

public class CanteenItem implements Serializable {

    /**
     * Řádky podle barvy
     */
    public enum ItemColor {
        /**
         * Each constant's string is what the setup methods store in btColor, so the item keeps a
         * plain string rather than the enum.
         */
        UNKNOWN("unknown"),
        ENABLED("enabled"),
        DISABLED("disabled"),
        ORDERED("ordered"),
        ;
        private String value;

        ItemColor(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Důvod stavu tlačítka
     */
    public enum ItemReason {
        /**
         * The codes are stored as ints in btReason by the setup methods, and isSomeReason compares
         * btReason against them.
         */
        NONE(0),
        NOT_ENOUGH_MONEY(1),
        COUNT_LIMIT_EXCEEDED(2),
        ORDERED(3),
        FORBIDDEN(5),
        REORDER(7),
        ;

        private Integer value;

        ItemReason(Integer reasonId) {
            this.value = reasonId;
        }
    }

    /**
     * Příkazy tlačítka
     */
    public enum ItemCommands {
        /**
         * Each constant's string is stored in btCommand by init and the setup methods.
         */
        NONE("none"),
        MAKE("make"),
        DELETE("delete"),
        REORDER("reorder"),
        MAKE_ALL_DAY("makeallday");
        private String value;

        ItemCommands(String name) {
            this.value = name;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * Objednáno
     */
    private boolean ordered = false;

    /**
     * Id záznamu v db
     */
    private int itemId = -1;
    /**
     * Id jídla
     */
    private final Integer mealId;
    /**
     * Datum objednáni
     */
    private final Date date;

    /**
     * Both start at 0 rather than null, because CanteenItemList unboxes amounts while summing them
     * and a null would throw.
     */
    private Integer amount = 0;
    private Integer amountIssued = 0;

    /**
     * Časový limit
     */
    private CanteenLimit orderLimit;
    /**
     * Změna výdejny limit
     */
    private CanteenLimit reorderLimit;
    /**
     * Burza limit
     */
    private OrderLimit burzaLimit;

    /**
     * btColor starts as "unknown", which matches ItemColor.UNKNOWN, and btReason starts at 0,
     * which matches ItemReason.NONE. btCommand stays empty until init or a setup method sets it.
     */
    private String btCommand = "";
    private String btText = "";
    private String btColor = "unknown";
    private boolean printMore = false;
    private boolean printMorePlus = true;
    private boolean printBurza = false;
    private boolean printChangeServery = false;
    private boolean printButton = false;
    private int btReason;
    private String warningText = "";
    /**
     * Maps servery id, as a string, to servery name; adding the same id again replaces the name.
     */
    private Map<String, String> allowedServeries = new HashMap<>();
    private List<Relation> dependentRelations;
    private Double price;
    private Integer totalOrderedAmount;
    private Integer userRating;

    public CanteenItem(Integer mealId, Date date) {
        this.mealId = mealId;
        this.date = date;
    }

    /**
     * Základní nastavení příznaků SPEC
     */
    public void init(CanteenUser user) {
        // Users with either flag get the whole-day order command, all others get the single order
        // command. setDefaultNotOrderedSetup does not touch btCommand, so the command chosen here
        // is the one left for items that are not ordered.
        if(user.isSpecCelyDen() || user.isSpecJenDvaDruhy()) {
            setBtCommand(ItemCommands.MAKE_ALL_DAY.getValue());
        } else {
            setBtCommand(ItemCommands.MAKE.getValue());
        }
    }

    public List<Relation> getDependentRelations() {
        return dependentRelations;
    }

    public void setDependentRelations(List<Relation> dependentRelations) {
        this.dependentRelations = dependentRelations;
    }

    /**
     * Nastaví povolené výdejny pro položku (checkuju čas objednání)
     */
    public void addAllowedServery(Date date, Time makeOrderTo, Time cancelTo, Long serveryId, String serveryName, boolean weekends) {
        // A throwaway limit with zero counts carries only the two times. The servery is added only
        // if the time check for the given date has not run out, so a servery past its deadline is
        // left out of the map.
        OrderLimit limit = new OrderLimit(0, 0, makeOrderTo, cancelTo, false, false);
        if (!limit.isLimitTimeOrderExceeded(date, weekends)) {
            allowedServeries.put(serveryId.toString(), serveryName);
        }
    }

    /**
     * Objednávka - poslední čas pro objednání (d.m.yyyy hh:mm)
     *
     * @return
     */
    public String getLastTimeOrderAbsoluteAsString(boolean weekends) {
        // The absolute form takes no weekends flag, so weekends only changes the result when the
        // limit is relative.
        if (orderLimit.isAbsoluteLimitObjednat()) {
            return DateFunction.getLastTimeOrderAbsoluteAsString(orderLimit.getDaysObjednat(), orderLimit.getMakeOrderTimeTo(), date);
        }
        return DateFunction.getLastTimeOrderAsString(orderLimit.getDaysObjednat(), orderLimit.getMakeOrderTimeTo(), date, weekends);
    }

    /**
     * Same choice as the order deadline, but it uses the cancel days and cancel time.
     */
    public String getLastTimeCancelAbsoluteAsString(boolean weekends) {
        if (orderLimit.isAbsoluteLimitZrusit()) {
            return DateFunction.getLastTimeOrderAbsoluteAsString(orderLimit.getDaysZrusit(), orderLimit.getCancelTimeTo(), date);
        }
        return DateFunction.getLastTimeOrderAsString(orderLimit.getDaysZrusit(), orderLimit.getCancelTimeTo(), date, weekends);
    }

    /**
     * Vrátí součet všech objednaných relačních jídel
     *
     * @return
     */
    public Integer sumAllRelationMainMeals() {
        // Adds up the ordered counts of every relation that names this item as its dependent meal.
        // For example, counts 1 and 2 give 3, and no matching relation gives 0.
        return dependentRelations
                .stream()
                .filter(relation -> relation.getDependentMeal() == mealId.intValue())
                .map(r -> r.getOrderedRelationCount())
                .collect(Collectors.summingInt(Integer::intValue));
    }

    /**
     * True as soon as one relation names this item's meal as its dependent meal.
     */
    public boolean isDependentMeal() {
        return dependentRelations
                .stream()
                .filter(relation -> relation.getDependentMeal() == mealId.intValue())
                .count() > 0;
    }

    /**
     * Jestli existuje vazba (mealId = mainMeal)
     *
     * @param mealId
     * @return
     */
    public boolean isDependentWithMain(Integer mealId) {
        // The parameter hides the field, so the relations are matched against the given main meal
        // and not against this item's own meal.
        return dependentRelations
                .stream()
                .filter(relation -> relation.getMainMeal() == mealId.intValue())
                .findAny()
                .isPresent();
    }

    /**
     * Jestli má položka jiný důvod než zakázáno nebo objednáno
     */
    public boolean isSomeReason() {
        // True for every other code, including NONE and REORDER, so a new item with btReason 0
        // answers true.
        return (btReason != ItemReason.FORBIDDEN.value && btReason != ItemReason.ORDERED.value);
    }

    public boolean isVydejTimeExceeded() {
        // Takes the item's calendar day and puts the serving end time on it. For example, with a
        // serving end of 14:30, this returns true once the current time passes 14:30:00 on the
        // item's day. Milliseconds are kept from date.
        Calendar limitCal = Calendar.getInstance();
        limitCal.setTime(orderLimit.getVydejDo());
        Calendar vydejCal = Calendar.getInstance();
        vydejCal.setTime(date);
        vydejCal.set(Calendar.HOUR_OF_DAY, limitCal.get(Calendar.HOUR_OF_DAY));
        vydejCal.set(Calendar.MINUTE, limitCal.get(Calendar.MINUTE));
        vydejCal.set(Calendar.SECOND, limitCal.get(Calendar.SECOND));
        return vydejCal.before(Calendar.getInstance());
    }

    /**
     * Jestli je zakázáno relační jídlo z důvodu nedostatku hlavniho jidla
     *
     * @return
     */
    public boolean isDependentMealForbidden() {
        // A dependent meal is forbidden when none of its main meals has any ordered count, because
        // the sum is then 0.
        return isDependentMeal() && sumAllRelationMainMeals() == 0;
    }

    /**
     * Leaves btCommand unchanged, so the command set by init stays.
     */
    public void setDefaultNotOrderedSetup() {
        setBtColor(ItemColor.ENABLED.value);
        setBtReason(ItemReason.NONE.value);
        setPrintButton(false);
        setPrintMore(false);
        setPrintBurza(false);
        setPrintChangeServery(false);
        setWarningText("");
        setOrdered(false);
    }

    /**
     * An ordered item offers DELETE and shows the "more" and servery-change controls.
     */
    public void setDefaultOrderedSetup() {
        setBtColor(ItemColor.ORDERED.value);
        setBtReason(ItemReason.ORDERED.value);
        setPrintButton(false);
        setPrintMore(true);
        setPrintBurza(false);
        setPrintChangeServery(true);
        setWarningText("");
        setBtCommand(ItemCommands.DELETE.value);
        setOrdered(true);
    }

    /**
     * Leaves warningText and the ordered flag as they were.
     */
    public void setForbiddenSetup() {
        setBtColor(ItemColor.DISABLED.value);
        setBtReason(ItemReason.FORBIDDEN.value);
        setBtCommand(ItemCommands.NONE.getValue());
        setPrintButton(true);
        setPrintMore(false);
        setPrintBurza(false);
        setPrintChangeServery(false);
    }

    /**
     * Leaves printChangeServery and the ordered flag as they were.
     */
    public void setReorderSetup() {
        setBtColor(ItemColor.ENABLED.value);
        setBtReason(ItemReason.REORDER.value);
        setBtCommand(ItemCommands.REORDER.value);
        disablePrintMarketMore();
        setWarningText("");
    }

    public void disablePrintMarketMore() {
        setPrintButton(false);
        setPrintMore(false);
        setPrintBurza(false);
    }

    public String getBtCommand() {
        return btCommand;
    }

    public void setBtCommand(String btCommand) {
        this.btCommand = btCommand;
    }

    public CanteenLimit getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(CanteenLimit orderLimit) {
        this.orderLimit = orderLimit;
        // The exchange limit uses the exchange end time as both its order and cancel time. A null
        // argument keeps the previous burzaLimit. getBurzaDo must not be null here.
        if (orderLimit != null) {
            setBurzaLimit(new OrderLimit(0, 0, new Time(orderLimit.getBurzaDo().getTime()), new Time(orderLimit.getBurzaDo().getTime()), false, false));
        }
    }

    public CanteenLimit getReorderLimit() {
        return reorderLimit;
    }

    public void setReorderLimit(CanteenLimit reorderLimit) {
        this.reorderLimit = reorderLimit;
    }

    public OrderLimit getBurzaLimit() {
        return burzaLimit;
    }

    public void setBurzaLimit(OrderLimit burzaLimit) {
        this.burzaLimit = burzaLimit;
    }

    public String getBtText() {
        return btText;
    }

    public void setBtText(String btText) {
        this.btText = btText;
    }

    public boolean isPrintMore() {
        return printMore;
    }

    public void setPrintMore(boolean printMore) {
        this.printMore = printMore;
    }

    public boolean isPrintBurza() {
        return printBurza;
    }

    public void setPrintBurza(boolean printBurza) {
        this.printBurza = printBurza;
    }

    public boolean isPrintButton() {
        return printButton;
    }

    public void setPrintButton(boolean printButton) {
        this.printButton = printButton;
    }

    public String getBtColor() {
        return btColor;
    }

    public void setBtColor(String btColor) {
        this.btColor = btColor;
    }

    public int getBtReason() {
        return btReason;
    }

    public void setBtReason(int btReason) {
        this.btReason = btReason;
    }

    public String getWarningText() {
        return warningText;
    }

    public void setWarningText(String warningText) {
        this.warningText = warningText;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public boolean isPrintChangeServery() {
        return printChangeServery;
    }

    public void setPrintChangeServery(boolean printChangeServery) {
        this.printChangeServery = printChangeServery;
    }

    /**
     * Returns the live map, so changes made by callers change this item.
     */
    public Map<String, String> getAllowedServeries() {
        return allowedServeries;
    }

    public void setAllowedServeries(Map<String, String> allowedServeries) {
        this.allowedServeries = allowedServeries;
    }

    public Date getDate() {
        return date;
    }

    public String getFormattedDate() {
        return UserControllerImpl.FORMATTER.get().format(date);
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getAmountIssued() {
        return amountIssued;
    }

    public void setAmountIssued(Integer amountIssued) {
        this.amountIssued = amountIssued;
    }

    public Integer getTotalOrderedAmount() {
        return totalOrderedAmount;
    }

    public void setTotalOrderedAmount(Integer totalOrderedAmount) {
        this.totalOrderedAmount = totalOrderedAmount;
    }

    /**
     * Unboxes mealId, so a null meal id throws NullPointerException here.
     */
    public int getMealId() {
        return mealId;
    }

    /**
     * Starts true, unlike the other print flags, and none of the setup methods change it.
     */
    public boolean isPrintMorePlus() {
        return printMorePlus;
    }

    public void setPrintMorePlus(boolean printMorePlus) {
        this.printMorePlus = printMorePlus;
    }
}
