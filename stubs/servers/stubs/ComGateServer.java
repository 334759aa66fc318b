// Stand-in for the ComGate payment gateway: it registers the payments that ComGateClient.createPayment
// posts (prepareOnly) and keeps them unpaid. Only a person (the button on the payment page) or a test
// (POST /stub/pay?transId=...) pays one; paying posts the PAID notification to the application's
// /payment/status, as the gateway would. Pages: / (all payments), /payment?id=TRANSID (one payment).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class ComGateServer {

    private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final HttpServer server;
    private final String appUrl;
    private final SecureRandom random = new SecureRandom();
    /** transId -> the fields of the payment as created, plus status and the shop's last answer. */
    private final Map<String, Map<String, String>> payments = new LinkedHashMap<>();

    private ComGateServer(int port, String appUrl) throws IOException {
        this.appUrl = appUrl;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/v1.0/create", this::create);
        server.createContext("/payment", this::page);
        server.createContext("/stub/pay", this::pay);
        server.createContext("/", this::index);
        server.start();
    }

    /**
     * @param port   port to listen on (the port of api.comgate.uri.base)
     * @param appUrl address of the application that gets the notifications, e.g. http://localhost:8080
     */
    public static ComGateServer start(int port, String appUrl) throws IOException {
        return new ComGateServer(port, appUrl);
    }

    public void stop() {
        server.stop(0);
    }

    /** Creates a payment: answers code, message, transId and redirect as a form. */
    private void create(HttpExchange ex) throws IOException {
        Map<String, String> in = form(ex);
        Map<String, String> out = new LinkedHashMap<>();
        String price = in.get("price");
        // Any non-empty merchant is accepted and the secret is never checked, unlike the real
        // gateway, which refuses a payment from a shop whose merchant or secret it does not
        // recognise.
        if (!"POST".equals(ex.getRequestMethod()) || isEmpty(in.get("refId")) || isEmpty(in.get("curr"))
                || isEmpty(in.get("label"))) {
            out.put("code", "1400");
            out.put("message", "chybný dotaz");
        } else if (isEmpty(in.get("merchant"))) {
            out.put("code", "1301");
            out.put("message", "neznámý e-shop");
        } else if (price == null || !price.matches("[0-9]{1,9}") || Long.parseLong(price) <= 0) {
            out.put("code", "1309");
            out.put("message", "nesprávná částka");
        } else {
            String transId = newTransId();
            in.put("status", "PENDING");
            synchronized (payments) {
                payments.put(transId, in);
            }
            out.put("code", "0");
            out.put("message", "OK");
            out.put("transId", transId);
            out.put("redirect", "http://" + ex.getRequestHeaders().getFirst("Host") + "/payment?id=" + enc(transId));
        }
        send(ex, 200, FORM, encode(out));
    }

    /** The page a payer is redirected to: the payment and a button that pays it. */
    private void page(HttpExchange ex) throws IOException {
        String transId = form(ex).get("id");
        Map<String, String> p = find(transId);
        if (p == null) {
            send(ex, 404, "text/html; charset=UTF-8", html("Platba nenalezena", "<p>Neznámá platba " + esc(transId) + "</p>"));
            return;
        }
        String body = table(transId, p)
                + ("PAID".equals(p.get("status")) ? "<p>Platba je zaplacena.</p>" : "")
                + "<form method=\"post\" action=\"/stub/pay\"><input type=\"hidden\" name=\"transId\" value=\"" + esc(transId)
                + "\"/><button type=\"submit\">" + ("PAID".equals(p.get("status")) ? "Znovu poslat oznámení PAID" : "Zaplatit")
                + "</button></form><p><a href=\"/\">Všechny platby</a></p>";
        send(ex, 200, "text/html; charset=UTF-8", html("Platba " + transId, body));
    }

    /** Pays the payment and posts the PAID notification to the application (again on each call). */
    private void pay(HttpExchange ex) throws IOException {
        String transId = form(ex).get("transId");
        Map<String, String> p = find(transId);
        if (!"POST".equals(ex.getRequestMethod()) || p == null) {
            send(ex, p == null ? 404 : 405, "text/plain; charset=UTF-8", "unknown payment or not POST");
            return;
        }
        Map<String, String> n = new LinkedHashMap<>();
        synchronized (payments) {
            p.put("status", "PAID");
            for (String key : new String[]{"merchant", "test", "price", "curr", "refId", "email"}) {
                n.put(key, p.get(key));
            }
            n.put("transId", transId);
            n.put("secret", p.get("secret"));
            n.put("status", "PAID");
            n.put("fee", "unknown");
            n.put("label", p.get("label"));
        }
        String answer;
        int status;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(appUrl + "/payment/status").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", FORM);
            try (OutputStream os = c.getOutputStream()) {
                os.write(encode(n).getBytes(StandardCharsets.UTF_8));
            }
            status = c.getResponseCode();
            InputStream is = status < 400 ? c.getInputStream() : c.getErrorStream();
            answer = "HTTP " + status + " " + (is == null ? "" : new String(readAll(is), StandardCharsets.UTF_8));
        } catch (IOException e) {
            status = 502;
            answer = "not delivered: " + e;
        }
        synchronized (payments) {
            p.put("notification", answer);
        }
        String body = table(transId, p) + "<p><a href=\"" + esc(appUrl) + "/\">Zpět do aplikace</a> | <a href=\"/\">Všechny platby</a></p>";
        send(ex, status == 502 ? 502 : 200, "text/html; charset=UTF-8", html("Zaplaceno " + transId, body));
    }

    /** All payments received so far. */
    private void index(HttpExchange ex) throws IOException {
        if (!"/".equals(ex.getRequestURI().getPath())) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found");
            return;
        }
        StringBuilder body = new StringBuilder("<table border=\"1\"><tr><th>transId</th><th>refId</th><th>cena</th>"
                + "<th>e-mail</th><th>stav</th><th>odpověď obchodu</th></tr>");
        synchronized (payments) {
            for (Map.Entry<String, Map<String, String>> e : payments.entrySet()) {
                Map<String, String> p = e.getValue();
                body.append("<tr><td><a href=\"/payment?id=").append(enc(e.getKey())).append("\">").append(esc(e.getKey()))
                        .append("</a></td><td>").append(esc(p.get("refId"))).append("</td><td>").append(money(p))
                        .append("</td><td>").append(esc(p.get("email"))).append("</td><td>").append(esc(p.get("status")))
                        .append("</td><td>").append(esc(p.get("notification"))).append("</td></tr>");
            }
        }
        send(ex, 200, "text/html; charset=UTF-8", html("ComGate - platby", body + "</table>"));
    }

    private Map<String, String> find(String transId) {
        synchronized (payments) {
            return transId == null ? null : payments.get(transId);
        }
    }

    private String newTransId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 14; i++) {
            sb.append(i == 4 || i == 9 ? '-' : ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    private static String table(String transId, Map<String, String> p) {
        return "<table border=\"1\">"
                + "<tr><th>Transakce</th><td>" + esc(transId) + "</td></tr>"
                + "<tr><th>Obchodník</th><td>" + esc(p.get("merchant")) + "</td></tr>"
                + "<tr><th>Položka</th><td>" + esc(p.get("label")) + "</td></tr>"
                + "<tr><th>Cena</th><td>" + money(p) + "</td></tr>"
                + "<tr><th>E-mail</th><td>" + esc(p.get("email")) + "</td></tr>"
                + "<tr><th>refId</th><td>" + esc(p.get("refId")) + "</td></tr>"
                + "<tr><th>Testovací</th><td>" + esc(p.get("test")) + "</td></tr>"
                + "<tr><th>Stav</th><td>" + esc(p.get("status")) + "</td></tr>"
                + "<tr><th>Odpověď obchodu</th><td>" + esc(p.get("notification")) + "</td></tr></table>";
    }

    private static String money(Map<String, String> p) {
        long price = Long.parseLong(p.get("price"));
        return String.format("%d.%02d %s", price / 100, price % 100, esc(p.get("curr")));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** The fields of the query string and of a form body together. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), fields);
        decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), fields);
        return fields;
    }

    private static void decode(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (isEmpty(s)) {
            return;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static String encode(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
