/*
 * Serves lookup tables through JdbcDaoSupport's JdbcTemplate: audit types and allergens localised
 * by the language of the user's locale, and a check for an active block matching a vydejna and
 * kategorie.
 */
package cz.tortalin.zw.icant.db;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

import universalrouter.user.User;

public class BaseTablesDao extends JdbcDaoSupport implements TablesDao {

    @Override
    public List<Map<String, Object>> getAuditTypes(User user) {
        return getJdbcTemplate()
                .queryForList("select auditType, auditTxt from rtr_audit_type where language = ?",
                        user.getLocale().getLanguage());
    }

    @Override
    public List<Map<String, Object>> getAlergens(User user) {
        // The left join keeps every allergen; where no translation exists for the language, the
        // base name and description are used instead.
        return getJdbcTemplate()
                .queryForList("SELECT IFNULL(alergeny_lang.text, alergeny.nazev) as nazev, "
                        + "IFNULL(alergeny_lang.popis, alergeny.popis) as popis, cislo, "
                        + "pismeno, alergeny.id from alergeny LEFT JOIN alergeny_lang "
                        + "ON alergeny.id = alergeny_lang.id_alergen and language = ? "
                        + "order by cislo, pismeno",
                        user.getLocale().getLanguage());
    }
    
    @Override
    public boolean isStatusBlocked(int vydejnaId, int kategorieId) {
        // A vydejna_id or kategorie_id of 0 in a row matches any argument, and a row with null
        // TimeTo matches whenever its status is 1, whatever its TimeFrom.
        int count = getJdbcTemplate().
                queryForObject("SELECT count(*) FROM rtr_status "
                        + "WHERE status = 1 "
                        + "AND (vydejna_id = ? OR vydejna_id = 0) "
                        + "AND (kategorie_id = ? OR kategorie_id = 0) "
                        + "AND (NOW() BETWEEN TimeFrom AND TimeTo OR TimeTo IS NULL)", Integer.class, vydejnaId, kategorieId);
        return count > 0;
    }
}
