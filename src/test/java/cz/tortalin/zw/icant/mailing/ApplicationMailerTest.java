/*
 * Runs ApplicationMailer's scheduled tasks and PasswordRecoveryService against an SmtpServer on
 * the configured mail.smtp.port, which is given the rule's temporary folder for each test. Unlike
 * the other tests, this class builds its own Spring context and loads mail-diners.sql, and
 * @Transactional rolls the data back after each test. recipients keeps only the test domain's
 * addresses, so mail sent to other diners in the database does not disturb the checks. A faces
 * context is installed for the recovery actions, and the debug flag on the shared mailer bean is
 * reset after every test.
 */
package cz.tortalin.zw.icant.mailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.TestFacesContext;
import cz.tortalin.zw.icant.auth.register.PasswordRecoveryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;
import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.jdbc.SqlConfig;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.transaction.annotation.Transactional;

import stubs.SmtpServer;

/**
 * The scheduled mail tasks and password recovery through the SMTP stand-in, on the diners of
 * mailing/mail-diners.sql (addresses @jidelna.test).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration({"file:src/main/webapp/WEB-INF/applicationContext.xml", "file:src/main/webapp/WEB-INF/security.xml"})
@Transactional
@Sql(scripts = "/mailing/mail-diners.sql", config = @SqlConfig(encoding = "UTF-8"))
public class ApplicationMailerTest {

    // The message passwordSaveSettingAction returns when the token can no longer be used, whether
    // it was already spent or has expired.
    private static final String REFUSED = "Vaše heslo nebylo možné změnit, protože token pro obnovu hesla již není validní. Na přihlašovací obrazovce zvolte volbu Obnovení přihlašovacích údajů.";

    @Rule
    public TemporaryFolder mailDir = new TemporaryFolder();

    @Autowired
    private ApplicationMailer mailer;

    @Autowired
    private PasswordRecoveryService recovery;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Autowired
    private DataSource dataSource;

    @Value("${mail.smtp.port}")
    private int smtpPort;

    private SmtpServer smtp;

    // Built from the context's DataSource for direct setup and checks.
    private JdbcTemplate jdbc;

    @Before
    public void startSmtp() {
        smtp = SmtpServer.start(smtpPort, mailDir.getRoot());
        jdbc = new JdbcTemplate(dataSource);
        TestFacesContext.install();
    }

    @After
    public void stopSmtp() {
        smtp.stop();
        FacesContext.getCurrentInstance().release();
        // Debug is a setting of the shared mailer bean, so it is turned off again for the next
        // test.
        mailer.setDebug(false);
    }

    @Test
    public void historyReportGoesToDinersWhoWantIt() throws Exception {
        // Only the diner with the history-report preference gets the overview mail.
        mailer.historyReportTask();
        assertEquals(Arrays.asList("objednany@jidelna.test"), recipients());
        assertTrue(body(0).contains("Přehled za období"));
    }

    @Test
    public void lowCreditWarnsOnceBelowThreshold() throws Exception {
        // Running the task twice still sends one mail: the warning is not repeated while the
        // credit stays below the threshold.
        mailer.noEnoughCreditTask();
        mailer.noEnoughCreditTask();
        assertEquals(Arrays.asList("bezobjednavek@jidelna.test"), recipients());
        assertEquals("iCanteen - upozornění na nízký kredit", smtp.getReceivedMessages()[0].getSubject());
    }

    @Test
    public void noLowCreditReportWhileBlocked() throws Exception {
        // An rtr_status row with status 1, started an hour ago, blocks the task, so no mail is
        // sent.
        jdbc.update("INSERT INTO rtr_status (status, TimeFrom) VALUES (1, NOW() - INTERVAL 1 HOUR)");
        mailer.noEnoughCreditTask();
        assertEquals(Collections.emptyList(), recipients());
    }

    @Test
    public void noOrdersGoesToDinersMissingADayOfNextWeek() throws Exception {
        // Both diners missing a day of next week get the reminder; recipients sorts their
        // addresses.
        mailer.noOrderTask();
        assertEquals(Arrays.asList("bezobjednavek@jidelna.test", "novak@jidelna.test"), recipients());
    }

    @Test
    public void anAddressTheMailLibraryRefusesLeavesTheOthersTheirMail() throws Exception {
        // The mailer's pattern accepts the address, the mail library does not.
        jdbc.update("UPDATE tstravnici SET StravnikEmail = 'jan..novak@jidelna.test' WHERE Stravnik_Id = 7103");
        jdbc.update("INSERT INTO ic_userpreferences (stravnik_id, settingKey, settingValue) VALUES (7103, 'historyReport', 'true')");
        mailer.noOrderTask();
        mailer.historyReportTask();
        assertEquals(Arrays.asList("bezobjednavek@jidelna.test", "objednany@jidelna.test"), recipients());
    }

    @Test
    public void noAnyOrdersGoesToDinersWithoutOrdersNextWeek() throws Exception {
        mailer.noAnyOrderTask();
        assertEquals(Arrays.asList("bezobjednavek@jidelna.test"), recipients());
    }

    @Test
    public void generalMailSendsStoredContentOnce() throws Exception {
        mailer.generalMailTask();
        // The second run finds the stored mail already sent and sends nothing more.
        mailer.generalMailTask();
        assertEquals(Arrays.asList("bezobjednavek@jidelna.test"), recipients());
        assertEquals("iCanteen - Uzavírka", smtp.getReceivedMessages()[0].getSubject());
        assertTrue(body(0).contains("Jídelna bude v pátek zavřena."));
    }

    @Test
    public void passwordSendMailsLoginAndTokenLinkAndFailsWithoutLogin() throws Exception {
        // The task mails diner 7103 his login and a reset link carrying the token it stored. Diner
        // 7104 has no login, so his request ends with result -1, while 7103's ends with 1.
        mailer.passwordSendTask();
        assertEquals(Arrays.asList("novak@jidelna.test"), recipients());
        String token = jdbc.queryForObject("SELECT token FROM ic_passwordreset_request WHERE stravnik_id = 7103", String.class);
        assertTrue(body(0).contains("novak") && body(0).contains("http://localhost:8080/faces/passwordReset.jsp?token=" + token));
        assertEquals(Arrays.asList(1, -1), jdbc.queryForList(
                "SELECT result FROM ic_sendmail_request WHERE template_id = 4 AND stravnik_id IN (7103, 7104) ORDER BY stravnik_id", Integer.class));
    }

    @Test
    public void debugSendsEveryMailToTheDebugAddress() throws Exception {
        mailer.setDebug(true);
        // Counted before the task runs, so every selected mail can be compared against the debug
        // address.
        int selected = mailer.getMailingDao().getUsersNoOrdersForNextWeek().size();
        mailer.noOrderTask();
        List<String> all = new ArrayList<>();
        for (MimeMessage message : smtp.getReceivedMessages()) {
            all.add(message.getAllRecipients()[0].toString());
        }
        // At least two mails are needed for the one-address check to show that every mail was
        // redirected.
        assertTrue(selected >= 2);
        assertEquals(Collections.nCopies(selected, mailer.getDebugMailToAddress()), all);
    }

    @Test
    public void recoveryMailLinkSetsPasswordOnce() throws Exception {
        recovery.setUsername("novak");
        // Queues a template 5 request for the diner with the username set above.
        recovery.recoverPasswordAction();
        // the task runs minutes after the request
        jdbc.update("UPDATE ic_sendmail_request SET dateRequestSend = NOW() - INTERVAL 1 MINUTE WHERE template_id = 5");
        mailer.passwordRecoverySendTask();
        assertEquals(Arrays.asList("novak@jidelna.test"), recipients());
        // The token is 36 characters of hex digits and dashes, in the form of a UUID.
        Matcher link = Pattern.compile("/faces/passwordReset\\.jsp\\?token=([0-9a-f-]{36})").matcher(body(0));
        assertTrue(link.find());

        // The first save changes the password. The same token is refused afterwards, and the
        // stored hash still matches the first new password.
        assertEquals("Heslo bylo změněno.", savePassword(link.group(1), "noveHeslo1"));
        assertTrue(passwordEncoder.matches("noveHeslo1", storedPassword()));
        assertEquals(REFUSED, savePassword(link.group(1), "jineHeslo2"));
        assertTrue(passwordEncoder.matches("noveHeslo1", storedPassword()));
    }

    @Test
    public void expiredTokenIsRefused() {
        jdbc.update("INSERT INTO ic_passwordreset_request (stravnik_id, token, dateCreated, validUntil) VALUES (7103, 'prosly', NOW() - INTERVAL 2 HOUR, NOW() - INTERVAL 1 HOUR)");
        // validUntil passed an hour ago, so the token is refused and the stored password value
        // stays as it was.
        assertEquals(REFUSED, savePassword("prosly", "noveHeslo1"));
        assertEquals("stare", storedPassword());
    }

    // Fills in the same password twice, so only the token decides the outcome.
    private String savePassword(String token, String password) {
        recovery.setRecoveryToken(token);
        recovery.setNewPassword(password);
        recovery.setNewPasswordConfirmation(password);
        return recovery.passwordSaveSettingAction();
    }

    private String storedPassword() {
        return jdbc.queryForObject("SELECT StravnikPassword FROM tstravnicistat WHERE Stravnik_Id = 7103", String.class);
    }

    /** The recipients of the received mails among this test's diners, sorted. */
    private List<String> recipients() throws Exception {
        List<String> recipients = new ArrayList<>();
        for (MimeMessage message : smtp.getReceivedMessages()) {
            // Takes the first recipient only, which assumes that each mail has one recipient.
            String recipient = message.getAllRecipients()[0].toString();
            if (recipient.endsWith("@jidelna.test")) {
                recipients.add(recipient);
            }
        }
        // Sorted so the comparison does not depend on the order in which mails were sent.
        Collections.sort(recipients);
        return recipients;
    }

    private String body(int index) throws Exception {
        // The content is cast to String, so only plain single-part mail can be read this way.
        return (String) smtp.getReceivedMessages()[index].getContent();
    }
}
