// Stand-in for Sodexo Cafeteria, the benefit system that SodexoClient posts its CAF_IN requests to.
// It takes CAF_IN posts (POST /cafin) with basic authentication, answers CAF_REPLY with a RequestId
// and keeps what it received: the company structure, the users and the points of each user. An
// employee is refused when he is sent without a User block and Cafeteria does not know him, or when
// his employment names a company, building, department or point group it does not know.
// A person's or a test's call of POST /stub/respond?callerId=... posts the CAF_RES of that request
// (a LogItem per company and employee, Info or Error, and one for the request) and a CAF_OUT (the
// point balances of its employees) to the application's /sodexo/cafres and /sodexo/cafout.
// GET /stub/records shows what it keeps.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import cz.tortalin.zw.sodexo.cafin.Building;
import cz.tortalin.zw.sodexo.cafin.CAFIN;
import cz.tortalin.zw.sodexo.cafin.Company;
import cz.tortalin.zw.sodexo.cafin.Department;
import cz.tortalin.zw.sodexo.cafin.DistributionGroup;
import cz.tortalin.zw.sodexo.cafin.EmployeeContainer;
import cz.tortalin.zw.sodexo.cafin.Employment;
import cz.tortalin.zw.sodexo.cafin.ManualPointChange;
import cz.tortalin.zw.sodexo.cafin.OrganizationUnit;
import cz.tortalin.zw.sodexo.cafin.PointGroup;
import cz.tortalin.zw.sodexo.cafin.User;
import cz.tortalin.zw.sodexo.cafout.CAFOUT;
import cz.tortalin.zw.sodexo.cafout.Employee;
import cz.tortalin.zw.sodexo.cafres.CAFRES;
import cz.tortalin.zw.sodexo.cafres.LogItem;
import cz.tortalin.zw.sodexo.reply.CAFREPLY;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class CafeteriaServer {

    private static final String INFO = "Info";
    private static final String ERROR = "Error";

    private final HttpServer server;
    private final String appBaseUrl;
    private final String authorization;

    private long lastRequestId = 1000;
    /** Users, point balances and person numbers by UserExternalId. */
    private final Map<String, User> users = new TreeMap<>();
    private final Map<String, BigInteger> points = new TreeMap<>();
    private final Map<String, String> personNumbers = new TreeMap<>();
    /** The company structure: "kind externalId" (e.g. "Building 1/10") and its name. */
    private final Map<String, String> structure = new TreeMap<>();
    /** Per CallerId: the log of its processing and its employees with their company. */
    private final Map<String, List<LogItem>> logs = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> employees = new LinkedHashMap<>();

    private CafeteriaServer(int port, String appBaseUrl, String user, String password) throws IOException {
        this.appBaseUrl = appBaseUrl;
        this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/cafin", this::cafin);
        server.createContext("/stub/respond", this::respond);
        server.createContext("/stub/records", exchange -> send(exchange, 200, "text/plain", records()));
    }

    /**
     * Starts the stand-in on the port; it takes requests signed in as user/password and posts its
     * responses to the application at appBaseUrl (e.g. http://localhost:8080).
     */
    public static CafeteriaServer start(int port, String appBaseUrl, String user, String password) throws IOException {
        CafeteriaServer cafeteria = new CafeteriaServer(port, appBaseUrl, user, password);
        cafeteria.server.start();
        return cafeteria;
    }

    public void stop() {
        server.stop(0);
    }

    private void cafin(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only");
        } else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "text/plain", "Neplatné přihlašovací údaje");
        } else {
            try {
                CAFIN cafin = (CAFIN) JAXBContext.newInstance(CAFIN.class).createUnmarshaller().unmarshal(exchange.getRequestBody());
                CAFREPLY reply = new CAFREPLY();
                reply.setRequestId(receive(cafin));
                reply.setValue("OK");
                send(exchange, 200, "text/xml", marshal(reply));
            } catch (JAXBException e) {
                send(exchange, 400, "text/plain", "Neplatný CAF_IN: " + e);
            }
        }
    }

    /** Applies the request to what Cafeteria keeps and notes its log; returns its RequestId. */
    private synchronized BigInteger receive(CAFIN cafin) {
        String callerId = cafin.getCallerId();
        List<LogItem> log = new ArrayList<>();
        Map<String, String> requestEmployees = new LinkedHashMap<>();
        for (Company company : cafin.getCompanies()) {
            structure.put("Company " + company.getCompanyExternalId(), company.getCompanyExternalId());
            for (Department department : company.getDepartment()) {
                structure.put("Department " + department.getExternalId(), department.getName());
            }
            for (Building building : company.getBuilding()) {
                structure.put("Building " + building.getExternalId(), building.getName());
                for (DistributionGroup group : building.getDistributionGroup()) {
                    structure.put("DistributionGroup " + group.getExternalId(), group.getName());
                }
            }
            for (PointGroup group : company.getPointGroup()) {
                structure.put("PointGroup " + group.getExternalId(), group.getName());
            }
            for (OrganizationUnit unit : company.getOrganizationUnit()) {
                structure.put("OrganizationUnit " + unit.getExternalId(), unit.getName());
            }
            log.add(logItem(callerId, INFO, "Company", "Struktura společnosti uložena", null, company.getCompanyExternalId()));
        }
        for (EmployeeContainer employee : cafin.getEmployees()) {
            String userId = employee.getUser() != null ? employee.getUser().getExternalId() : employee.getUserExternalId();
            String error = check(employee, userId);
            if (error != null) {
                log.add(logItem(callerId, ERROR, "Employee", error, userId, null));
                continue;
            }
            if (employee.getUser() != null) {
                users.put(userId, employee.getUser());
            }
            for (Employment employment : employee.getEmployment()) {
                requestEmployees.put(userId, employment.getCompanyExternalId());
                if (employment.getPersonNumber() != null) {
                    personNumbers.put(userId, employment.getPersonNumber());
                }
                for (ManualPointChange change : employment.getManualPointChange()) {
                    points.merge(userId, change.getPoints(), BigInteger::add);
                }
            }
            log.add(logItem(callerId, INFO, "Employee", "Zaměstnanec zpracován", userId, null));
        }
        log.add(logItem(callerId, INFO, "Request", "Požadavek zpracován", null, null));
        logs.put(callerId, log);
        employees.put(callerId, requestEmployees);
        return BigInteger.valueOf(++lastRequestId);
    }

    private String check(EmployeeContainer employee, String userId) {
        if (userId == null) {
            return "Chybí UserExternalId";
        }
        if (employee.getUser() == null && !users.containsKey(userId)) {
            return "Uživatel " + userId + " v Cafeterii neexistuje";
        }
        for (Employment employment : employee.getEmployment()) {
            String[][] references = {{"Company", employment.getCompanyExternalId()}, {"Building", employment.getBuildingExternalId()},
                    {"Department", employment.getDepartmentExternalId()}, {"PointGroup", employment.getPointGroupExternalId()}};
            for (String[] reference : references) {
                if (reference[1] != null && !structure.containsKey(reference[0] + " " + reference[1])) {
                    return "Neznámá položka struktury společnosti: " + reference[0] + " " + reference[1];
                }
            }
        }
        return null;
    }

    private static LogItem logItem(String callerId, String type, String area, String text, String userId, String companyId) {
        LogItem item = new LogItem();
        item.setCallerId(callerId);
        item.setItemType(type);
        item.setLogArea(area);
        item.setValue(text);
        item.setUserExternalId(userId);
        item.setCompanyExternalId(companyId);
        return item;
    }

    private void respond(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String callerId = query.startsWith("callerId=") ? query.substring("callerId=".length()) : null;
        try {
            String result = respond(callerId);
            send(exchange, result == null ? 404 : 200, "text/plain", result == null ? "Neznámé CallerId: " + callerId : result);
        } catch (IOException e) {
            send(exchange, 502, "text/plain", "Aplikace na " + appBaseUrl + " neodpověděla: " + e);
        }
    }

    /**
     * Posts the CAF_RES and the CAF_OUT of the request with this CallerId to the application;
     * returns the HTTP statuses it answered, or null for an unknown CallerId.
     */
    public synchronized String respond(String callerId) throws IOException {
        if (!logs.containsKey(callerId)) {
            return null;
        }
        CAFRES cafres = new CAFRES();
        cafres.setCallerId(callerId);
        try {
            cafres.setTimeStamp(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
        cafres.setBatchOrder(BigInteger.ONE);
        cafres.setBatchTotal(BigInteger.ONE);
        cafres.getLogItem().addAll(logs.get(callerId));

        CAFOUT cafout = new CAFOUT();
        cafout.setCallerId(callerId);
        cafout.setTimeStamp(cafres.getTimeStamp());
        cafout.setBatchOrder(BigInteger.ONE);
        cafout.setBatchTotal(BigInteger.ONE);
        for (Map.Entry<String, String> requestEmployee : employees.get(callerId).entrySet()) {
            String userId = requestEmployee.getKey();
            cz.tortalin.zw.sodexo.cafout.Employment employment = new cz.tortalin.zw.sodexo.cafout.Employment();
            employment.setCompanyExternalId(requestEmployee.getValue());
            employment.setPersonNumber(personNumbers.getOrDefault(userId, userId));
            employment.setBalances(getPoints(userId));
            // Spendings, cancelations and expirations are always zero here because this stub
            // records no spending, while the real system reports the amounts its employees
            // actually spent, cancelled or lost.
            employment.setSpendings(BigInteger.ZERO);
            employment.setCancelations(BigInteger.ZERO);
            employment.setExpirations(BigInteger.ZERO);
            Employee employee = new Employee();
            employee.setUserExternalId(userId);
            employee.getEmployment().add(employment);
            cafout.getEmployee().add(employee);
        }
        return "CAF_RES: " + post("/sodexo/cafres", cafres) + ", CAF_OUT: " + post("/sodexo/cafout", cafout);
    }

    private int post(String path, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(appBaseUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(marshal(body).getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    /** The UserExternalIds of the users Cafeteria knows. */
    public synchronized List<String> getUsers() {
        return new ArrayList<>(users.keySet());
    }

    public synchronized BigInteger getPoints(String userExternalId) {
        return points.getOrDefault(userExternalId, BigInteger.ZERO);
    }

    /** The company structure as "kind externalId", e.g. "Building 1/10". */
    public synchronized List<String> getStructure() {
        return new ArrayList<>(structure.keySet());
    }

    private synchronized String records() {
        StringBuilder text = new StringBuilder("Users (UserExternalId, login, name, points):\n");
        for (User user : users.values()) {
            text.append("  ").append(user.getExternalId()).append(", ").append(user.getLogin()).append(", ")
                    .append(user.getFirstName()).append(' ').append(user.getLastName()).append(", ").append(getPoints(user.getExternalId())).append('\n');
        }
        text.append("Company structure:\n");
        structure.forEach((key, name) -> text.append("  ").append(key).append(": ").append(name).append('\n'));
        text.append("Requests (CallerId: log):\n");
        logs.forEach((callerId, log) -> {
            text.append("  ").append(callerId).append(":\n");
            for (LogItem item : log) {
                text.append("    ").append(item.getItemType()).append(' ').append(item.getLogArea()).append(' ')
                        .append(item.getUserExternalId() != null ? item.getUserExternalId() : item.getCompanyExternalId() != null ? item.getCompanyExternalId() : "")
                        .append(": ").append(item.getValue()).append('\n');
            }
        });
        return text.toString();
    }

    private static String marshal(Object xml) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            JAXBContext.newInstance(xml.getClass()).createMarshaller().marshal(xml, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
