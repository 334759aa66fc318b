/*
 * Names each mail template and pairs it with a numeric id. toString returns the template name, not
 * the constant name, so string concatenation yields values such as "noOrdersMailing". The ids are
 * not consecutive: NO_ANY_ORDER uses 11.
 */
package cz.tortalin.zw.icant.mailing;

public enum MailingTemplate {
    NO_ORDERS("noOrdersMailing", 1),
    KREDIT_SEND("noEnoughCredit", 2),
    HISTORY_REPORT("historyReport", 3),
    PASSWORD_SEND("passwordSend", 4),
    PASSWORD_RECOVERY_SEND("passwordRecoverySend", 5),
    GENERAL_MAIL("generalMail", 6),
    NO_ANY_ORDER("noAnyOrdersMailing", 11);
    private String templateName;
    private Integer templateId;

    private MailingTemplate(String templateName, Integer templateId) {
        this.templateName = templateName;
        this.templateId = templateId;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    @Override
    public String toString() {
        return templateName;
    }
}
