/*
 * Declares the data access the mailing code relies on: finding recipients for each kind of
 * notification, building per-user message content for a template, queuing mail requests and
 * issuing password tokens. It also records send outcomes, either by user and template id or by
 * request id.
 */
package cz.tortalin.zw.icant.mailing;

import java.util.Date;
import java.util.List;

public interface MailingDao {

    /**
     * Returns messages of the type that the per-recipient overload of sendHtmlNotification
     * accepts.
     */
    List<PrivateMailMessage> getMailContentForTemplateMailSend(final MailingTemplate template);

    String getUserMailById(Integer userId);

    List<Integer> getUsersForHistoryReport();

    void requestPasswordRecoveryForUser(int userId, String recoveryToken, Date validUntil);

    boolean generateRecoverPasswordToken(final int userId);
    boolean generateNewPasswordToken(final int userId);
    void insertMailRequestForTemplate(Integer userId, Integer templateId, Integer contentId);

    void insertMailRequestForTemplate(Integer userId, Integer templateId);

    List<String> getUsersNoOrdersForNextWeek();

    List<String> getUsersKreditLessThanAmount();
    List<Integer> getUsersForPasswordSend();
    List<Integer> getUsersForPasswordRecoverySend();

    List<Integer> getUsersForTemplateMailSend(Integer templateId);

    boolean markMailAsSentSuccess(int stravnikId, int templateId);

    boolean markMailAsSentFailed(int stravnikId, int templateId);
    boolean markMailAsSent(long requestId, int result);
    boolean markMailAsSentSuccess(long requestId);

    List<String> getUsersNoAnyOrdersForNextWeek();

}
