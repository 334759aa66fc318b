/*
 * Drives MessagesModel for a signed-in diner: the list of his messages, the blocking ones that
 * wait for his confirmation, confirming one, and the unread count kept on CanteenUser.
 * confirmMessageAction reports through the faces context, so confirmBlockingMessage installs a
 * TestFacesContext before acting. messagesOfAPeriod installs none, which is why releaseFaces
 * checks for null.
 */
package cz.tortalin.zw.icant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.TestFacesContext;
import cz.tortalin.zw.icant.auth.CanteenUser;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Messages of diner 1001: one to everybody (1) and one to him that blocks until he confirms it (2);
 * others are for 1002, not yet shown or expired.
 */
public class MessagesModelTest extends CanteenTestSupport {

    @Autowired
    private MessagesModel messagesModel;

    private TestFacesContext faces;

    @After
    public void releaseFaces() {
        if (faces != null) {
            faces.release();
        }
    }

    /**
     * Reduces messages to their ids so order and membership compare as one list.
     */
    private static List<Integer> ids(List<Message> messages) {
        return messages.stream().map(Message::getId).collect(Collectors.toList());
    }

    @Test
    public void confirmBlockingMessage() {
        // Another diner's confirmation is not his.
        jdbc.update("INSERT INTO ic_message_confirmation (stravnik_id, message_id, date) VALUES (1002, 2, NOW())");
        CanteenUser novak = signIn("novak");
        faces = TestFacesContext.install();
        // The expected order puts the blocking message 2 before message 1.
        assertEquals(Arrays.asList(2, 1), ids(messagesModel.getMessages()));
        assertEquals(Arrays.asList(2), ids(messagesModel.getBlockingMessages()));
        assertNull(messagesModel.getBlockingMessages().get(0).getConfirmed());
        assertNull(messagesModel.getMessages().get(0).getConfirmed());
        // Before confirming, the unread count is 1, and it drops to 0 once message 2 is confirmed.
        assertEquals(1, novak.getUnreadedMessages());

        // Confirming returns the same text that is queued as a faces message. It stores the
        // confirmation and writes exactly one statistics row of type 9 for the diner.
        assertEquals("Zpráva byla potvrzena.", messagesModel.confirmMessageAction(2));
        assertTrue(messagesModel.getBlockingMessages().isEmpty());
        assertNotNull(messagesModel.getMessages().get(0).getConfirmed());
        assertEquals(0, novak.getUnreadedMessages());
        assertEquals(Arrays.asList("Zpráva byla potvrzena."), faces.getSummaries());
        assertEquals(1, count("SELECT count(*) FROM rtr_statistics WHERE stravnik_id = 1001 AND type = 9"));
    }

    @Test
    public void messagesOfAPeriod() {
        signIn("novak");
        // A start 36 hours back leaves only message 2 among the active messages of the period.
        messagesModel.setStartDate(new Date(System.currentTimeMillis() - 36 * 3600 * 1000L));
        assertEquals(Arrays.asList(2), ids(messagesModel.getActiveMessages()));
    }
}
