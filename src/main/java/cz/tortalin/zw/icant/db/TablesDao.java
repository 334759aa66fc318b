/*
 * Lookup-table reads: audit types and getAlergens rows per user as column maps, plus a
 * blocked-status check by vydejnaId and kategorieId.
 */
package cz.tortalin.zw.icant.db;

import java.util.List;
import java.util.Map;

import universalrouter.user.User;

public interface TablesDao {
    List<Map<String, Object>> getAuditTypes(User user);
    List<Map<String, Object>> getAlergens(User user);

    boolean isStatusBlocked(int vydejnaId, int kategorieId);
}
