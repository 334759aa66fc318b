/*
 * Runs IpsController's actions for diner 1002 against an IpsServer started on the port of the
 * configured api.ips.uri, so the controller's real HTTP calls reach it. The actions read the
 * amount from PaymentModel and the signed-in CanteenUser, so both must be set before each call.
 * Every outcome is posted as a faces message, and the tests compare the collected summaries in
 * order. saveInkasoAction writes to the database, and a later sign-in reads the values back.
 */
package cz.tortalin.zw.icant.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.TestFacesContext;
import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.IpsController;
import cz.tortalin.zw.icant.db.PaymentModel;
import cz.tortalin.zw.icant.db.UserController;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import stubs.IpsServer;

/**
 * The IPS actions of the payments page through ipsController against the IPS stand-in, for diner
 * 1002 (evidence number E2) of the fixture, whose credit is -50 (one lunch ordered, nothing paid).
 */
public class IpsServiceTest extends CanteenTestSupport {

    @Autowired
    private IpsController ipsController;
    @Autowired
    private PaymentModel paymentModel;
    @Autowired
    private UserController userController;
    @Value("${api.ips.uri}")
    private String ipsUri;

    private IpsServer ips;
    private TestFacesContext faces;

    @Before
    public void start() throws Exception {
        // Only the port is taken from the configured URI, so the server listens exactly where the
        // controller will call.
        ips = IpsServer.start(URI.create(ipsUri).getPort());
        faces = TestFacesContext.install();
    }

    @After
    public void stop() {
        faces.release();
        ips.stop();
    }

    @Test
    public void transfersBetweenPaymentSystemAndCredit() {
        CanteenUser user = signIn("svobodova");
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Seeds account E2 on the server with 500 in total and 100 blocked, leaving 400 available.
        new RestTemplate().postForObject(ipsUri + "/accounts/E2", new HttpEntity<>("{\"castka\": 500, \"blokace\": 100}", headers), String.class);

        ipsController.getAccountInfoAction(null);
        paymentModel.setAmount(100);
        // 100 goes through, raising the credit from -50 to 50 and the available amount to 300.
        ipsController.transferMoneyAction(null);
        paymentModel.setAmount(350);
        // 350 exceeds the 300 still available, so the transfer fails and the credit stays 50.
        ipsController.transferMoneyAction(null);
        assertEquals(50, userController.actualizeZustatekKreditu(user), 0.001);
        ipsController.getAccountInfoAction(null);
        // clearAccountAction sends the positive credit of 50 back, which brings the account to 450
        // and the credit to 0.
        ipsController.clearAccountAction(null);
        ipsController.getAccountInfoAction(null);

        assertEquals(0, userController.actualizeZustatekKreditu(user), 0.001);
        // The first reading prints the seeded amounts as whole numbers; later readings print
        // doubles such as 400.0.
        assertEquals(Arrays.asList(
                "Stav účtu - aktuální zůstatek: 500Kč, disponibilní zůstatek: 400Kč",
                "Bylo převedeno 100.0Kč z platebního systému. ",
                "Nepodařilo se převést peníze z platebního systému",
                "Stav účtu - aktuální zůstatek: 400.0Kč, disponibilní zůstatek: 300.0Kč",
                "Bylo vráceno 50.0Kč do platebního systému. ",
                "Stav účtu - aktuální zůstatek: 450.0Kč, disponibilní zůstatek: 350.0Kč"), faces.getSummaries());
    }

    @Test
    public void savesInkasoForTheNextSignIn() {
        CanteenUser user = signIn("svobodova");
        user.setInkaso(true);
        user.setInkasoMin(new BigDecimal("200.00"));
        user.setInkasoMax(new BigDecimal("800.00"));
        // Valid limits, with the minimum below the maximum, are saved without any faces message.
        ipsController.saveInkasoAction(null);

        CanteenUser again = signIn("svobodova");
        assertTrue(again.isInkaso());
        assertEquals(new BigDecimal("200.00"), again.getInkasoMin());
        assertEquals(new BigDecimal("800.00"), again.getInkasoMax());

        again.setInkaso(false);
        // Turning inkaso off is stored as well, as the next sign-in shows.
        ipsController.saveInkasoAction(null);
        assertFalse(signIn("svobodova").isInkaso());
        assertEquals(Collections.emptyList(), faces.getSummaries());
    }

    @Test
    public void keepsInkasoLimitsThatFailACheckUnsaved() {
        CanteenUser user = signIn("svobodova");
        user.setInkaso(true);
        user.setInkasoMin(new BigDecimal("600.00"));
        user.setInkasoMax(new BigDecimal("200.00"));
        // A minimum above the maximum is refused with a message and nothing is stored: a new
        // sign-in has inkaso off and no maximum.
        ipsController.saveInkasoAction(null);

        assertEquals(Arrays.asList("Maximální částka nesmí být menší, než minimální."), faces.getSummaries());
        CanteenUser again = signIn("svobodova");
        assertFalse(again.isInkaso());
        assertNull(again.getInkasoMax());
    }
}
