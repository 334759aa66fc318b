/*
 * Checks the subsidised-price logic. DonationFunction.rewritePrices splits each of the day's
 * orders into subsidised pieces (KusuC1) and full-price pieces (KusuC2); the price, balance and
 * monthly-consumption queries then charge by that split. Orders are written straight into
 * tobjednavky for CURDATE(), so rewritePrices has to run before any price that depends on the
 * split is read. useDonation is a shared global setting, so it is kept before each test and
 * restored after it.
 */
package cz.tortalin.zw.icant.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.CanteenDao;
import cz.tortalin.zw.icant.db.CanteenService;
import cz.tortalin.zw.icant.db.CanteenSetting;
import cz.tortalin.zw.icant.db.UserController;

import java.time.LocalDate;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subsidised prices: lunches (meals 10, 11) cost 50 for the first piece of the type a day and 80
 * beyond, at most 2 subsidised pieces a day; breakfast (30) is not subsidised. Diner 1001 paid 500
 * and ate a subsidised lunch last month.
 */
public class DonationTest extends CanteenTestSupport {

    @Autowired
    private DonationFunction donationFunction;
    @Autowired
    private CanteenDao canteenDao;
    @Autowired
    private CanteenService canteenService;
    @Autowired
    private CanteenSetting globalSetting;
    @Autowired
    private UserController userController;

    /**
     * Today at midnight as a java.sql.Date, the same day that CURDATE() writes into the rows.
     */
    private final Date today = java.sql.Date.valueOf(LocalDate.now());
    private CanteenUser novak;
    private boolean useDonation;

    @Before
    public void signInDiner() {
        novak = signIn("novak");
        useDonation = globalSetting.isUseDonation();
    }

    @After
    public void restoreSetting() {
        globalSetting.setUseDonation(useDonation);
    }

    private void orderToday(int mealId, int pieces) {
        // Leaves KusuC1 and KusuC2 at their defaults for rewritePrices to fill in.
        jdbc.update("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu) VALUES (1001, 1, CURDATE(), ?, ?)", mealId, pieces);
    }

    /**
     * Reads an order's split as "subsidised+full", e.g. "1+1".
     */
    private String split(int mealId) {
        return jdbc.queryForObject("SELECT CONCAT(KusuC1, '+', KusuC2) FROM tobjednavky WHERE Stravnik_Id = 1001 AND Datum = CURDATE() AND Chod_Id = ?",
                String.class, mealId);
    }

    @Test
    public void rewritePricesSplitsTheDayIntoSubsidisedPieces() {
        orderToday(10, 2);
        orderToday(11, 1);
        orderToday(30, 1);
        // Lunch 10 takes the day's subsidised lunch with its first piece. Its second piece and
        // lunch 11 go to full price, and breakfast 30 has no subsidy, so it splits 0+1.
        assertTrue(donationFunction.rewritePrices(1001, today));
        assertEquals("1+1", split(10));
        assertEquals("0+1", split(11));
        assertEquals("0+1", split(30));
    }

    @Test
    public void dayLimitCapsSubsidisedPiecesToo() {
        // With the price list's piece bound removed, only the day limit of 2 applies: both pieces
        // of lunch 10 are subsidised and lunch 11 pays full price.
        jdbc.update("UPDATE tcenik SET PocetKusuDo = NULL");
        orderToday(10, 2);
        orderToday(11, 1);
        assertTrue(donationFunction.rewritePrices(1001, today));
        assertEquals("2+0", split(10));
        assertEquals("0+1", split(11));
    }

    @Test
    public void priceOfANewPiece() {
        // Price of one new piece: 50 while no lunch is ordered today, 80 once one is.
        assertEquals(50, canteenDao.getCenaChodu(novak, today, 10, 1), 0.001);
        orderToday(10, 1);
        assertEquals(80, canteenDao.getCenaChodu(novak, today, 11, 1), 0.001);
        // A diner who may not cancel has the piece already counted.
        novak.setSpecialniPravidlo(9);
        assertEquals(50, canteenDao.getCenaChodu(novak, today, 11, 1), 0.001);
    }

    @Test
    public void priceOfAnOrder() {
        orderToday(10, 2);
        donationFunction.rewritePrices(1001, today);
        int id = jdbc.queryForObject("SELECT Objednavka_Id FROM tobjednavky WHERE Stravnik_Id = 1001 AND Datum = CURDATE()", Integer.class);
        // Two pieces split 1+1 cost 50 + 80 = 130, whether summed by order id or by day. One more
        // lunch that day would cost 80.
        assertEquals(130, userController.getMealSumPriceByOrder(day(0), id), 0.001);
        assertEquals(130, userController.getMealSumPrice(day(0), 1), 0.001);
        assertEquals(Double.valueOf(80), userController.getMealPrice(day(0), 11));
    }

    @Test
    public void balanceWithAndWithoutDonation() {
        orderToday(10, 2);
        donationFunction.rewritePrices(1001, today);
        // His closing balance of 100, and a later one of another diner's that is not his.
        jdbc.update("INSERT INTO tuzaverka (Stravnik_Id, DatumUzaverky, ZustatekKontaUz) VALUES (1001, '1999-12-31', 100), (1002, '2000-01-31', 7)");
        // 500 paid, 50 last month; today one piece at 50 and one at 80, or both at 50.
        assertEquals(420, canteenDao.getZustatekKreditu(novak, true), 0.001);
        assertEquals(450, canteenDao.getZustatekKreditu(novak, false), 0.001);
        // The database function GetKonto must give the same two results as the DAO, so both sides
        // have to keep the same rules.
        assertEquals(420, jdbc.queryForObject("SELECT GetKonto(1001, 1)", Double.class), 0.001);
        assertEquals(450, jdbc.queryForObject("SELECT GetKonto(1001, 0)", Double.class), 0.001);
        assertEquals(420, userController.getZustatekKreditu(1001, null, today), 0.001);
        // actualizeZustatekKreditu and getOrdersSum follow useDonation: today's orders sum to 130
        // with it on and 100 with it off.
        globalSetting.setUseDonation(true);
        assertEquals(420, canteenService.actualizeZustatekKreditu(novak), 0.001);
        assertEquals(130, canteenService.getOrdersSum(novak, today, today), 0.001);
        globalSetting.setUseDonation(false);
        assertEquals(450, canteenService.actualizeZustatekKreditu(novak), 0.001);
        assertEquals(100, canteenService.getOrdersSum(novak, today, today), 0.001);
    }

    @Test
    public void monthlyConsumptionCountsOrdersAndBuffet() {
        orderToday(10, 2);
        donationFunction.rewritePrices(1001, today);
        // A buffet payment of -20 with ZpusobPlatby_Id 13 today: monthly consumption is 130 + 20 =
        // 150, and last month's lunch is not counted.
        jdbc.update("INSERT INTO tplatby (Stravnik_Id, Castka, DatumPlatby, ZpusobPlatby_Id, DruhPlatby_Id) VALUES (1001, -20, CURDATE(), 13, 1)");
        assertEquals(150, canteenService.actualizeMesicniSpotreba(novak), 0.001);
        assertEquals(150, novak.getMesicniSpotreba(), 0.001);
    }
}
