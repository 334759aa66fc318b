/*
 * Builds and sends the canteen's HTML notification e-mails. Each task checks the master `enabled`
 * switch and its own flag, gets recipients or user ids from MailingDao, fills a map of template
 * variables and picks a Velocity template path. It then hands the batch to
 * EmailNotificationService. Per-user tasks catch errors one user at a time, so one bad record only
 * drops that user's mail. Debug mode sends every mail to one configured address instead. Links in
 * mails come from getUrl, which falls back to the current JSF request when no external URL is
 * configured.
 */
package cz.tortalin.zw.icant.mailing;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.GlobalCanteenService;
import cz.tortalin.zw.icant.db.HistoryReportService;
import cz.tortalin.zw.icant.db.Jidelna;
import cz.tortalin.zw.icant.db.UserDao;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
public class ApplicationMailer {

    private static final Log log = LogFactory.getLog(ApplicationMailer.class);

    @Autowired
    private MailingDao mailingDao;
    
    @Autowired
    private EmailNotificationService emailNotificationService;
    
    @Autowired
    private GlobalCanteenService globalCanteenService;
    
    @Autowired
    private HistoryReportService historyReportService;
    
    @Autowired
    private UserDao userDao;

    /**
     * External base URL used in mails; getUrl uses it only when it is longer than five characters,
     * otherwise it derives one from the current request.
     */
    @Value("${app.externalUrl}")
    private String url;
    
    /**
     * When true, replaceForDebug and replaceAllForDebug send every message to debugMailToAddress
     * instead of the real recipient.
     */
    @Value("${mail.debug}")
    private boolean debug;

    /**
     * Master switch: every task and sendGeneralMail return after a debug log when it is false,
     * whatever the per-task flags say.
     */
    @Value("${mail.enabled}")
    private boolean enabled;

    /**
     * Recipient of applicationErrorTask mails.
     */
    @Value("${administrator.mail}")
    private String adminMail;    
    
    /**
     * Per-task switches; each is only consulted together with `enabled`, so a task runs only if
     * both are true.
     */
    @Value("${mail.noorders.enabled}")
    private boolean noOrdersEnabled;
    
    @Value("${mail.noanyorders.enabled}")
    private boolean noAnyOrdersEnabled;
    
    @Value("${mail.passwordsend.enabled}")
    private boolean passwordSendEnabled;
    
    @Value("${mail.passwordrecoverysend.enabled}")
    private boolean passwordRecoverySendEnabled;
    
    @Value("${mail.noenoughcredit.enabled}")
    private boolean noEnoughCreditEnabled;
    
    @Value("${mail.historyreporttask.enabled}")
    private boolean historyReportTaskEnabled;
    
    @Value("${mail.generalmail.enabled}")
    private boolean generalMailTaskEnabled;

    /**
     * Single inbox that receives all mail while debug is on.
     */
    @Value("${mail.debug.mailToAddress}")
    private String debugMailToAddress;

    /**
     * Sends each selected user a personal monthly report, one PrivateMailMessage per user. Sent
     * users are not marked in MailingDao, so selection relies only on getUsersForHistoryReport.
     */
    public void historyReportTask() {
        if (enabled && historyReportTaskEnabled) {
            MailingTemplate template = MailingTemplate.HISTORY_REPORT;
            log.debug("Spuštěno odeslani mailu služby" + template);
            List<Integer> usersIds = mailingDao.getUsersForHistoryReport();
            List<PrivateMailMessage> recieverMessages = new ArrayList<>();
            for (Integer usersId : usersIds) {
                try {
                    // Any failure while building this user's mail, including a missing user or
                    // address, is caught below, logged, and only this user is skipped.
                    CanteenUser user = userDao.getUserByUsersId(usersId, false);
                    Map<String,Object> message = new HashMap<>();
                    message.put("user", user.getName());
                    message.put("message","Vážený uživateli, v tomto e-mailu naleznete informace o stavu konta a přehled objednávek za uplynulý měsíc.");
                    // The canteen info is fetched again for every user, unlike passwordSendTask
                    // which reads it once before the loop.
                    message.put("jidelna", globalCanteenService.getInfoOnJidelna().getHtmlString());
                    message.put("url", getUrl());
                    message.put("report", historyReportService.getHtmlReport(user));
                    // The recipient address is looked up by id separately rather than taken from
                    // the loaded user.
                    String reciever = mailingDao.getUserMailById(usersId);
                    PrivateMailMessage mailMessage = new PrivateMailMessage("iCanteen - elektronický přehled objednávek", message, replaceForDebug(reciever));
                    // The template path is built from the template's string form, e.g. "velocity/"
                    // + value + ".vm".
                    mailMessage.setTemplate("velocity/" + template + ".vm");
                    recieverMessages.add(mailMessage);
                } catch (Exception ex) {
                    log.warn("Chyba při tvorbě e-mailu služby: " + template + " pro uživatele stravnici_id: " + usersId);
                }
            }
            // Nothing is sent, and nothing is logged at info, when no message could be built.
            if (recieverMessages.size() > 0) {
                getEmailNotificationService().sendHtmlNotification(recieverMessages);
                // The join uses each message's toString for the logged address list.
                log.info("Maily úlohy '" + template + "' odeslány na adresy: " + StringUtils.join(recieverMessages.toArray(), ", "));
            }
        } else {
            log.debug("Mailování je vypnuto ...");
        }
    }
    
    /**
     * Sends one shared message to all users whose credit is below their threshold; every recipient
     * gets identical content.
     */
    public void noEnoughCreditTask() {
        if (enabled && noEnoughCreditEnabled) {
            MailingTemplate template = MailingTemplate.KREDIT_SEND;
            log.debug("Spuštěno odeslani mailu služby" + template);
            Map<String,Object> message = new HashMap<>();
            message.put("message", "Vážený uživateli, <br/> rádi bychom Vás upozornili, "
                                        + "že Váš kredit klesl pod nastavenou hodnotu. Změnit částku pro zaslání upozornění, či zasílání zrušit můžete v nastavení systému.");
            message.put("url", getUrl());
            message.put("jidelna", globalCanteenService.getInfoOnJidelna().getHtmlString());
            // getInfoOnJidelna is called twice here, once per variable.
            message.put("jidelnaPerson", globalCanteenService.getInfoOnJidelna().getPracovnik());
            MailMessage mailMessage = new MailMessage("iCanteen - upozornění na nízký kredit", message);
            mailMessage.setTemplate("velocity/" + template + ".vm");
            List<String> recieversEmail = new ArrayList<>();
            // With debug on, replaceAllForDebug overwrites the DAO's list in place, so that list
            // must support set; the entries are then copied into recieversEmail.
            recieversEmail.addAll(replaceAllForDebug(mailingDao.getUsersKreditLessThanAmount()));
            if (recieversEmail.size() > 0) {
                getEmailNotificationService().sendHtmlNotification(recieversEmail, mailMessage);
                log.info("Maily úlohy '" + template + "' odeslány na adresy: " + StringUtils.join(recieversEmail.toArray(), ", "));
            }
        } else {
            log.debug("Mailování je vypnuto ...");
        }
    }

    /**
     * Warns users who lack an order on some day of next week. This task and noAnyOrderTask share
     * one fixed template file and differ only in message text and subject.
     */
    public void noOrderTask() {
        if (enabled && noOrdersEnabled) {
            log.debug("Spuštěno odeslani mailu služby" + MailingTemplate.NO_ORDERS);
            Map<String,Object> message = new HashMap<>();
            message.put("message", "Vážený uživateli, <br/> rádi bychom Vás upozornili, "
                                        + "že na některý ze dnů příštího stravovacího týdne nemáte vytvořenou objednávku stravy, přestože jídelna schválila jídelníček."
                                        + " Pokud si neobjedáte, na tyto dny nebudete mít jídlo.");
            message.put("url", getUrl());
            message.put("jidelna", globalCanteenService.getInfoOnJidelna().getHtmlString());
            message.put("jidelnaPerson", globalCanteenService.getInfoOnJidelna().getPracovnik());
            MailMessage mailMessage = new MailMessage("iCanteen - nemáte objednávky na příští týden", message);
            mailMessage.setTemplate("velocity/noOrdersNotificationMessage.vm");
            List<String> recieversEmail = new ArrayList<>();
            recieversEmail.addAll(replaceAllForDebug(mailingDao.getUsersNoOrdersForNextWeek()));
            // No empty-list check here, so the notification service is called even when no user
            // matched.
            getEmailNotificationService().sendHtmlNotification(recieversEmail, mailMessage);
            log.info("Maily úlohy '" + MailingTemplate.NO_ORDERS + "' odeslány na adresy: " + StringUtils.join(recieversEmail.toArray(), ", "));
        } else {
            log.debug("Mailování je vypnuto ...");
        }
    }

    /**
     * Same flow as noOrderTask, for users with no order on any day of next week.
     */
    public void noAnyOrderTask() {
        if (enabled && noAnyOrdersEnabled) {
            log.debug("Spuštěno odeslani mailu služby" + MailingTemplate.NO_ANY_ORDER);
            Map<String,Object> message = new HashMap<>();
            message.put("message", "Vážený uživateli, <br/> rádi bychom Vás upozornili, "
                                        + "že na žádný den příštího stravovacího týdne nemáte vytvořené objednávky, přestože jídelna schválila jídelníček."
                                        + " Pokud si neobjedáte, nebudete mít od začátku příštího týdne jídlo.");
            message.put("url", getUrl());
            message.put("jidelna", globalCanteenService.getInfoOnJidelna().getHtmlString());
            message.put("jidelnaPerson", globalCanteenService.getInfoOnJidelna().getPracovnik());
            MailMessage mailMessage = new MailMessage("iCanteen - nemáte žádné objednávky na příští týden", message);
            mailMessage.setTemplate("velocity/noOrdersNotificationMessage.vm");
            List<String> recieversEmail = new ArrayList<>();
            recieversEmail.addAll(replaceAllForDebug(mailingDao.getUsersNoAnyOrdersForNextWeek()));
            getEmailNotificationService().sendHtmlNotification(recieversEmail, mailMessage);
            log.info("Maily úlohy '" + MailingTemplate.NO_ANY_ORDER + "' odeslány na adresy: " + StringUtils.join(recieversEmail.toArray(), ", "));
        } else {
            log.debug("Mailování je vypnuto ...");
        }
    }
    
    /**
     * Sends login information and a fresh password-reset token to each selected user, recording
     * each outcome in MailingDao.
     */
    public void passwordSendTask() {
        if (enabled && passwordSendEnabled) {
            MailingTemplate template = MailingTemplate.PASSWORD_SEND;
            log.debug("Spuštěno odeslani mailu služby" + template);
            List<Integer> usersIds = mailingDao.getUsersForPasswordSend();
            List<PrivateMailMessage> recieverMessages = new ArrayList<>();
            // Read once and reused for every user in the loop.
            Jidelna jidelna = globalCanteenService.getInfoOnJidelna();
            for (Integer usersId : usersIds) {
                try {
                    CanteenUser user = userDao.getUserByUsersId(usersId, false);
                    // A new token must be generated before getPasswordResetToken is read below,
                    // otherwise the mail would carry the old or absent token.
                    mailingDao.generateNewPasswordToken(user.getId());
                    Map<String,Object> message = new HashMap<>();
                    message.put("jidelnaName", jidelna.getNazev());
                    message.put("userEmail", user.getEmail());
                    message.put("userName", user.getName());
                    message.put("url", getUrl());
                    message.put("userLogin", user.getLogin());
                    message.put("token", userDao.getPasswordResetToken(user.getId()));
                    message.put("jidelnaPhone", jidelna.getTelefone());
                    message.put("jidelnaEmail", jidelna.getMail());
                    // Concatenates account number, bank code and bank name, e.g. 123456, 0100 and
                    // "Banka" give "123456/0100 - Banka".
                    message.put("jidelnaBankAccount", jidelna.getCisloUctu() + "/" + jidelna.getKodBanky() + " - " + jidelna.getNazevBanky());
                    message.put("jidelnaPerson", jidelna.getPracovnik());
                    message.put("userVariableSymbol", user.getVariableSymbol());
                    message.put("jidelna", jidelna.getHtmlString());
                    message.put("jidelnaCustomText", "");
                    String reciever = mailingDao.getUserMailById(usersId);
                    PrivateMailMessage mailMessage = new PrivateMailMessage("iCanteen - informace o objednávání stravy", message, replaceForDebug(reciever));
                    mailMessage.setTemplate("velocity/" + template + ".vm");
                    // A user with an empty login gets no mail and is marked failed. A null login
                    // throws here instead and is only logged by the catch below, without any mark.
                    if (user.getLogin().isEmpty()) {
                        log.warn("Strávník s e-mailem " + user.getEmail() + "nemá zadané přihlašovací jméno");
                        mailingDao.markMailAsSentFailed(user.getId(), template.getTemplateId());
                    }else{
                        recieverMessages.add(mailMessage);
                        // The user is marked as sent when the mail is queued, before the batch is
                        // actually sent below.
                        mailingDao.markMailAsSentSuccess(user.getId(), template.getTemplateId().intValue());
                    }
                } catch (Exception ex) {
                    log.warn("Chyba při tvorbě e-mailu služby: " + template + " pro uživatele stravnici_id: " + usersId);
                }
            }
            if (recieverMessages.size() > 0) {
                getEmailNotificationService().sendHtmlNotification(recieverMessages);
                log.info("Maily úlohy '" + template + "' odeslány na adresy: " + StringUtils.join(recieverMessages.toArray(), ", "));
            }
        } else {
            log.debug("Mailování je vypnuto ...");
        }
    }

    /**
     * Sends requests stored by MailingDao, each already carrying subject, body and receiver,
     * rewrapped with canteen details and the general template.
     */
    public void generalMailTask() {
        if (enabled && generalMailTaskEnabled) {
            MailingTemplate template = MailingTemplate.GENERAL_MAIL;
            log.debug("Spuštěno odeslani mailů služby" + template);
            Jidelna jidelna = globalCanteenService.getInfoOnJidelna();
            List<PrivateMailMessage> messages = mailingDao.getMailContentForTemplateMailSend(template);
            List<PrivateMailMessage> receiverMessages = new ArrayList<>();
            for (PrivateMailMessage messageDto : messages) {
                try {
                    addGeneralMailRecieverMessage(template, jidelna, receiverMessages, messageDto);
                    // If marking success itself throws, the catch then marks the same request with
                    // -1.
                    mailingDao.markMailAsSentSuccess(messageDto.getMessageId().longValue());
                } catch (Exception ex) {
                    log.warn("Chyba při tvorbě e-mailu služby: " + template + " request_id: " + messageDto.getMessageId());
                    // A value of -1 records that building this request's mail failed.
                    mailingDao.markMailAsSent(messageDto.getMessageId(), -1);
                }
            }
            if (receiverMessages.size() > 0) {
                getEmailNotificationService().sendHtmlNotification(receiverMessages);
                log.info("Maily úlohy '" + template + "' odeslány na adresy: " + StringUtils.join(receiverMessages.toArray(), ", "));
            }
        } else {
            log.debug("Mailování je vypnuto ...");
        }
    }
        
    /**
     * Sends the existing password-reset token to users who asked for recovery. Unlike
     * passwordSendTask it generates no new token, so one must already exist.
     */
    public void passwordRecoverySendTask() {
        if (enabled && passwordRecoverySendEnabled) {
            MailingTemplate template = MailingTemplate.PASSWORD_RECOVERY_SEND;
            log.debug("Spuštěno odeslani mailu služby" + template);
            List<Integer> usersIds = mailingDao.getUsersForPasswordRecoverySend();
            List<PrivateMailMessage> recieverMessages = new ArrayList<>();
            Jidelna jidelna = globalCanteenService.getInfoOnJidelna();
            for (Integer usersId : usersIds) {
                try {
                    CanteenUser user = userDao.getUserByUsersId(usersId, false);
                    Map<String,Object> message = new HashMap<>();
                    message.put("url", getUrl());
                    message.put("userLogin", user.getLogin());
                    message.put("jidelnaEmail", jidelna.getMail());
                    message.put("jidelnaPerson", jidelna.getPracovnik());
                    message.put("jidelnaCustomText", "");
                    message.put("token", userDao.getPasswordResetToken(user.getId()));
                    String reciever = mailingDao.getUserMailById(usersId);
                    PrivateMailMessage mailMessage = new PrivateMailMessage("iCanteen - žádost o obnovení hesla", message, replaceForDebug(reciever));
                    mailMessage.setTemplate("velocity/" + template + ".vm");
                    recieverMessages.add(mailMessage);
                    // Marked as sent when queued, before the batch send below.
                    mailingDao.markMailAsSentSuccess(user.getId(), template.getTemplateId().intValue());
                } catch (Exception ex) {
                    log.warn("Chyba při tvorbě e-mailu služby: " + template + " pro uživatele stravnici_id: " + usersId);
                }
            }
            if (recieverMessages.size() > 0) {
                getEmailNotificationService().sendHtmlNotification(recieverMessages);
                log.info("Maily úlohy '" + template + "' odeslány na adresy: " + StringUtils.join(recieverMessages.toArray(), ", "));
            }
        } else {
            log.debug("Mailování je vypnuto ...");
        }
    }
    
    /**
     * Notifies a user of a credited payment for a period. For example, amount 250.00 gives "... ve
     * výši 250.00Kč za období ..." with no space before the currency. The HTML text is passed to
     * sendGeneralMail, so `enabled` and address validation apply.
     */
    public void dochazkaCreditTask(BigDecimal amount, String obdobi, String address) {
        String message = "Vážený uživateli, <br/> rádi bychom Vás informovali, že na Vaše konto byla právě připsána platba ve výši " + amount + "Kč za období " + obdobi + ". <br/> Platby a stav kreditu si můžete zkontrolovat v aplikaci.";
        String subject = "upozornění na připsaný kredit";
        sendGeneralMail(message, address, subject);
    }
    
    /**
     * Same as dochazkaCreditTask but names the online transaction id instead of a period.
     */
    public void comgateCreditTask(BigDecimal amount, String transId, String address) {
        String message = "Vážený uživateli, <br/> rádi bychom Vás informovali, že na Vaše konto byla právě připsána platba ve výši " + amount + "Kč z online transakce " + transId + ". <br/> Platby a stav kreditu si můžete zkontrolovat v aplikaci.";
        String subject = "Informace o připsaném kreditu";
        sendGeneralMail(message, address, subject); 
    }
    
    /**
     * Sends `body` to the administrator address; the body is appended unescaped into the HTML
     * text.
     */
    public void applicationErrorTask(String body) {
        String mailContent = "Vážený administrátore, <br/>rádi bychom Vás upozornili, že při zpracování úlohy v iCanteen došlo k chybě. <br/><br/> " + body;
        String mailSubject = "chyba při zpracování úlohy";
        sendGeneralMail(mailContent, getAdminMail(), mailSubject);
    }
    
    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\.[a-zA-Z]{2,63}$";

    /**
     * Sends one ad-hoc mail through the general template. Every error is caught and logged, so
     * callers never see a failure. A null address makes matches throw, and the outer catch only
     * logs it.
     */
    public void sendGeneralMail(String content, String address, String subject) {
        if (enabled) {
            try {
                // The real address is validated here; the debug substitution happens later inside
                // addGeneralMailRecieverMessage, so an invalid address is rejected even in debug
                // mode.
                if (address.matches(EMAIL_PATTERN)) {
                    MailingTemplate template = MailingTemplate.GENERAL_MAIL;
                    log.debug("Spuštěno odeslani mailů služby" + template);
                    Jidelna jidelna = globalCanteenService.getInfoOnJidelna();
                    List<PrivateMailMessage> receiverMessages = new ArrayList<>();
                    Map<String, Object> message = new HashMap<>();
                    // Stored under "messageData" because addGeneralMailRecieverMessage reads the
                    // body from that key.
                    message.put("messageData", content);
                    PrivateMailMessage messageDto = new PrivateMailMessage(subject, message, address);
                    try {
                        addGeneralMailRecieverMessage(template, jidelna, receiverMessages, messageDto);
                    } catch (Exception ex) {
                        log.warn("Chyba při tvorbě e-mailu služby: " + template + " request_id: " + messageDto.getMessageId());
                    }
                    // The list is empty only if building the message failed above.
                    if (receiverMessages.size() > 0) {
                        getEmailNotificationService().sendHtmlNotification(receiverMessages);
                        log.info("Maily úlohy '" + template + "' odeslány na adresy: " + StringUtils.join(receiverMessages.toArray(), ", "));
                    }
                } else {
                    log.warn("Adresa :" + address + " není platnou e-mailovou adresou.");
                }
            } catch (Exception e) {
                log.warn("Chyba při posílání e-mailu: " + e.getMessage());
            }
        } else {
            log.debug("Mailování je vypnuto ...");
        }
    }
    
    /**
     * Rewraps a request into the general template. It takes the body's "messageData" entry as the
     * message, prefixes the subject, e.g. "Informace o připsaném kreditu" becomes "iCanteen -
     * Informace o připsaném kreditu", and adds canteen details. The original subject is also
     * passed as its own variable. The result is appended to receiverMessages.
     */
    private void addGeneralMailRecieverMessage(MailingTemplate template, Jidelna jidelna, List<PrivateMailMessage> receiverMessages, PrivateMailMessage messageDto) {
        String receiver = messageDto.getReceiver();
        Map<String, Object> message = new HashMap<>();
        message.put("subject", messageDto.getMailSubject());
        message.put("message", messageDto.getMailBody().get("messageData"));
        message.put("url", getUrl());
        message.put("jidelna", jidelna.getHtmlString());
        message.put("jidelnaPerson", jidelna.getPracovnik());
        // Receiver passes through replaceForDebug, so in debug mode the mail goes to the debug
        // inbox.
        PrivateMailMessage mailMessage = new PrivateMailMessage("iCanteen - " + messageDto.getMailSubject(), message, replaceForDebug(receiver));
        mailMessage.setTemplate("velocity/" + template + ".vm");
        receiverMessages.add(mailMessage);
    }

    /**
     * In debug mode returns the debug address even when the given address is null.
     */
    private String replaceForDebug(String recieverEmail){
        if(isDebug()){
            return getDebugMailToAddress();
        }
        return recieverEmail;
    }
    
    /**
     * Overwrites each element by index and returns the same list object. For example, three
     * recipients become three copies of the debug address, so the debug inbox gets one mail per
     * original recipient.
     */
    private List<String> replaceAllForDebug(List<String> recieversEmail){
        if(isDebug()){
            int index = 0;
            for(String reciever:recieversEmail){
                recieversEmail.set(index, getDebugMailToAddress());
                index++;
            }
        }
        return recieversEmail;
    }
    
    /**
     * Tasks send through this getter rather than the field, so a service set via the setter is the
     * one used.
     */
    public EmailNotificationService getEmailNotificationService() {
        return emailNotificationService;
    }

    public void setEmailNotificationService(EmailNotificationService emailNotificationService) {
        this.emailNotificationService = emailNotificationService;
    }

    /**
     * Values of five characters or fewer, e.g. "" or "http", fall back to the request-derived URI;
     * null falls back too.
     */
    public String getUrl() {
        if(url != null && url.length() > 5){
            return url;
        }
        return getApplicationUri();
    }

    public String getApplicationUri() {
        try {
            FacesContext ctxt = FacesContext.getCurrentInstance();
            if (ctxt == null) {
                return "https://nezadany_server_v_nastaveni";
            }
            ExternalContext ext = ctxt.getExternalContext();
            URI uri = new URI(ext.getRequestScheme(), null,
                    ext.getRequestServerName(), ext.getRequestServerPort(),
                    ext.getRequestContextPath(), null, null);
            return uri.toASCIIString();
        } catch (URISyntaxException e) {
            // A malformed request part surfaces as an unchecked FacesException, which the task
            // methods do not catch.
            throw new FacesException(e);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Read by replaceForDebug and replaceAllForDebug on every call, so changing it takes effect
     * for the next message built.
     */
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getDebugMailToAddress() {
        return debugMailToAddress;
    }

    public void setDebugMailToAddress(String debugMailToAddress) {
        this.debugMailToAddress = debugMailToAddress;
    }

    public MailingDao getMailingDao() {
        return mailingDao;
    }

    public void setMailingDao(MailingDao mailingDao) {
        this.mailingDao = mailingDao;
    }

    /**
     * The tasks read the `enabled` field directly; this accessor and its setter only change what
     * they see on later calls.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isNoOrdersEnabled() {
        return noOrdersEnabled;
    }

    public void setNoOrdersEnabled(boolean noOrdersEnabled) {
        this.noOrdersEnabled = noOrdersEnabled;
    }

    public boolean isNoEnoughCreditEnabled() {
        return noEnoughCreditEnabled;
    }

    public void setNoEnoughCreditEnabled(boolean noEnoughCreditEnabled) {
        this.noEnoughCreditEnabled = noEnoughCreditEnabled;
    }

    public boolean isHistoryReportTaskEnabled() {
        return historyReportTaskEnabled;
    }

    public void setHistoryReportTaskEnabled(boolean historyReportTaskEnabled) {
        this.historyReportTaskEnabled = historyReportTaskEnabled;
    }

    public String getAdminMail() {
        return adminMail;
    }

    public void setAdminMail(String adminMail) {
        this.adminMail = adminMail;
    }

    public boolean isNoAnyOrdersEnabled() {
        return noAnyOrdersEnabled;
    }

    public void setNoAnyOrdersEnabled(boolean noAnyOrdersEnabled) {
        this.noAnyOrdersEnabled = noAnyOrdersEnabled;
    }
}
