package cz.tortalin.zw.icant.mailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.db.UserDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Whom the mail tasks write to. Diners 1001 (record 101), 1002 (102) have valid addresses, 1003
 * has a bad one and 1004 is no longer valid; the fixture holds their mail requests and wishes.
 */
public class BaseMailingDaoTest extends CanteenTestSupport {

    @Autowired
    private MailingDao mailingDao;
    @Autowired
    private UserDao userDao;

    @Test
    public void generalMailsToSend() {
        List<PrivateMailMessage> messages = mailingDao.getMailContentForTemplateMailSend(MailingTemplate.GENERAL_MAIL);
        assertEquals(1, messages.size());
        PrivateMailMessage message = messages.get(0);
        assertEquals("novak@example.com", message.getReceiver());
        assertEquals("Provoz", message.getMailSubject());
        assertEquals("Zavřeno v pátek", message.getMailBody().get("messageData"));
        assertEquals("generalMail", message.getTemplate());
        assertTrue(mailingDao.markMailAsSentSuccess(message.getMessageId()));
        assertFalse(mailingDao.markMailAsSentSuccess(message.getMessageId()));
        assertTrue(mailingDao.getMailContentForTemplateMailSend(MailingTemplate.GENERAL_MAIL).isEmpty());
    }

    @Test
    public void passwordMailsToSend() {
        assertEquals(Arrays.asList(101), mailingDao.getUsersForPasswordSend());
        assertEquals("novak@example.com", mailingDao.getUserMailById(101));
        assertTrue(mailingDao.generateNewPasswordToken(1001));
        String token = userDao.getPasswordResetToken(1001);
        assertEquals(Integer.valueOf(101), userDao.getUserByToken(token));
        assertTrue(mailingDao.markMailAsSentSuccess(1001, MailingTemplate.PASSWORD_SEND.getTemplateId()));
        assertTrue(mailingDao.getUsersForPasswordSend().isEmpty());
    }

    @Test
    public void historyReportReceivers() {
        assertEquals(Arrays.asList(101), mailingDao.getUsersForHistoryReport());
    }

    @Test
    public void lowCreditIsReportedOnce() {
        // 1001 has 450 and wants a warning below 1000.
        assertEquals(Arrays.asList("novak@example.com"), mailingDao.getUsersKreditLessThanAmount());
        assertEquals(Collections.emptyList(), mailingDao.getUsersKreditLessThanAmount());
        // Back above the threshold the warning is due again next time.
        jdbc.update("UPDATE tstravnicistat SET kreditSend = 100 WHERE Stravnik_Id = 1001");
        assertEquals(Collections.emptyList(), mailingDao.getUsersKreditLessThanAmount());
        jdbc.update("UPDATE tstravnicistat SET kreditSend = 1000 WHERE Stravnik_Id = 1001");
        assertEquals(Arrays.asList("novak@example.com"), mailingDao.getUsersKreditLessThanAmount());
    }

    @Test
    public void noLowCreditReportWhileBlocked() {
        jdbc.update("INSERT INTO rtr_status (status, TimeFrom) VALUES (1, NOW() - INTERVAL 1 HOUR)");
        assertEquals(Collections.emptyList(), mailingDao.getUsersKreditLessThanAmount());
    }

    @Test
    public void dinersWithoutOrdersNextWeek() {
        // 1002 wants both warnings; lunch 10 is on the menu in 7 and 8 days.
        jdbc.update("DELETE FROM tobjednavky WHERE Stravnik_Id = 1002");
        assertEquals(Arrays.asList("svobodova@example.com"), mailingDao.getUsersNoOrdersForNextWeek());
        assertEquals(Arrays.asList("svobodova@example.com"), mailingDao.getUsersNoAnyOrdersForNextWeek());
        for (int days : new int[]{7, 8}) {
            jdbc.update("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu) VALUES (1002, 1, ?, 10, 1)", day(days));
        }
        assertEquals(Collections.emptyList(), mailingDao.getUsersNoOrdersForNextWeek());
        assertEquals(Collections.emptyList(), mailingDao.getUsersNoAnyOrdersForNextWeek());
    }
}
