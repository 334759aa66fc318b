/*
 * Keeps the current user's messages in memory, loading them lazily through UserDao and caching
 * them, together with the user, until invalidateCache clears all three. Confirming a message goes
 * through a fixed sequence: the DAO records it, the user's unread count is re-read, the cache is
 * dropped, the action is logged and audited, and a localized confirmation is posted to the JSF
 * context. The date window starts one month before and ends one month after construction time.
 * getActiveMessages queries with that window on every call and caches nothing.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.functions.AuditFunction;
import cz.tortalin.zw.icant.util.ScopeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.support.ResourceBundleMessageSource;

public class MessagesModel {

    private static final Log LOGGER = LogFactory.getLog(MessagesModel.class);

    @Autowired
    UserDao userDao;

    @Autowired
    @Qualifier("localizationSource")
    ResourceBundleMessageSource bundle;

    @Autowired
    private AuditFunction auditFunction;

    private List<Message> messages;
    private List<Message> blockingMessages;
    private Date startDate;
    private Date endDate;
    private CanteenUser user;

    /**
     * Each bound gets a fresh Calendar, so the end date is not shifted from an already-moved
     * start. Calendar.add clamps the day: on the 31st, minus one month lands on the last day of a
     * shorter previous month.
     */
    public MessagesModel() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        setStartDate(calendar.getTime());
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        setEndDate(calendar.getTime());
    }

    /**
     * The unread count is read after the confirmation so that it includes it, and it is stored on
     * the cached user. invalidateCache then drops that user, so the getUser calls for logging
     * re-read it from ScopeUtils. The returned string is the same localized text posted under
     * client id "errorMessage".
     */
    public String confirmMessageAction(int messageId) {
        userDao.confirmMessage(getUser(), messageId);
        getUser().setUnreadedMessages(userDao.getUnreadedMessagesCount(getUser()));
        invalidateCache();
        String log = "***MESSAGING*** Zpráva " + messageId + " označena za přečtenou  uzivatelem:" + getUser().getInfoForDebug();
        LOGGER.info(log);
        auditFunction.audit(getUser().getId(), AuditFunction.AuditType.MESSAGING.getTypeId(), log);
        FacesContext.getCurrentInstance().addMessage("errorMessage", new FacesMessage(bundle.getMessage("successConfirmationMessage", new Object[0], getUser().getLocale())));
        return bundle.getMessage("successConfirmationMessage", new Object[0], getUser().getLocale());
    }

    /**
     * The list is cached until invalidateCache. If the DAO returns null, the next call queries
     * again.
     */
    public List<Message> getBlockingMessages() {
        if (blockingMessages == null) {
            blockingMessages = userDao.getBlockingMessages(getUser());
        }
        return blockingMessages;
    }

    public List<Message> getMessages() {
        if (messages == null) {
            messages = userDao.getActiveMessages(getUser());
        }
        return messages;
    }

    /**
     * Not cached: each call queries with the current start and end dates, so changes to the window
     * take effect immediately.
     */
    public List<Message> getActiveMessages() {
        return userDao.getActiveMessages(getUser(), getStartDate(), getEndDate());
    }


    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * The user is cleared too, so the next getUser re-reads it from ScopeUtils instead of reusing
     * a possibly stale object.
     */
    public void invalidateCache() {
        blockingMessages = null;
        messages = null;
        user = null;
    }

    private CanteenUser getUser() {
        if (user == null) {
            user = ScopeUtils.getUser();
        }
        return user;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
