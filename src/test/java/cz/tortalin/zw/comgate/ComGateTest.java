/*
 * Drives a top-up through ComGateService, ComGateServer from the stubs package and the
 * ComGateClient controller, then checks credit, payment rows and audit rows in the test database.
 * Before each test, a JDK HttpServer receiver starts on a free port, and ComGateServer starts on
 * the port of the configured gateway URI, posting its notifications to that receiver. The receiver
 * replays each notification into the client through MockMvc. The other two tests call
 * client.paymentStatus directly on rows made through ComGateRepository: one covers a failed credit
 * that is retried, and one covers each kind of refused notification.
 */
package cz.tortalin.zw.comgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.sun.net.httpserver.HttpServer;
import cz.tortalin.zw.icant.auth.CanteenUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.MultiValueMap;

import stubs.ComGateServer;

/**
 * Top-up through the ComGate stand-in: the payment stays unpaid until the stand-in's pay call posts
 * PAID to an in-test receiver that hands it to /payment/status as the DispatcherServlet does.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration({"file:src/main/webapp/WEB-INF/applicationContext.xml", "file:src/main/webapp/WEB-INF/security.xml"})
public class ComGateTest {

    @Autowired
    private ComGateService service;
    @Autowired
    private ComGateClient client;
    @Autowired
    private ComGateRepository repository;
    private JdbcTemplate jdbc;
    // The base URI the application uses for the gateway; its port also decides where ComGateServer
    // listens.
    @Value("${api.comgate.uri.base}")
    private String gatewayUri;

    private ComGateServer gateway;
    private HttpServer receiver;

    @Autowired
    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    @Before
    public void start() throws Exception {
        // A standalone MockMvc holds only the client controller, with no security filters, so a
        // forwarded notification reaches paymentStatus directly.
        MockMvc mvc = MockMvcBuilders.standaloneSetup(client).build();
        receiver = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        receiver.createContext("/payment/status", ex -> {
            MockHttpServletRequestBuilder request = post(ex.getRequestURI().getPath());
            // The form body is split on & and each pair on the first = only, so a value that
            // contains = stays whole. Both sides are URL-decoded as UTF-8 before they become
            // request parameters.
            for (String pair : new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                request.param(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            try {
                // The controller's own status and body are sent back unchanged, so ComGateServer
                // sees exactly what paymentStatus answered.
                MockHttpServletResponse response = mvc.perform(request).andReturn().getResponse();
                byte[] body = response.getContentAsByteArray();
                ex.sendResponseHeaders(response.getStatus(), body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            } catch (Exception e) {
                // Any failure inside MockMvc becomes status 599 with no body, so the exchange is
                // still answered.
                ex.sendResponseHeaders(599, -1);
            }
        });
        receiver.start();
        // The receiver must already be running, because its real port goes into the notification
        // base URL given to ComGateServer.
        gateway = ComGateServer.start(URI.create(gatewayUri).getPort(), "http://localhost:" + receiver.getAddress().getPort());
    }

    @After
    public void stop() {
        // Both are stopped so the next test can start a new ComGateServer on the same configured
        // port and a new receiver.
        gateway.stop();
        receiver.stop(0);
    }

    @Test
    public void topUpIsUnpaidUntilPaidAndCreditedOnce() throws Exception {
        int diner = 9101;
        CanteenUser user = new CanteenUser(diner, 1L);
        user.setEmail("stravnik@example.com");
        BigDecimal before = credit(diner);

        String redirect = service.payWithComgate(user, new BigDecimal("125.50"));

        // The message argument shows the actual redirect when the prefix check fails.
        assertTrue(redirect, redirect.startsWith(gatewayUri + "/payment?id="));
        // The transaction id is everything after id=, so a redirect ending in ?id=AB-12 gives
        // AB-12.
        String transId = redirect.substring(redirect.indexOf("id=") + 3);
        assertTrue(call(redirect, "GET").contains("125.50 CZK"));
        assertEquals(1, count("SELECT COUNT(*) FROM ic_comgate_payment WHERE stravnik_id = ? AND transId = ? AND result IS NULL", diner, transId));
        // compareTo is used rather than equals, so a scale difference such as 125.5 against 125.50
        // does not fail the check.
        assertEquals(0, before.compareTo(credit(diner)));

        // The pay call is what makes ComGateServer post PAID through the receiver, and its reply
        // text carries the client's answer.
        assertTrue(call(gatewayUri + "/stub/pay?transId=" + transId, "POST").contains("HTTP 200 code=0"));
        assertEquals(0, before.add(new BigDecimal("125.50")).compareTo(credit(diner)));
        assertEquals(1, count("SELECT COUNT(*) FROM ic_comgate_payment WHERE transId = ? AND result = 'PAID'", transId));
        // The payment row must carry the amount, the given ZpusobPlatby_Id and DruhPlatby_Id, and
        // a Poznamka that starts with the transaction id.
        assertEquals(1, count("SELECT COUNT(*) FROM tplatby WHERE Stravnik_Id = ? AND ZpusobPlatby_Id = 18 AND DruhPlatby_Id = 1"
                + " AND Castka = 125.50 AND Poznamka LIKE ?", diner, transId + "%"));
        assertEquals(1, count("SELECT COUNT(*) FROM rtr_statistics WHERE stravnik_id = ? AND type = 11 AND message LIKE ?", diner, "%" + transId + "%"));

        // a repeated PAID is answered OK and credits nothing
        assertTrue(call(gatewayUri + "/stub/pay?transId=" + transId, "POST").contains("HTTP 200 code=0"));
        assertEquals(0, before.add(new BigDecimal("125.50")).compareTo(credit(diner)));
    }

    @Test
    public void paymentWhoseCreditFailedIsCreditedWhenTheGatewayRepeatsPaid() {
        int diner = 9103;
        // The request row is made directly, with no gateway. The transaction id set next is the
        // one the notification has to repeat.
        Long refId = repository.createNewRequest(new CanteenUser(diner, 1L), new BigDecimal("40"));
        repository.updatePaymentTransactionId(refId, "REF-RETRY-0001");
        BigDecimal before = credit(diner);

        // Without the ComGate payment method the credit fails.
        jdbc.update("UPDATE tzpusobplatby SET ZpusobPlabtyHotovost = 0 WHERE ZpusobPlatby_Id = 18");
        try {
            // The price argument is 100 times the requested amount, so 4000 for 40, and 5000 for
            // 50 in the last test.
            assertRefused(HttpStatus.INTERNAL_SERVER_ERROR, "1200", client.paymentStatus("test-merchant", true, 4000, "CZK", refId.toString(), null, "REF-RETRY-0001", "test-secret", "PAID", "0", "x"));
        } finally {
            // finally puts 18 back even when the assertion fails, so a failed run does not leave
            // later tests unable to credit.
            jdbc.update("UPDATE tzpusobplatby SET ZpusobPlabtyHotovost = 18 WHERE ZpusobPlatby_Id = 18");
        }
        assertEquals(0, before.compareTo(credit(diner)));
        // The same PAID notification, sent again with the column restored, is accepted and credits
        // the 40 the first one did not. A failed credit therefore leaves the payment open for a
        // repeat.
        assertEquals(HttpStatus.OK, client.paymentStatus("test-merchant", true, 4000, "CZK", refId.toString(), null, "REF-RETRY-0001", "test-secret", "PAID", "0", "x").getStatusCode());
        assertEquals(0, before.add(new BigDecimal("40")).compareTo(credit(diner)));
    }

    @Test
    public void refusedNotificationsCreditNothing() {
        int diner = 9102;
        CanteenUser user = new CanteenUser(diner, 1L);
        Long refId = repository.createNewRequest(user, new BigDecimal("50"));
        repository.updatePaymentTransactionId(refId, "REF-USED-0001");
        String id = refId.toString();

        // Each call changes one argument of an otherwise valid notification. In order: the secret,
        // the merchant, the currency, the reference id, the transaction id, and last a reference
        // id that is not a number.
        assertRefused(HttpStatus.UNAUTHORIZED, "1400", client.paymentStatus("test-merchant", true, 5000, "CZK", id, null, "REF-USED-0001", "wrong", "PAID", "0", "x"));
        assertRefused(HttpStatus.FORBIDDEN, "1301", client.paymentStatus("other", true, 5000, "CZK", id, null, "REF-USED-0001", "test-secret", "PAID", "0", "x"));
        assertRefused(HttpStatus.NOT_ACCEPTABLE, "1310", client.paymentStatus("test-merchant", true, 5000, "EUR", id, null, "REF-USED-0001", "test-secret", "PAID", "0", "x"));
        // refId + 1000000 names a request far past the one just created.
        assertRefused(HttpStatus.BAD_REQUEST, "1004", client.paymentStatus("test-merchant", true, 5000, "CZK", String.valueOf(refId + 1000000), null, "REF-USED-0001", "test-secret", "PAID", "0", "x"));
        assertRefused(HttpStatus.BAD_REQUEST, "1004", client.paymentStatus("test-merchant", true, 5000, "CZK", id, null, "OTHER-TRANS", "test-secret", "PAID", "0", "x"));
        assertRefused(HttpStatus.INTERNAL_SERVER_ERROR, "1200", client.paymentStatus("test-merchant", true, 5000, "CZK", "abc", null, "REF-USED-0001", "test-secret", "PAID", "0", "x"));

        // None of the refusals may write a result to the request row or a payment for the diner.
        assertNull(jdbc.queryForObject("SELECT result FROM ic_comgate_payment WHERE Id = ?", String.class, refId));
        assertEquals(0, count("SELECT COUNT(*) FROM tplatby WHERE Stravnik_Id = ?", diner));
    }

    // Checks both the HTTP status and the first code value of the map body.
    private static void assertRefused(HttpStatus status, String code, ResponseEntity<MultiValueMap> response) {
        assertEquals(status, response.getStatusCode());
        assertEquals(code, response.getBody().getFirst("code"));
    }

    private BigDecimal credit(int diner) {
        // The diner's balance as the database function GetKonto returns it, with 0 as its second
        // argument.
        return jdbc.queryForObject("SELECT GetKonto(?, 0)", BigDecimal.class, diner);
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    // Fails the test on any status other than 200 before the body is read.
    private static String call(String url, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        assertEquals(200, c.getResponseCode());
        return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream. The buffer is never empty, so a return of 0
        // cannot occur, and the loop ends only at the end of the stream.
        for (int n; (n = is.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
