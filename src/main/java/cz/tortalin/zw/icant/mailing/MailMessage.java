/*
 * The constructor fixes the subject and model, and the template path is set separately afterwards.
 */
package cz.tortalin.zw.icant.mailing;

import java.util.Map;

/**
 * A mail to be merged from a Velocity template: the subject, the model the template reads as
 * $messageData, and the template's resource path.
 */
public class MailMessage {
    private final String mailSubject;
    private final Map<String, Object> mailBody;
    private String template;

    public MailMessage(String mailSubject, Map<String, Object> mailBody) {
        this.mailSubject = mailSubject;
        // The map is stored as given, not copied, so later changes by the caller are seen through
        // getMailBody.
        this.mailBody = mailBody;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public Map<String, Object> getMailBody() {
        return mailBody;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
