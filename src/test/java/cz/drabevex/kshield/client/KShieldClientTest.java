/*
 * Starts a JDK HttpServer on a free loopback port that answers the user-by-IP path, then points a
 * KShieldClient at it. The tests cover four outcomes: a known user, no user, an answer naming a
 * different address, and a refused key. The handler picks its answer first from the key in the
 * query and then from the address at the end of the path.
 */
package cz.drabevex.kshield.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs KShieldClient against an in-test server answering as the KeyShield SSO server.
 */
public class KShieldClientTest {

    private static final String KEY = "secret";

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and the real port is read back into url after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json/userByIP/", this::answer);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String ip = exchange.getRequestURI().getPath().substring("/json/userByIP/".length());
        String query = exchange.getRequestURI().getQuery();
        String body;
        int status = 200;
        // Any query without key=secret gets 403 with an empty body, before the address is looked
        // at.
        if (query == null || !query.contains("key=" + KEY)) {
            status = 403;
            body = "";
        } else if ("10.0.0.1".equals(ip)) {
            body = "{\"userID\":\"u1\",\"authType\":\"AGENT\",\"ipAddress\":\"10.0.0.1\","
                    + "\"attributes\":{\"x-guid\":\"g1\",\"cn\":\"novak\"}}";
        } else if ("10.0.0.3".equals(ip)) {
            // The answer names a different ipAddress than the one asked for, which the client is
            // expected to refuse.
            body = "{\"userID\":\"u3\",\"authType\":\"AGENT\",\"ipAddress\":\"10.0.0.99\"}";
        } else {
            // Any other address gets an answer with only ipAddress and no userID, which the client
            // reports as null.
            body = "{\"ipAddress\":\"" + ip + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // For HttpServer, -1 means no body follows, while 0 would mean a chunked body of any
        // length. The empty 403 body therefore sends -1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void knownUserIsReturned() throws KShieldClientException {
        // The username is expected to come from the cn attribute of the answer.
        UserInfo user = new KShieldClient(url, KEY, null, "cn").getUserByIP("10.0.0.1", "cn");
        assertEquals("u1", user.getUserID());
        assertEquals("novak", user.getUsername());
    }

    @Test
    public void noUserGivesNull() throws KShieldClientException {
        assertNull(new KShieldClient(url, KEY, null).getUserByIP("10.0.0.2"));
    }

    @Test(expected = KShieldInvalidRemoteIpException.class)
    public void answerForAnotherIpIsRefused() throws KShieldClientException {
        new KShieldClient(url, KEY, null).getUserByIP("10.0.0.3");
    }

    @Test(expected = KShieldInvalidApiKeyException.class)
    public void refusedKeyIsReported() throws KShieldClientException {
        new KShieldClient(url, "wrong", null).getUserByIP("10.0.0.1");
    }
}
