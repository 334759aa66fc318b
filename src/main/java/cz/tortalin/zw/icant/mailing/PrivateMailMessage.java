/*
 * A MailMessage that also carries one recipient address and an optional message id. The receiver
 * is fixed at construction, and messageId stays null until it is set; toString returns only the
 * receiver.
 */
package cz.tortalin.zw.icant.mailing;

import java.util.Map;

public class PrivateMailMessage extends MailMessage {
    private final String receiver;
    private Long messageId;
    
    public PrivateMailMessage(String mailSubject, Map<String, Object> mailBody, String receiver) {
        super(mailSubject, mailBody);
        this.receiver = receiver;
    }

    public String getReceiver() {
        return receiver;
    }
    
    @Override
    public String toString() {
        return receiver;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }
}
