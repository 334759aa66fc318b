/*
 * Drives the exchange through UserController, signing the fixture diners in one after another.
 * plusBurza and minusBurza set and clear the offer flag on an order, and getBurza takes an offered
 * dish for the signed-in diner. offer reads back order 501, so each test can check what the
 * controller wrote. A take must move a piece from the giver's order into a new web order of the
 * taker, charge the taker and write an audit row. It must change nothing when there is no offer or
 * not enough credit.
 */
package cz.tortalin.zw.icant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.auth.CanteenUser;

import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The exchange (burza) through the controller: diner 1002 offers her lunch 11 of next week
 * (order 501), diner 1001 takes it.
 */
public class BurzaTest extends CanteenTestSupport {

    @Autowired
    private UserController userController;

    private Map<String, Object> offer() {
        return jdbc.queryForMap("SELECT Kusu, Burza, BurzaDatumCas FROM tobjednavky WHERE Objednavka_Id = 501");
    }

    @Test
    public void offerAndWithdraw() {
        signIn("svobodova");
        assertTrue(userController.plusBurza(day(7), "501"));
        // Offering sets the flag and stamps the time of the offer.
        assertEquals(true, offer().get("Burza"));
        assertNotNull(offer().get("BurzaDatumCas"));
        assertTrue(userController.minusBurza(day(7), "501"));
        assertEquals(false, offer().get("Burza"));
    }

    @Test
    public void onlyOwnOrdersAreOffered() {
        signIn("novak");
        // novak does not own order 501, so no offer is made and the flag stays false.
        userController.plusBurza(day(7), "501");
        assertEquals(false, offer().get("Burza"));
    }

    @Test
    public void takeFromBurza() {
        signIn("svobodova");
        assertTrue(userController.plusBurza(day(7), "501"));
        // signIn switches the signed-in diner, so the take below runs as novak.
        CanteenUser novak = signIn("novak");
        assertTrue(userController.getBurza(day(7), "11", "1", "1"));
        // The giver's last piece is gone, the taker has a web order and pays for it.
        assertEquals(0, count("SELECT count(*) FROM tobjednavky WHERE Objednavka_Id = 501 AND Platne >= 0"));
        Map<String, Object> taken = jdbc.queryForMap("SELECT Kusu, KusuC1, ZdrojObj_Id, Vydejna_Id FROM tobjednavky WHERE Stravnik_Id = 1001 AND Chod_Id = 11");
        assertEquals(1, taken.get("Kusu"));
        assertEquals(1, taken.get("KusuC1"));
        assertEquals(3, taken.get("ZdrojObj_Id"));
        assertEquals(400, novak.getZustatekKreditu(), 0.001);
        // One audit row of type 5 for the taker records the take.
        assertEquals(1, count("SELECT count(*) FROM rtr_statistics WHERE stravnik_id = 1001 AND type = 5"));
    }

    @Test
    public void takingOnePieceLeavesTheGiverTheRestOfHerOrder() {
        // Two pieces already on offer, with a note attached to the order.
        jdbc.update("UPDATE tobjednavky SET Kusu = 2, Burza = 1, BurzaDatumCas = NOW() WHERE Objednavka_Id = 501");
        jdbc.update("INSERT INTO tobjextended (Objednavka_Id, propertyKey, propertyValue) VALUES (501, 'orderNote', 'Bez cibule')");
        signIn("novak");
        assertTrue(userController.getBurza(day(7), "11", "1", "1"));
        assertEquals(1, offer().get("Kusu"));
        // One piece is taken and one stays with the giver, and her note stays with her order.
        assertEquals(1, count("SELECT count(*) FROM tobjextended WHERE Objednavka_Id = 501"));
    }

    @Test
    public void takingNeedsAnOfferAndCredit() {
        CanteenUser novak = signIn("novak");
        // Nothing is on offer yet, so the take fails.
        assertFalse(userController.getBurza(day(7), "11", "1", "1"));
        jdbc.update("UPDATE tobjednavky SET Burza = 1, BurzaDatumCas = NOW() WHERE Objednavka_Id = 501");
        // With the offer now made, a credit of 10 is too little to pay, and the take fails again.
        novak.setZustatekKreditu(10);
        assertFalse(userController.getBurza(day(7), "11", "1", "1"));
        assertEquals(1, offer().get("Kusu"));
        // Neither failure touched the giver's order or created an order for novak.
        assertEquals(0, count("SELECT count(*) FROM tobjednavky WHERE Stravnik_Id = 1001 AND Chod_Id = 11"));
    }
}
