/*
 * Drives UserController the way the ordering pages do, for diner 1001 signed in before each test,
 * and reads the effects straight from tobjednavky, tplatby, trating and rtr_statistics through
 * jdbc. The helpers order, row and orders look only at valid rows (Platne >= 0) on the day a week
 * ahead, so a cancelled order stops counting even when its row is kept. Credit is read from the
 * CanteenUser that signIn returned, which the controller updates as it charges or refunds. The one
 * test that changes a global setting restores it in finally, because the setting bean is shared by
 * the whole context.
 */
package cz.tortalin.zw.icant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.auth.CanteenUser;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Ordering through the controller the pages call: make, all-day, reorder, cancel, +1, -1, set
 * count, change of serving place, rating and note, with the credit, time and piece limits they
 * rest on. Diner 1001 has 450 of credit; lunches cost 50 subsidised, 80 beyond one a day.
 */
public class OrderingTest extends CanteenTestSupport {

    @Autowired
    private UserController userController;
    @Autowired
    private CanteenItemList canteenItemList;
    @Autowired
    private CanteenSetting globalSetting;

    private CanteenUser novak;

    @Before
    public void signInDiner() {
        novak = signIn("novak");
    }

    /** Id of the diner's valid order of the meal in a week. */
    private String order(int mealId) {
        // queryForObject throws unless exactly one valid order matches, so this helper also
        // asserts that there is no duplicate order.
        return jdbc.queryForObject("SELECT Objednavka_Id FROM tobjednavky WHERE Stravnik_Id = 1001 AND Chod_Id = ? AND Datum = ? AND Platne >= 0",
                String.class, mealId, day(7));
    }

    private Map<String, Object> row(String orderId) {
        // KusuC1 and KusuC2 split Kusu by price: one subsidised piece at 50 goes to KusuC1, and a
        // further piece at 80 goes to KusuC2.
        return jdbc.queryForMap("SELECT Kusu, KusuC1, KusuC2, Vydejna_Id, ZdrojObj_Id, Platne FROM tobjednavky WHERE Objednavka_Id = ?", orderId);
    }

    private int orders(int mealId) {
        return count("SELECT count(*) FROM tobjednavky WHERE Stravnik_Id = 1001 AND Chod_Id = ? AND Datum = ? AND Platne >= 0", mealId, day(7));
    }

    @Test
    public void makeOrder() {
        // Starting at 450, one subsidised lunch at 50 leaves 400. actualizeZustatekKreditu
        // recomputes the balance from the database and must agree.
        assertEquals(450, novak.getZustatekKreditu(), 0.001);
        assertTrue(userController.makeOrder(day(7), "10"));
        Map<String, Object> row = row(order(10));
        assertEquals(1, row.get("Kusu"));
        assertEquals(1, row.get("KusuC1"));
        // ZdrojObj_Id records the order's source; an order made through makeOrder stores 3.
        assertEquals(3, row.get("ZdrojObj_Id"));
        assertEquals(400, novak.getZustatekKreditu(), 0.001);
        assertEquals(400, userController.actualizeZustatekKreditu(novak), 0.001);
        // Each order made also logs one statistics row of type 1.
        assertEquals(1, count("SELECT count(*) FROM rtr_statistics WHERE stravnik_id = 1001 AND type = 1"));
    }

    @Test
    public void makeAllDayOrderAddsTheOtherMealTypes() {
        // Ordering lunch 10 for the whole day also orders soup 20, but not lunch 11, which is of
        // the same type as lunch 10.
        assertTrue(userController.makeAllDayOrder(day(7), "10"));
        assertEquals(1, orders(10));
        assertEquals(1, orders(20));
        assertEquals(0, orders(11));
    }

    @Test
    public void reorderReplacesTheOrderOfTheSameType() {
        assertTrue(userController.makeOrder(day(7), "10"));
        // The four-argument call with 1 and true replaces the order of lunch 10 with lunch 11
        // instead of adding a second lunch.
        assertTrue(userController.makeOrder(day(7), "11", 1, true));
        assertEquals(0, orders(10));
        assertEquals(1, orders(11));
    }

    @Test
    public void cancelOrder() {
        assertTrue(userController.makeOrder(day(7), "10"));
        assertTrue(userController.deleteOrder(day(7), order(10)));
        assertEquals(0, orders(10));
        // Cancelling gives back the 50 charged, so the balance returns to 450.
        assertEquals(450, novak.getZustatekKreditu(), 0.001);
    }

    @Test
    public void cancellingAPaidOrderRefundsIt() {
        // A paid soup (source 8) is not charged to the account; cancelling it pays its 10 back.
        jdbc.update("INSERT INTO tobjednavky (Objednavka_Id, Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, ZdrojObj_Id) VALUES (600, 1001, 1, ?, 20, 1, 8)", day(7));
        assertTrue(userController.deleteOrder(day(7), "600"));
        assertEquals(0, orders(20));
        // The refund is a payment row of 10 with ZpusobPlatby_Id 9 and DruhPlatby_Id 1, and the
        // credit rises from 450 to 460.
        assertEquals(1, count("SELECT count(*) FROM tplatby WHERE Stravnik_Id = 1001 AND Castka = 10 AND ZpusobPlatby_Id = 9 AND DruhPlatby_Id = 1"));
        assertEquals(460, novak.getZustatekKreditu(), 0.001);
    }

    @Test
    public void cancelledOrderStaysCancelled() {
        // With validity in use a cancelled order stays as a row of state -1.
        globalSetting.setUsePlatne(2);
        try {
            assertTrue(userController.makeOrder(day(7), "10"));
            String id = order(10);
            assertTrue(userController.deleteOrder(day(7), id));
            // Once the order is cancelled, a further -1 on it is refused.
            assertFalse(userController.minusOrder(day(7), id));
            assertEquals(-1, row(id).get("Platne"));
            assertEquals(450, novak.getZustatekKreditu(), 0.001);
        } finally {
            // Restores the default 0 even when an assertion fails, because the setting is shared
            // across tests.
            globalSetting.setUsePlatne(0);
        }
    }

    @Test
    public void plusAndMinusOnePiece() {
        assertTrue(userController.makeOrder(day(7), "10"));
        String id = order(10);
        // +1 adds a second piece beyond the subsidy: 450 - 50 - 80 = 320.
        assertTrue(userController.plusOrder(day(7), id));
        Map<String, Object> row = row(id);
        assertEquals(2, row.get("Kusu"));
        assertEquals(1, row.get("KusuC1"));
        assertEquals(1, row.get("KusuC2"));
        assertEquals(320, novak.getZustatekKreditu(), 0.001);
        // -1 takes the full-price piece off first, so KusuC2 drops to 0 and KusuC1 keeps its 1.
        assertTrue(userController.minusOrder(day(7), id));
        row = row(id);
        assertEquals(1, row.get("Kusu"));
        assertEquals(0, row.get("KusuC2"));
    }

    @Test
    public void setCount() {
        assertTrue(userController.makeOrder(day(7), "10"));
        String id = order(10);
        // plusMultiOrder sets the count outright rather than adding to it: 3, then 1, and 0
        // removes the order.
        assertTrue(userController.plusMultiOrder(day(7), id, "3"));
        assertEquals(3, row(id).get("Kusu"));
        assertTrue(userController.plusMultiOrder(day(7), id, "1"));
        assertEquals(1, row(id).get("Kusu"));
        assertTrue(userController.plusMultiOrder(day(7), id, "0"));
        assertEquals(0, orders(10));
    }

    @Test
    public void orderNeedsCreditUnlessOverdraftIsAllowed() {
        CanteenUser svobodova = signIn("svobodova");
        assertEquals(-50, svobodova.getZustatekKreditu(), 0.001);
        // At -50 with the credit check on, even this lunch is refused and no row is written.
        assertFalse(userController.makeOrder(day(7), "10"));
        assertEquals(0, count("SELECT count(*) FROM tobjednavky WHERE Stravnik_Id = 1002 AND Chod_Id = 10"));
        // Without the credit check the balance may fall to maxKredit below zero: her second lunch
        // of the day costs 80, -50 >= 80 - 200; a third piece would not fit (-130 < 80 - 200).
        svobodova.setKontrolovatKredit(false);
        svobodova.setMaxKredit(-200);
        assertTrue(userController.makeOrder(day(7), "10"));
        assertEquals(-130, svobodova.getZustatekKreditu(), 0.001);
        assertFalse(userController.plusOrder(day(7), jdbc.queryForObject(
                "SELECT Objednavka_Id FROM tobjednavky WHERE Stravnik_Id = 1002 AND Chod_Id = 10", String.class)));
    }

    @Test
    public void ordersAndCancellationsEndAtTheDeadline() {
        // A past day is beyond the deadline for every action: ordering, cancelling, +1 and -1.
        assertFalse(userController.makeOrder(day(-1), "10"));
        jdbc.update("INSERT INTO tobjednavky (Objednavka_Id, Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1) VALUES (600, 1001, 1, ?, 10, 1, 1)", day(-1));
        assertFalse(userController.deleteOrder(day(-1), "600"));
        assertFalse(userController.plusOrder(day(-1), "600"));
        assertFalse(userController.minusOrder(day(-1), "600"));
        // The order inserted directly still has its single piece, so none of the refused actions
        // touched it.
        assertEquals(1, row("600").get("Kusu"));
    }

    @Test
    public void piecesAreLimited() {
        // The menu's maximum of the meal is taken by diner 1002.
        jdbc.update("UPDATE jidlo SET jidel_max = 1 WHERE cid = 11");
        assertFalse(userController.makeOrder(day(7), "11"));
        // At most maxKusu pieces an order.
        assertTrue(userController.makeOrder(day(7), "10"));
        String id = order(10);
        assertTrue(userController.plusMultiOrder(day(7), id, "3"));
        // Three pieces are the most an order takes here, so +1 is refused and the count stays 3.
        assertFalse(userController.plusOrder(day(7), id));
        assertEquals(3, row(id).get("Kusu"));
        // One piece only where the template is not for several pieces.
        assertTrue(userController.makeOrder(day(7), "20"));
        assertFalse(userController.plusOrder(day(7), order(20)));
    }

    @Test
    public void oneMealOfATypeADayRule() {
        // Rule 1 allows one meal of a type per day, so lunch 11 is refused after lunch 10.
        novak.setSpecialniPravidlo(1);
        assertTrue(userController.makeOrder(day(7), "10"));
        assertFalse(userController.makeOrder(day(7), "11"));
        assertEquals(0, orders(11));
    }

    @Test
    public void changeServingPlace() {
        assertTrue(userController.makeOrder(day(7), "10"));
        String id = order(10);
        // Moving to place 2 rewrites Vydejna_Id of the same order instead of creating a new one.
        assertTrue(userController.changeServery("2", id));
        assertEquals(2, row(id).get("Vydejna_Id"));
        // A place barred for the diner, and one that is not public.
        assertFalse(userController.changeServery("3", id));
        assertFalse(userController.changeServery("4", id));
        // Both refused changes left the order at place 2.
        assertEquals(2, row(id).get("Vydejna_Id"));
    }

    @Test
    public void ratingAndNote() {
        assertTrue(userController.saveRating("500", "4"));
        assertTrue(userController.saveRating("500", "5"));
        // Rating again overwrites, so the one stored rating is the later 5.
        assertEquals(5, count("SELECT rating FROM trating WHERE objednavka_id = 500"));
        String note = "SELECT propertyValue FROM tobjextended WHERE Objednavka_Id = 500 AND propertyKey = 'orderNote'";
        // HTML tags are stripped and the script with its content dropped before the note is
        // stored.
        assertTrue(userController.saveNote("500", "<b>Bez cibule</b><script>alert(1)</script>"));
        assertEquals("Bez cibule", jdbc.queryForObject(note, String.class));
        // A second note replaces the first, and plain text with punctuation and diacritics is kept
        // as given.
        assertTrue(userController.saveNote("500", "Bez cibule, prosím"));
        assertEquals("Bez cibule, prosím", jdbc.queryForObject(note, String.class));
        // A rating that is not a number is refused.
        assertFalse(userController.saveRating("500", "x"));
    }

    @Test
    public void dependentMealKnowsItsMainMeal() {
        assertTrue(userController.makeOrder(day(7), "10"));
        // Soup 20 is added on the same day as the ordered lunch 10. Its single relation names
        // lunch 10 as the main meal, made automatically, with one ordered relation.
        canteenItemList.addItem(0, 20, day(7));
        List<Relation> relations = canteenItemList.loadRelations(20);
        assertEquals(1, relations.size());
        assertEquals(10, relations.get(0).getMainMeal());
        assertTrue(relations.get(0).isAuto());
        assertEquals(1, relations.get(0).getOrderedRelationCount());
    }
}
