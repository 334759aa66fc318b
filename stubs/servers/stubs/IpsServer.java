// Stand-in for the IPS payment system: one account per diner, keyed by the diner's evidence number,
// with a current balance and a blocked amount (available = current - blocked). It starts with no
// accounts; a person or a test opens and funds one with POST /accounts/{evCis} {"castka": 500, "blokace": 50}.
// The canteen (IpsServiceImpl) reads an account (GET /accounts/{evCis}), takes money from it
// (POST /accounts/{evCis}/debit {"castka": n}, refused with 409 above the available balance) and returns
// money to it (POST /accounts/{evCis}/credit {"castka": n}); an unknown account is 404, a non-positive
// amount 400. Every answer about an account is {"zustatekAktualni": .., "zustatekDisponibilni": ..};
// GET /accounts lists all accounts.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * All accounts live in one in-memory map, and handle synchronizes on it, so they last only as long
 * as the process and requests change them one at a time. The path is split on slashes: /accounts
 * gives two parts and /accounts/{evCis}/debit gives four. A POST to /accounts/{evCis} first opens
 * or funds the account and then falls through to answer its state. With a current balance of 500
 * and 50 blocked, a debit of 450 passes and a debit of 451 gets 409.
 */
public class IpsServer {

    private final HttpServer server;
    /** evidence number -> {current balance, blocked amount} */
    private final Map<String, BigDecimal[]> accounts = new LinkedHashMap<>();

    private IpsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/accounts", this::handle);
        server.start();
    }

    /**
     * @param port port to listen on (the port of api.ips.uri)
     */
    public static IpsServer start(int port) throws IOException {
        return new IpsServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        boolean post = "POST".equals(ex.getRequestMethod());
        JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        synchronized (accounts) {
            if (path.length == 2 && !post) {
                Map<String, JsonObject> all = new LinkedHashMap<>();
                for (String key : accounts.keySet()) {
                    all.put(key, state(accounts.get(key)));
                }
                send(ex, 200, new Gson().toJson(all));
                return;
            }
            if (path.length < 3 || path.length > 4) {
                send(ex, 404, "{\"chyba\":\"neznámá adresa\"}");
                return;
            }
            BigDecimal castka = in.has("castka") ? in.get("castka").getAsBigDecimal() : BigDecimal.ZERO;
            if (path.length == 3 && post) {
                // Opens the account when missing and funds it; blokace sets the blocked amount.
                BigDecimal[] account = accounts.computeIfAbsent(path[2], k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                account[0] = account[0].add(castka);
                if (in.has("blokace")) {
                    account[1] = in.get("blokace").getAsBigDecimal();
                }
            }
            BigDecimal[] account = accounts.get(path[2]);
            if (account == null) {
                send(ex, 404, "{\"chyba\":\"účet neexistuje\"}");
                return;
            }
            if (path.length == 4) {
                if (!post || !("debit".equals(path[3]) || "credit".equals(path[3]))) {
                    send(ex, 404, "{\"chyba\":\"neznámá operace\"}");
                    return;
                }
                if (castka.signum() <= 0) {
                    send(ex, 400, "{\"chyba\":\"částka musí být kladná\"}");
                    return;
                }
                if ("debit".equals(path[3])) {
                    if (castka.compareTo(account[0].subtract(account[1])) > 0) {
                        send(ex, 409, "{\"chyba\":\"nedostatek disponibilních prostředků\"}");
                        return;
                    }
                    castka = castka.negate();
                }
                account[0] = account[0].add(castka);
            }
            send(ex, 200, state(account).toString());
        }
    }

    private static JsonObject state(BigDecimal[] account) {
        JsonObject o = new JsonObject();
        o.addProperty("zustatekAktualni", account[0]);
        o.addProperty("zustatekDisponibilni", account[0].subtract(account[1]));
        return o;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
