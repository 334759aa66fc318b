// Stands in for the canteen's SMTP server (mail.smtp.host/mail.smtp.port): GreenMail receives
// the mails and each received message is also written as a .eml file into a folder, where a
// person can open it with any mail reader.
package stubs;

import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * The delivery handler wraps GreenMail's own handler. It writes the file before passing the
 * message on, so a failed write refuses the delivery. One counter numbers the files across all
 * recipients, starting at 0001.
 */
public final class SmtpServer {

    private final GreenMail greenMail;

    private SmtpServer(GreenMail greenMail) {
        this.greenMail = greenMail;
    }

    /**
     * Starts SMTP on localhost:smtpPort; every message delivered to a recipient is written to
     * mailDir as NNNN-recipient.eml (mailDir is created when missing).
     */
    public static SmtpServer start(int smtpPort, File mailDir) {
        GreenMail greenMail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        UserManager users = greenMail.getUserManager();
        MessageDeliveryHandler deliver = users.getMessageDeliveryHandler();
        AtomicInteger count = new AtomicInteger();
        mailDir.mkdirs();
        users.setMessageDeliveryHandler((message, address) -> {
            File file = new File(mailDir, String.format("%04d-%s.eml", count.incrementAndGet(), address.getEmail()));
            try (OutputStream out = new FileOutputStream(file)) {
                message.getMessage().writeTo(out);
            } catch (IOException ex) {
                throw new MessagingException("Cannot write " + file, ex);
            }
            return deliver.handle(message, address);
        });
        greenMail.start();
        return new SmtpServer(greenMail);
    }

    /** Starts SMTP on the port with the folder target/mail. */
    public static SmtpServer start(int smtpPort) {
        return start(smtpPort, new File("target/mail"));
    }

    /** The messages received so far, one per recipient. */
    public MimeMessage[] getReceivedMessages() {
        return greenMail.getReceivedMessages();
    }

    public void stop() {
        greenMail.stop();
    }
}
