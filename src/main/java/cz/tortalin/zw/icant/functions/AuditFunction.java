/*
 * Thin JdbcDaoSupport wrapper. A caller picks an AuditType, passes its getTypeId() with a text,
 * and audit writes one row synchronously through the injected data source. The enum numbers are
 * stored values: reordering the constants does no harm, but changing a number breaks the link with
 * old rows and with rtr_audit_type.
 */
package cz.tortalin.zw.icant.functions;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Writes the audit trail of diners' actions to rtr_statistics, one row per action. The texts of
 * the types for the history view are in rtr_audit_type under the same ids.
 */
public class AuditFunction extends JdbcDaoSupport {

    /**
     * Kinds of audited actions. The id is stored in rtr_statistics.type; LOGIN_WEB must stay 7,
     * because BaseUserDao reads the newest row of type 7 as the last login.
     */
    public enum AuditType {
        MAKE(1),
        DELETE(2),
        PLUS(3),
        MINUS(4),
        BURZA(5),
        VYDEJNA(6),
        LOGIN_WEB(7),
        SETTING(8),
        MESSAGING(9),
        PASSWORD_RECOVERY(10),
        MONEY_TRANSFER(11);

        private final int typeId;

        AuditType(int typeId) {
            this.typeId = typeId;
        }

        public int getTypeId() {
            return typeId;
        }
    }

    /**
     * Stores one audit row stamped with the current time. For LOGIN_WEB the text is the client's
     * IP address, which the last-login line shows.
     *
     * @param userId stravnik_id of the diner
     * @param typeId id of an {@link AuditType}
     * @param text   description of the action
     */
    public void audit(int userId, int typeId, String text) {
        // The timestamp comes from the database's NOW(), so rows follow the database clock. A
        // failed insert reaches the caller as Spring's DataAccessException.
        getJdbcTemplate().update("INSERT INTO rtr_statistics (stravnik_id, type, date, message) VALUES (?, ?, NOW(), ?)",
                userId, typeId, text);
    }
}
