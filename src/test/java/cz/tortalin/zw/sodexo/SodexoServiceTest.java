/*
 * Runs the remote-system jobs against the full application context and checks database rows,
 * written files and what the local servers received. Before every test it resets the request and
 * entity tables and the two fixture diners 9101 and 9102. It points the client's copies to a
 * temporary folder and starts three servers: an HttpServer receiver on a free port, a
 * CafeteriaServer on the configured port that calls back to the receiver, and a DochazkaServer
 * serving files. Tests call the controller or service directly; cafeteria.respond then sends the
 * callbacks, which return through the receiver into the controller. Most tests send the company
 * structure before the users.
 */
package cz.tortalin.zw.sodexo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.sun.net.httpserver.HttpServer;
import cz.tortalin.zw.dochazka.DochazkaClient;
import cz.tortalin.zw.dochazka.command.emplyeelist.EmployeeReply;
import cz.tortalin.zw.dochazka.command.monthresult.MonthResultReply;
import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.UserDao;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.StreamUtils;

import stubs.CafeteriaServer;
import stubs.DochazkaServer;

/**
 * The Cafeteria and attendance system jobs against their stand-ins (the attendance data of
 * stubs/dochazka: employees 1001 and 1002 in the Cafeteria group, 1003 and 1004 in the canteen's).
 * Cafeteria's CAF_RES and CAF_OUT reach /sodexo/* through an in-test receiver that hands them to
 * the controller as the DispatcherServlet does.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration({"file:src/main/webapp/WEB-INF/applicationContext.xml", "file:src/main/webapp/WEB-INF/security.xml"})
public class SodexoServiceTest {

    @Autowired
    private SodexoService service;
    // Used both by direct method calls and, wrapped in MockMvc, as the target of the receiver's
    // callbacks.
    @Autowired
    private SodexoController controller;
    // Its private marshallOutputDir is overwritten before every test.
    @Autowired
    private SodexoClient client;
    @Autowired
    private DochazkaClient dochazka;
    @Autowired
    private UserDao userDao;
    // The ports of this URI and of the attendance URI decide where the servers listen, so the
    // application's configured clients reach them unchanged.
    @Value("${api.cafeteria.uri.base}")
    private String cafeteriaUri;
    @Value("${api.cafeteria.user}")
    private String cafeteriaUser;
    // Given to CafeteriaServer so it accepts the application's calls; the credit transfer test
    // restarts it with another password to make a call fail.
    @Value("${api.cafeteria.password}")
    private String cafeteriaPassword;
    @Value("${api.dochazka.uri}")
    private String dochazkaUri;
    // Public, as JUnit requires of a @Rule. It is a new folder for every test: it receives the
    // marshalled documents and, in sendsOneEmployee, the edited attendance data.
    @Rule
    public TemporaryFolder marshalled = new TemporaryFolder();

    private JdbcTemplate jdbc;
    private MockMvc mvc;
    private HttpServer receiver;
    private CafeteriaServer cafeteria;
    private DochazkaServer attendance;

    // Setter injection runs before any @Before method, so jdbc is ready when start clears the
    // tables.
    @Autowired
    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    @Before
    public void start() throws IOException {
        // The request and entity tables are emptied completely, so counts such as status = 0 and
        // the largest CallerId see only rows of the current test.
        jdbc.update("DELETE FROM ic_sodexo_request");
        jdbc.update("DELETE FROM ic_sodexo_entity");
        jdbc.update("DELETE FROM tplatby WHERE Stravnik_Id IN (9101, 9102)");
        jdbc.update("DELETE FROM tstravnici WHERE Stravnik_Id IN (9101, 9102)");
        jdbc.update("DELETE FROM tstravnicistat WHERE Stravnik_Id IN (9101, 9102)");
        // Each diner gets a login row and a diner row. StravnikCis 1001 and 1002 equal the
        // attendance employee numbers, which is how the jobs reach diners 9101 and 9102:
        // creditsClosedMonthOnce expects 1001's amount on 9101 and 1002's on 9102.
        jdbc.update("INSERT INTO tstravnicistat (Stravnik_Id, StravnikLoginName) VALUES (9101, 'sodexo1'), (9102, 'sodexo2')");
        jdbc.update("INSERT INTO tstravnici (Stravnik_Id, StravnikCis, StravnikJmeno, StravnikPrijmeni, StravnikEmail, Kategorie_Id, PlatnostOd) VALUES"
                + " (9101, '1001', 'Jan', 'Novák', 'novak@example.com', 1, '2000-01-01'), (9102, '1002', 'Petr', 'Svoboda', 'svoboda@example.com', 1, '2000-01-01')");
        // Done per test because the temporary folder is new each time; sendsCompanyStructure lists
        // the copies there.
        ReflectionTestUtils.setField(client, "marshallOutputDir", marshalled.getRoot().getPath());

        // A standalone setup around the autowired controller, so the filters of security.xml do
        // not apply to calls through mvc.
        mvc = MockMvcBuilders.standaloneSetup(controller).build();
        // Port 0 lets the system choose a free port, which is read back when CafeteriaServer is
        // told where to call.
        receiver = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Whatever the incoming method, the request becomes a text/xml POST to the same path with
        // the body copied. The controller's status code is sent back, and the length of -1 means
        // the answer has no body.
        receiver.createContext("/sodexo", exchange -> {
            try {
                exchange.sendResponseHeaders(mvc.perform(post(exchange.getRequestURI().getPath()).contentType(MediaType.TEXT_XML)
                        .content(StreamUtils.copyToByteArray(exchange.getRequestBody()))).andReturn().getResponse().getStatus(), -1);
            } catch (Exception e) {
                // HttpHandler.handle may only throw IOException, so MockMvc's checked exceptions
                // are wrapped.
                throw new IOException(e);
            }
            // Closing the exchange completes the answer, so the caller of the callback gets its
            // status.
            exchange.close();
        });
        receiver.start();
        // The receiver must already be started, because only then does its address carry the port
        // chosen by the system.
        cafeteria = CafeteriaServer.start(URI.create(cafeteriaUri).getPort(), "http://localhost:" + receiver.getAddress().getPort(), cafeteriaUser, cafeteriaPassword);
        attendance = DochazkaServer.start(URI.create(dochazkaUri).getPort(), new File("stubs/dochazka"));
    }

    @After
    public void stop() {
        // All three servers are stopped so that the next test's start can bind the same configured
        // ports again.
        cafeteria.stop();
        attendance.stop();
        receiver.stop(0);
    }

    /** /admin/sodexo/sendcompany (and its schedule), confirmed by Cafeteria's CAF_RES; copies of all three documents are kept. */
    @Test
    public void sendsCompanyStructure() throws IOException {
        assertEquals("success", controller.createCompany().getBody());
        assertTrue(cafeteria.getStructure().containsAll(Arrays.asList("Company 1", "Building 1/10", "Building 1/20", "DistributionGroup 10",
                "Department VYR", "Department EKO", "PointGroup 100", "PointGroup 200", "OrganizationUnit Výr", "OrganizationUnit Eko")));
        // Ten entities with status 0 are sent but not yet confirmed; after the callbacks the same
        // ten must have status 1.
        assertEquals(10, count("SELECT COUNT(*) FROM ic_sodexo_entity WHERE status = 0"));

        String callerId = lastCallerId();
        // respond sends CAF_RES and then CAF_OUT for the given caller and reports the status each
        // got from the controller through the receiver.
        assertEquals("CAF_RES: 200, CAF_OUT: 200", cafeteria.respond(callerId));
        assertEquals(10, count("SELECT COUNT(*) FROM ic_sodexo_entity WHERE status = 1"));
        assertEquals(1, count("SELECT COUNT(*) FROM ic_sodexo_request WHERE CallerId = ? AND RequestId IS NOT NULL AND responseStatusType = 'Info'", callerId));
        assertEquals(1, count("SELECT COUNT(*) FROM ic_sodexo_request WHERE CallerId = ? AND companyExternalId = '1' AND responseStatusType = 'Info'", callerId));
        for (String document : new String[] {"CAFIN", "CAFRES", "CAFOUT"}) {
            // Copies are named as the document, a dash, the CallerId and an underscore; each of
            // the three must exist exactly once for this caller.
            assertEquals(document, 1, marshalled.getRoot().list((dir, name) -> name.startsWith(document + "-" + callerId + "_")).length);
        }
    }

    /** /admin/sodexo/sendusers (and its schedule): the Cafeteria group's diners, sent with their User block until Cafeteria confirmed them. */
    @Test
    public void sendsEmployees() throws IOException {
        controller.createCompany();
        assertEquals("success", controller.createUsers(null).getBody());
        // The order of the list matters: the employees of the Cafeteria group in the order
        // CafeteriaServer received them.
        assertEquals(Arrays.asList("1001", "1002"), cafeteria.getUsers());
        cafeteria.respond(lastCallerId());
        assertEquals(2, count("SELECT COUNT(*) FROM ic_sodexo_entity WHERE entity = 'EmployeeContainer' AND status = 1"));

        // A second run for already confirmed employees must still leave two EmployeeContainer
        // rows, so sending again updates rows instead of adding them. Its request again carries
        // both users with Info.
        assertEquals("success", controller.createUsers(null).getBody());
        cafeteria.respond(lastCallerId());
        assertEquals(2, count("SELECT COUNT(*) FROM ic_sodexo_entity WHERE entity = 'EmployeeContainer'"));
        assertEquals(2, count("SELECT COUNT(*) FROM ic_sodexo_request WHERE CallerId = ? AND userExternalId IS NOT NULL AND responseStatusType = 'Info'", lastCallerId()));
    }

    /** /admin/sodexo/sendusers with an employee's number: him alone, while the group's other employee is no longer active. */
    @Test
    public void sendsOneEmployee() throws IOException {
        File data = marshalled.newFolder("dochazka");
        String employees = new String(Files.readAllBytes(Paths.get("stubs/dochazka/employees.xml")), StandardCharsets.UTF_8);
        // String.replace changes every record matching this text, setting aktivni to 0 in the
        // edited copy only; the shared files stay untouched.
        Files.write(new File(data, "employees.xml").toPath(), employees.replace("<aktivni>1</aktivni><pohlavi>1</pohlavi><datum_narozeni>1988",
                "<aktivni>0</aktivni><pohlavi>1</pohlavi><datum_narozeni>1988").getBytes(StandardCharsets.UTF_8));
        // The DochazkaServer is restarted on the same port with the edited folder, so the
        // application's attendance client reads the changed data.
        attendance.stop();
        attendance = DochazkaServer.start(URI.create(dochazkaUri).getPort(), data);
        controller.createCompany();
        assertEquals("success", controller.createUsers("1001").getBody());
        assertEquals(Arrays.asList("1001"), cafeteria.getUsers());
    }

    /** A CAF_RES with errors: the refused employees are stored as not sent (and mailed to the administrator). */
    @Test
    public void storesRefusedEmployees() throws IOException {
        // Unlike sendsEmployees, no company structure is sent first.
        assertEquals("success", controller.createUsers(null).getBody());
        cafeteria.respond(lastCallerId());
        // Status -1 marks both employees as refused. The Error rows below are looked up by
        // external id, not by CallerId.
        assertEquals(2, count("SELECT COUNT(*) FROM ic_sodexo_entity WHERE entity = 'EmployeeContainer' AND status = -1"));
        assertEquals(2, count("SELECT COUNT(*) FROM ic_sodexo_request WHERE userExternalId IN ('1001', '1002') AND responseStatusType = 'Error'"));
    }

    /** The payments page's transfer: points in Cafeteria and the credit taken off; a refused request takes nothing. */
    @Test
    public void transfersCreditToCafeteria() throws IOException {
        controller.createCompany();
        controller.createUsers(null);
        CanteenUser user = userDao.getUserByOsc("1001");
        // Example: 150.75 becomes 150 points, with the fraction dropped. The full 150.75 is still
        // stored as a payment of -150.75 with ZpusobPlatby_Id 17.
        assertTrue(service.putMoneyToSodexo(user, new BigDecimal("150.75")));
        assertEquals(BigInteger.valueOf(150), cafeteria.getPoints("1001"));
        assertEquals(new BigDecimal("-150.75"), jdbc.queryForObject("SELECT Castka FROM tplatby WHERE Stravnik_Id = 9101 AND ZpusobPlatby_Id = 17", BigDecimal.class));
        // The payment row is linked to the request through cafeteria_request_id equal to that
        // request's RequestId.
        assertEquals(1, count("SELECT COUNT(*) FROM tplatby JOIN ic_sodexo_request ON RequestId = cafeteria_request_id WHERE CallerId = ?", lastCallerId()));

        cafeteria.stop();
        // A wrong password, and a callback base without a port, make the next transfer fail. The
        // count below proves the failed call added no payment.
        cafeteria = CafeteriaServer.start(URI.create(cafeteriaUri).getPort(), "http://localhost", cafeteriaUser, "another password");
        assertFalse(service.putMoneyToSodexo(user, BigDecimal.TEN));
        assertEquals(1, count("SELECT COUNT(*) FROM tplatby WHERE Stravnik_Id = 9101"));
    }

    /** /sodexo/status and /sodexo/test answer OK. */
    @Test
    public void answersStatusAndTest() throws Exception {
        mvc.perform(get("/sodexo/status")).andExpect(status().isOk());
        mvc.perform(post("/sodexo/test").contentType(MediaType.TEXT_XML).content("<test/>")).andExpect(status().isOk());
    }

    /** The /admin/dochazka/* queries. */
    @Test
    public void answersAttendanceQueries() {
        // All four employees; the active list drops 1004, and the group lists split the four two
        // by two.
        assertEquals(Arrays.asList("1001", "1002", "1003", "1004"), oscs(dochazka.getAllEmployeeList()));
        assertEquals(Arrays.asList("1001", "1002", "1003"), oscs(dochazka.getActiveEmployeeList()));
        assertEquals(Arrays.asList("1001", "1002"), oscs(dochazka.getEmployeeListForCafeteria()));
        assertEquals(Arrays.asList("1003", "1004"), oscs(dochazka.getEmployeeListForCanteen()));

        YearMonth previous = YearMonth.now().minusMonths(1);
        YearMonth current = YearMonth.now();
        assertTrue(dochazka.getMonthStatus(previous.getMonthValue(), previous.getYear()).getData().getMonthstatus().isUzavreno());
        assertFalse(dochazka.getMonthStatus(current.getMonthValue(), current.getYear()).getData().getMonthstatus().isUzavreno());
        // A month the attendance data does not know answers with status ERROR, not an exception.
        assertEquals("ERROR", dochazka.getMonthStatus(1, 1990).getStatus());

        // The third argument is passed as given. 1003 appears in the result, but crediting is
        // checked only for the two fixture diners.
        MonthResultReply results = dochazka.getMonthResult(previous.getMonthValue(), previous.getYear(), "59");
        assertEquals(Arrays.asList("1001 1100.00", "1002 880.00", "1003 1155.00"), results.getData().getMonthResults().getMonthResult().stream()
                .map(result -> result.getOsc() + " " + result.getCastka()).collect(Collectors.toList()));
        // The still open month gives ERROR for its results too.
        assertEquals("ERROR", dochazka.getMonthResult(current.getMonthValue(), current.getYear(), "59").getStatus());
    }

    /** /admin/sodexo/getmoney and its schedule: a closed month is credited once, an open month not at all. */
    @Test
    public void creditsClosedMonthOnce() {
        YearMonth previous = YearMonth.now().minusMonths(1);
        YearMonth current = YearMonth.now();
        // The scheduled run comes before the manual call for the previous month. The query below
        // expects exactly one type-16 row per diner after both, so the second crediting must add
        // nothing.
        assertTrue(service.getMoneyFromDochazka());
        assertEquals("success", controller.getMoneyFromDochazka(previous.getMonthValue(), previous.getYear()).getBody());
        // The current month is not closed, so the manual call answers fail.
        assertEquals("fail", controller.getMoneyFromDochazka(current.getMonthValue(), current.getYear()).getBody());

        // Poznamka holds the month without zero padding, a slash and the year, such as 3/ followed
        // by the year for March.
        String obdobi = previous.getMonthValue() + "/" + previous.getYear();
        // CONCAT_WS joins id, amount and note with single spaces. ORDER BY makes the list order
        // fixed, giving 9101 before 9102.
        assertEquals(Arrays.asList("9101 1100.00 " + obdobi, "9102 880.00 " + obdobi), jdbc.queryForList(
                "SELECT CONCAT_WS(' ', Stravnik_Id, Castka, Poznamka) FROM tplatby WHERE Stravnik_Id IN (9101, 9102) AND ZpusobPlatby_Id = 16 ORDER BY Stravnik_Id", String.class));
    }

    // Keeps the reply's own order, so the assertions check the order of the employees as well as
    // the set.
    private static List<String> oscs(EmployeeReply reply) {
        return reply.getData().getEmployees().getEmployee().stream().map(employee -> employee.getOsc()).collect(Collectors.toList());
    }

    // The largest CallerId stored, which the tests use as the id of the request just sent; it is
    // null while the table is empty.
    private String lastCallerId() {
        return jdbc.queryForObject("SELECT MAX(CallerId) FROM ic_sodexo_request", String.class);
    }

    // The varargs fill the ? placeholders in order; queries without placeholders pass none.
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
