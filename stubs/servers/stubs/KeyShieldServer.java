// Stand-in for the KeyShield SSO server: it knows who is signed in at which workstation from its own
// table of sessions (a properties file, stubs/keyshield/users.properties: address = login name) and
// answers GET /json/userByIP/<ip>?key=..&attributes=x-guid,cn with the session at that address:
// {"userID": login, "authType": "AGENT", "ipAddress": the session's address, "attributes": {the asked
// ones it has: x-guid, cn = login}}, or {"ipAddress": ip} when nobody is signed in there; a wrong key
// (when it has one) is 403. Addresses are compared as addresses (::1 is 0:0:0:0:0:0:0:1), and the
// answer names the session's address as the table writes it.
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * userByIp parses the query and checks the key first. session then compares the address from the
 * path with each table key through InetAddress.getByName. The x-guid attribute is a name-based
 * UUID of the login, so it is always the same for the same login, also across restarts. When built
 * from a file, the table is read once in start and is not read again while the server runs.
 */
public class KeyShieldServer {

    private static final String USER_BY_IP = "/json/userByIP/";

    private final HttpServer server;
    /** address as written in the table -> login name */
    private final Properties sessions;
    private final String apiKey;

    private KeyShieldServer(int port, Properties sessions, String apiKey) throws IOException {
        this.sessions = sessions;
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(USER_BY_IP, this::userByIp);
        server.start();
    }

    /**
     * @param port port to listen on (the port of ksso.url)
     * @param sessions address = login name of the user signed in there
     * @param apiKey the key clients must send (ksso.apiKey); none when empty
     */
    public static KeyShieldServer start(int port, Properties sessions, String apiKey) throws IOException {
        return new KeyShieldServer(port, sessions, apiKey);
    }

    public static KeyShieldServer start(int port, File sessions, String apiKey) throws IOException {
        Properties table = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(sessions), StandardCharsets.UTF_8)) {
            table.load(reader);
        }
        return start(port, table, apiKey);
    }

    public void stop() {
        server.stop(0);
    }

    private void userByIp(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        if (apiKey != null && !apiKey.isEmpty() && !apiKey.equals(query.get("key"))) {
            send(ex, 403, "");
            return;
        }
        String ip = ex.getRequestURI().getPath().substring(USER_BY_IP.length());
        JsonObject answer = new JsonObject();
        String address = session(ip);
        if (address == null) {
            answer.addProperty("ipAddress", ip);
        } else {
            String login = sessions.getProperty(address);
            answer.addProperty("userID", login);
            answer.addProperty("authType", "AGENT");
            answer.addProperty("ipAddress", address);
            JsonObject attributes = new JsonObject();
            for (String name : query.getOrDefault("attributes", "").split(",")) {
                if ("x-guid".equals(name)) {
                    attributes.addProperty(name, UUID.nameUUIDFromBytes(login.getBytes(StandardCharsets.UTF_8)).toString());
                } else if ("cn".equals(name)) {
                    attributes.addProperty(name, login);
                }
            }
            answer.add("attributes", attributes);
        }
        send(ex, 200, answer.toString());
    }

    /** The table's spelling of the address the IP names, or null when nobody is signed in there. */
    private String session(String ip) {
        try {
            InetAddress asked = InetAddress.getByName(ip);
            for (String address : sessions.stringPropertyNames()) {
                if (InetAddress.getByName(address).equals(asked)) {
                    return address;
                }
            }
        } catch (IOException e) {
            // not an address: nobody is signed in there
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
