/*
 * Serializable value for one diner message. The six constructor values are final. The confirmation
 * date and requiresConfirmation are set afterwards and start as null and false.
 */
package cz.tortalin.zw.icant.db;

import java.io.Serializable;
import java.util.Date;

/**
 * A message from ic_messages shown to a diner, with the text of its type and the diner's
 * confirmation date (null while unconfirmed).
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String message;
    /**
     * The numeric type and its text both come from the caller; nothing here checks that they
     * match.
     */
    private final int messageType;
    private final String messageTypeTxt;
    /**
     * Taken as given; nothing here checks that showFrom comes before showTill.
     */
    private final Date showFrom;
    private final Date showTill;
    /**
     * Only settable through setConfirmed, which also accepts null to clear it.
     */
    private Date confirmed;
    /**
     * Starts false, so a message is treated as not needing confirmation unless the setter is
     * called.
     */
    private boolean requiresConfirmation;

    public Message(int id, String message, int messageType, String messageTypeTxt, Date showFrom, Date showTill) {
        this.id = id;
        this.message = message;
        this.messageType = messageType;
        this.messageTypeTxt = messageTypeTxt;
        this.showFrom = showFrom;
        this.showTill = showTill;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessageTypeTxt() {
        return messageTypeTxt;
    }

    public Date getShowFrom() {
        return showFrom;
    }

    /**
     * Null means the message is shown without an end.
     */
    public Date getShowTill() {
        return showTill;
    }

    public Date getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Date confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isRequiresConfirmation() {
        return requiresConfirmation;
    }

    public void setRequiresConfirmation(boolean requiresConfirmation) {
        this.requiresConfirmation = requiresConfirmation;
    }
}
