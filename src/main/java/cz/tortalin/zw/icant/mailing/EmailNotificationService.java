package cz.tortalin.zw.icant.mailing;

import java.util.List;

/**
 * Sends HTML mails merged from Velocity templates.
 */
public interface EmailNotificationService {

    /**
     * Sends each message, merged from its own template and body, to its own receiver.
     */
    void sendHtmlNotification(List<PrivateMailMessage> recieverMessages);

    /**
     * Sends one message, merged once, to every receiver.
     */
    void sendHtmlNotification(List<String> recievers, MailMessage mailMessage);
}
