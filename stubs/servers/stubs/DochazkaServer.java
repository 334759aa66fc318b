// Stand-in for the attendance system (Docházka) that DochazkaClient asks over HTTP GET with the
// parameters uid, password, command and data (an <xml> element of filters). It answers the commands
// GETEMPLOYEELIST (all employees, or those whose <aktivni> and <strvskup> equal the filters),
// GETMONTHSTATUS (<mesic>, <rok>) and GETMONTHRESULTS (<mesic>, <rok>, <konto>: accounts separated
// by commas) from the data files of a folder (stubs/dochazka), read anew on every request:
// employees.xml, months.properties and monthresults.xml. A reply is <reply> with <status>OK</status>
// and the data, or <status>ERROR</status> and the error text in <data> (an unknown command, filter
// or month, the results of a month that is not closed).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import cz.tortalin.zw.dochazka.command.emplyeelist.EmployeeReply;
import cz.tortalin.zw.dochazka.command.emplyeelist.EmployeeType;
import cz.tortalin.zw.dochazka.command.emplyeelist.EmployeesType;
import cz.tortalin.zw.dochazka.command.emplyeelist.ErrorReply;
import cz.tortalin.zw.dochazka.command.monthresult.MonthResultReply;
import cz.tortalin.zw.dochazka.command.monthresult.MonthResultType;
import cz.tortalin.zw.dochazka.command.monthresult.MonthResultsType;
import cz.tortalin.zw.dochazka.command.monthstatus.MonthStatusReplyType;
import cz.tortalin.zw.dochazka.command.monthstatus.MonthstatusType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**
 * Each request passes through handle. The raw query is split into parameters, and the data
 * parameter is parsed as XML into a name-to-text map. The command then picks employees,
 * monthStatus or monthResults, and marshal writes the JAXB object they return under a root element
 * named reply. Any exception on the way becomes an ERROR reply, for example a missing rok or a
 * filter that is not a number. Every reply that gets written goes out with HTTP status 200. No
 * state is kept between requests.
 */
public class DochazkaServer {

    private static final String CLOSED = "closed";

    private final HttpServer server;
    private final File dataDir;

    private DochazkaServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on the port, answering from the data files in dataDir. */
    public static DochazkaServer start(int port, File dataDir) throws IOException {
        DochazkaServer dochazka = new DochazkaServer(port, dataDir);
        dochazka.server.start();
        return dochazka;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            Map<String, String> data = data(params.get("data"));
            String command = String.valueOf(params.get("command"));
            switch (command) {
                case "GETEMPLOYEELIST":
                    reply = employees(data);
                    break;
                case "GETMONTHSTATUS":
                    reply = monthStatus(data);
                    break;
                case "GETMONTHRESULTS":
                    reply = monthResults(data);
                    break;
                default:
                    reply = error("Neznámý příkaz: " + command);
            }
        } catch (Exception e) {
            reply = error("Chybný požadavek: " + e);
        }
        byte[] body = marshal(reply);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object employees(Map<String, String> filter) throws JAXBException {
        for (String name : filter.keySet()) {
            if (!name.equals("aktivni") && !name.equals("strvskup")) {
                return error("Neznámý filtr: " + name);
            }
        }
        EmployeesType selected = new EmployeesType();
        for (EmployeeType employee : read("employees.xml", EmployeesType.class).getEmployee()) {
            if (matches(filter.get("aktivni"), employee.getAktivni()) && matches(filter.get("strvskup"), employee.getStrvskup())) {
                selected.getEmployee().add(employee);
            }
        }
        cz.tortalin.zw.dochazka.command.emplyeelist.DataType data = new cz.tortalin.zw.dochazka.command.emplyeelist.DataType();
        data.setEmployees(selected);
        EmployeeReply reply = new EmployeeReply();
        reply.setStatus("OK");
        reply.setData(data);
        return reply;
    }

    private static boolean matches(String filter, int value) {
        return filter == null || Integer.parseInt(filter.trim()) == value;
    }

    private Object monthStatus(Map<String, String> data) throws IOException {
        YearMonth month = month(data);
        String status = status(month);
        if (status == null) {
            return error("Období " + month.getMonthValue() + "/" + month.getYear() + " v docházce není");
        }
        byte closed = (byte) (CLOSED.equals(status) ? 1 : 0);
        MonthstatusType monthstatus = new MonthstatusType();
        monthstatus.setMesic((byte) month.getMonthValue());
        monthstatus.setRok((short) month.getYear());
        monthstatus.setUzavreno(closed);
        monthstatus.setMzdy(closed);
        cz.tortalin.zw.dochazka.command.monthstatus.DataType replyData = new cz.tortalin.zw.dochazka.command.monthstatus.DataType();
        replyData.setMonthstatus(monthstatus);
        MonthStatusReplyType reply = new MonthStatusReplyType();
        reply.setStatus("OK");
        reply.setData(replyData);
        return reply;
    }

    private Object monthResults(Map<String, String> data) throws IOException, JAXBException {
        YearMonth month = month(data);
        if (!CLOSED.equals(status(month))) {
            return error("Období " + month.getMonthValue() + "/" + month.getYear() + " není uzavřeno");
        }
        // The list is split on commas with any spaces around them, so "1, 2" asks for accounts 1
        // and 2.
        List<String> accounts = Arrays.asList(String.valueOf(data.get("konto")).split("\\s*,\\s*"));
        MonthResultsType results = new MonthResultsType();
        for (MonthResultType result : read("monthresults.xml", MonthResultsType.class).getMonthResult()) {
            if (accounts.contains(String.valueOf(result.getKonto()))) {
                // The same entries from monthresults.xml serve every closed month. Each one is
                // stamped with the month asked for, so 2/2024 gives datumOd 2024-02-01 and datumDo
                // 2024-02-29.
                result.setMesic(month.getMonthValue());
                result.setRok(month.getYear());
                result.setDatumOd(month.atDay(1).toString());
                result.setDatumDo(month.atEndOfMonth().toString());
                results.getMonthResult().add(result);
            }
        }
        cz.tortalin.zw.dochazka.command.monthresult.DataType replyData = new cz.tortalin.zw.dochazka.command.monthresult.DataType();
        replyData.setMonthresults(results);
        MonthResultReply reply = new MonthResultReply();
        reply.setStatus("OK");
        reply.setData(replyData);
        return reply;
    }

    private static YearMonth month(Map<String, String> data) {
        return YearMonth.of(Integer.parseInt(data.get("rok")), Integer.parseInt(data.get("mesic")));
    }

    /** closed, open or null for a month the attendance system does not know. */
    private String status(YearMonth month) throws IOException {
        Properties months = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, "months.properties"))) {
            months.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        // Keys have no zero padding, so March 2024 is looked up as 2024-3. The previous and
        // current keys are used only when no exact key exists, and they are judged against the
        // clock at the time of the request.
        String status = months.getProperty(month.getYear() + "-" + month.getMonthValue());
        if (status == null && month.equals(YearMonth.now().minusMonths(1))) {
            status = months.getProperty("previous");
        }
        if (status == null && month.equals(YearMonth.now())) {
            status = months.getProperty("current");
        }
        return status == null ? null : status.trim();
    }

    private static ErrorReply error(String text) {
        ErrorReply reply = new ErrorReply();
        reply.setStatus("ERROR");
        reply.setData(text);
        return reply;
    }

    private <T> T read(String file, Class<T> type) throws JAXBException {
        return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StreamSource(new File(dataDir, file)), type).getValue();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static byte[] marshal(Object reply) {
        try {
            Marshaller marshaller = JAXBContext.newInstance(reply.getClass()).createMarshaller();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            marshaller.marshal(new JAXBElement(new QName("reply"), reply.getClass(), reply), out);
            return out.toByteArray();
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : String.valueOf(rawQuery).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    /** The child elements of the <xml> filter as name and text. */
    private static Map<String, String> data(String xml) throws Exception {
        Map<String, String> data = new HashMap<>();
        if (xml != null) {
            Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    data.put(child.getNodeName(), child.getTextContent());
                }
            }
        }
        return data;
    }
}
