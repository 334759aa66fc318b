/*
 * Checks the history page's figures for diner 1001 against the fixture, month by month. The setup
 * signs the diner in and builds the range strings of this month and last month from a calendar.
 * The tests turn those strings into start and end dates with HistoryReportServiceImpl.
 * GlobalCanteenService supplies the history rows, meal counts and canteen details, and
 * UserController supplies the balances of a period.
 */
package cz.tortalin.zw.icant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * History of diner 1001: last month he paid 500 and ate a lunch for 50; the stored balance of last
 * month is 120 (5 of it other items), the stored counts 3 lunches and a breakfast.
 */
public class HistoryTest extends CanteenTestSupport {

    @Autowired
    private GlobalCanteenService globalCanteenService;
    @Autowired
    private UserController userController;

    private String lastMonth;
    private String thisMonth;

    @Before
    public void signInDiner() {
        signIn("novak");
        Calendar calendar = Calendar.getInstance();
        thisMonth = HistoryReportServiceImpl.getCurrentRange(calendar);
        // Moving the calendar one month back before the second call gives last month's range, also
        // across a year boundary.
        calendar.add(Calendar.MONTH, -1);
        lastMonth = HistoryReportServiceImpl.getCurrentRange(calendar);
    }

    @Test
    public void historyOfAMonth() {
        List<HistoryDto> history = globalCanteenService.getHistory(1001, "cs",
                HistoryReportServiceImpl.computeStartDateFromRange(lastMonth), HistoryReportServiceImpl.computeEndDateFromRange(lastMonth));
        assertEquals(2, history.size());
        // The two rows come in no fixed order, so the payment is the one with a positive price and
        // the order is the other.
        HistoryDto payment = history.get(0).getPrice().signum() > 0 ? history.get(0) : history.get(1);
        HistoryDto order = history.get(0) == payment ? history.get(1) : history.get(0);
        // compareTo is used rather than equals, since BigDecimal equals also compares scale and
        // would treat 500 and 500.00 as different.
        assertEquals(0, new BigDecimal(500).compareTo(payment.getPrice()));
        assertTrue(payment.getDescription(), payment.getDescription().contains("Stravné, Bankovním převodem"));
        assertEquals(0, new BigDecimal(-50).compareTo(order.getPrice()));
        assertEquals("Oběd 1 - 1 ks objednáno / 0 ks vydáno; Výdejna: Hlavní; Zdroj: Internet", order.getDescription());
    }

    @Test
    public void periodBalances() {
        // Last month comes from the stored balance: 120 in all, 5 of it other items.
        assertEquals(120, userController.getZustatekObdobi(lastMonth), 0.001);
        assertEquals(5, userController.getOthersSum(lastMonth), 0.001);
        // The running month is the live balance.
        assertEquals(450, userController.getZustatekObdobi(thisMonth), 0.001);
        // Last month's orders add up to the one lunch of 50.
        assertEquals(50, userController.getOrdersSum(HistoryReportServiceImpl.computeStartDateFromRange(lastMonth),
                HistoryReportServiceImpl.computeEndDateFromRange(lastMonth)), 0.001);
        // A period without a stored balance.
        assertEquals(0, userController.getZustatekObdobi("200001"), 0.001);
        // The fixture's last order lies exactly one month before today.
        assertEquals(java.sql.Date.valueOf(LocalDate.now().minusMonths(1)), userController.getLastOrderDate());
    }

    @Test
    public void mealCountsAddUnprocessedOnlineOrders() {
        // An unprocessed online order (Platne 0) of 2 lunches, dated last month.
        jdbc.update("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, Platne) VALUES (1001, 1, CURDATE() - INTERVAL 1 MONTH, 11, 2, 0)");
        PavPoctyObjDto counts = globalCanteenService.getPavPoctyObj(1001, lastMonth);
        // The stored 3 lunches plus the 2 unprocessed ones give 5; the breakfast count is
        // unchanged.
        assertEquals(Integer.valueOf(5), counts.getObedy());
        assertEquals(Integer.valueOf(1), counts.getSnidane());
        assertEquals("Oběd", globalCanteenService.getChodNameBySymbol("O"));
        // A period without stored counts gives null, not zeros.
        assertNull(globalCanteenService.getPavPoctyObj(1001, "200001"));
    }

    @Test
    public void canteenDetails() {
        Jidelna jidelna = globalCanteenService.getInfoOnJidelna();
        assertEquals("Jídelna Test", jidelna.getNazev());
        assertEquals("19-123456", jidelna.getCisloUctu());
    }
}
