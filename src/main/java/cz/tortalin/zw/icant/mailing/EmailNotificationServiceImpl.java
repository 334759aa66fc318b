/*
 * Sends notification e-mails through a Spring JavaMailSender. HTML mails are built by merging a
 * Velocity template with a body map stored under "messageData", then filling each MimeMessage with
 * the recipient, configured sender, reply-to, subject and HTML text. Both HTML overloads collect
 * prepared messages into a reused array of batchSize, send it each time it is full, and pass the
 * remainder to sendLastMails. Plain-text mails go out one at a time, either built from scratch or
 * copied from an injected preconfigured message. The mail sender and Velocity engine come in
 * through setters and must be set before any send.
 */
package cz.tortalin.zw.icant.mailing;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.internet.MimeMessage;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.spring.VelocityEngineUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;

public class EmailNotificationServiceImpl implements EmailNotificationService {
    private JavaMailSender mailSender;
    private VelocityEngine velocityEngine;

    /**
     * Used both as the template encoding for Velocity and as the MIME encoding in
     * MimeMessageHelper.
     */
    private final String MAIL_ENCODING = "UTF-8";
    @Value("${mail.address.from}")
    private String mailFrom;
    @Value("${mail.address.replyTo}")
    private String replyTo;
    
    /**
     * The largest number of messages handed to one send call; it is 64 when the property is not
     * set.
     */
    @Value("${mail.batchSize:64}")
    private int batchSize;
    @Autowired
    private SimpleMailMessage preConfiguredMessage;

    @Override
    public void sendHtmlNotification(List<PrivateMailMessage> recieverMessages) {
        // Worked example with batchSize 64 and 130 messages: the 65th message triggers a send of
        // 64, the 129th triggers another send of 64, and sendLastMails sends the last 2. With
        // exactly 64 messages nothing is sent inside the loop, and all 64 go through
        // sendLastMails.
        MimeMessage[] messages = new MimeMessage[batchSize];
        int messageIndex = 0;
        for (PrivateMailMessage recieverMessage : recieverMessages) {
            // A full buffer is flushed only when one more message needs a slot; Arrays.fill drops
            // the references to the messages just sent.
            if (batchSize == messageIndex) {
                getMailSender().send(messages);
                messageIndex = 0;
                Arrays.fill(messages, null);
            }
            messages[messageIndex] = mailSender.createMimeMessage();
            // The template and body are merged per message, so every recipient can get different
            // text.
            String mailText = mergeVelocityTemplate(recieverMessage.getTemplate(), recieverMessage.getMailBody());
            MimeMessagePreparator preparator = prepareTemplateMessage(recieverMessage.getReceiver(), mailText, recieverMessage);
            try {
                // When prepare throws, the error is logged and the index is not advanced, so the
                // next message reuses this slot and the failed one is never sent.
                preparator.prepare(messages[messageIndex]);
                messageIndex++;
            } catch (Exception ex) {
                Logger.getLogger(EmailNotificationServiceImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        sendLastMails(messages, messageIndex);
    }

    @Override
    public void sendHtmlNotification(List<String> recievers, MailMessage mailMessage) {
        // The template is merged once, so every recipient gets identical text and only the To
        // address differs.
        String mailText = mergeVelocityTemplate(mailMessage.getTemplate(), mailMessage.getMailBody());
        MimeMessage[] messages = new MimeMessage[batchSize];
        int messageIndex = 0;
        for (String reciever : recievers) {
            if (batchSize == messageIndex) {
                getMailSender().send(messages);
                messageIndex = 0;
                Arrays.fill(messages, null);
            }
            messages[messageIndex] = mailSender.createMimeMessage();
            MimeMessagePreparator preparator = prepareTemplateMessage(reciever, mailText, mailMessage);
            try {
                preparator.prepare(messages[messageIndex]);
                messageIndex++;
            } catch (Exception ex) {
                Logger.getLogger(EmailNotificationServiceImpl.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        sendLastMails(messages, messageIndex);
    }

    /**
     * Copies only the filled prefix, so send never sees unused trailing slots. Nothing is sent
     * when the index is 0, for example for an empty recipient list.
     */
    private void sendLastMails(MimeMessage[] messages, int messageIndex) {
        if (messageIndex > 0) {
            MimeMessage[] lastMessages = new MimeMessage[messageIndex];
            for (int i = 0; i < messageIndex; i++) {
                lastMessages[i] = messages[i];
            }
            getMailSender().send(lastMessages);
        }
    }

    /**
     * The templates reach the body values through the "messageData" key.
     */
    private String mergeVelocityTemplate(String velocityTemplate, Map<String, Object> mailBody) {
        Map<String, Object> model = new HashMap<>();
        model.put("messageData", mailBody);
        return VelocityEngineUtils.mergeTemplateIntoString(getVelocityEngine(), velocityTemplate, MAIL_ENCODING, model);
    }

    /**
     * The preparator runs later. From and reply-to are read through the getters when prepare is
     * called, and the sent date is the preparation time.
     */
    private MimeMessagePreparator prepareTemplateMessage(String mailTo, final String velocityMergedTemplate, final MailMessage mailMessage) {
        return new MimeMessagePreparator() {

            @Override
            public void prepare(MimeMessage mimeMessage) throws Exception {
                MimeMessageHelper message = new MimeMessageHelper(mimeMessage, MAIL_ENCODING);
                message.setTo(mailTo);
                message.setFrom(getMailFrom());
                message.setReplyTo(getReplyTo());
                message.setSubject(mailMessage.getMailSubject());
                message.setSentDate(new Date());
                // true marks the text as HTML rather than plain text.
                message.setText(velocityMergedTemplate, true);
            }
        };
    }

    /**
     * Sends one plain-text message. Unlike the HTML path, it sets no from or reply-to address
     * here.
     */
    public void sendSimpleNotification(String to, String subject, String body) {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setTo(to);
        message.setSubject(subject);
        message.setText(body);
        mailSender.send(message);
    }

    public void sendPreConfiguredNotification(String message) {
        // The copy constructor keeps the shared injected message unchanged; only the text is
        // replaced, and all other fields come from the bean.
        SimpleMailMessage mailMessage = new SimpleMailMessage(this.preConfiguredMessage);
        mailMessage.setText(message);
        mailSender.send(mailMessage);
    }

    public JavaMailSender getMailSender() {
        return mailSender;
    }

    public void setMailSender(JavaMailSender mailSender) {
        this.mailSender = mailSender;
    }

    public VelocityEngine getVelocityEngine() {
        return velocityEngine;
    }

    public void setVelocityEngine(VelocityEngine velocityEngine) {
        this.velocityEngine = velocityEngine;
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public void setMailFrom(String mailFrom) {
        this.mailFrom = mailFrom;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

}
