/*
 * Each call does one read and one write. The query streams the day's orders to a row callback,
 * which keeps running per-type and per-day piece counters, computes each order's split and queues
 * an update. The queued updates then go out in one JDBC batch. No state survives between calls, so
 * the whole day is recomputed each time, whichever order changed.
 */
package cz.tortalin.zw.icant.functions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Splits a diner's orders of one day into subsidised pieces (KusuC1, priced Cena1VcetneDPH) and
 * the rest (KusuC2, priced Cena2VcetneDPH), by the rules BaseCanteenDao.getCenaChodu prices a new
 * piece with: only meals whose price row has DotChod = 1 can be subsidised, and of those only the
 * first PocetKusuDo pieces of a meal type and the first tkategorie.pocetdot pieces of the day. A
 * NULL limit does not limit. Every piece of a DotChod = 1 meal counts towards both limits, whether
 * it ended up subsidised or not.
 */
public class DonationFunction extends JdbcDaoSupport {

    private static final Log LOGGER = LogFactory.getLog(DonationFunction.class);

    /**
     * The day's valid orders in the order they were made, each with its price row valid on that
     * day for the diner's category valid on that day (the same joins as getCenaChodu).
     */
    private static final String ORDERS_SQL = "SELECT o.Objednavka_Id, o.Kusu, c.DotChod, c.PocetKusuDo, ch.typChodu, k.pocetdot "
            + "FROM tobjednavky o "
            + "LEFT JOIN tstravnici s ON s.stravnik_id = o.stravnik_id AND s.platnostOd <= o.datum "
            + "AND ((s.platnostdo >= o.datum) OR (s.platnostdo IS NULL) OR (s.platnostdo = '0000-00-00')) "
            + "LEFT JOIN tcenik c ON c.chod_id = o.chod_id AND c.kategorie_id = s.kategorie_id AND c.PlatnostCenyOd <= o.datum "
            + "AND ((c.PlatnostCenyDo >= o.datum) OR (c.PlatnostCenyDo IS NULL)) "
            + "LEFT JOIN tchody ch ON ch.chod_id = o.chod_id "
            + "LEFT JOIN tkategorie k ON k.kategorie_id = s.kategorie_id "
            + "WHERE o.stravnik_id = ? AND o.datum = DATE(?) AND o.platne >= 0 "
            + "ORDER BY o.Objednavka_Id";

    /**
     * Rewrites KusuC1 and KusuC2 of every valid order (platne >= 0) of the diner on the day.
     *
     * @return true when the prices were rewritten, false when the database failed
     */
    public boolean rewritePrices(int userId, Date day) {
        try {
            // Each entry is {KusuC1, KusuC2, orderId}, in the parameter order of the UPDATE.
            List<Object[]> updates = new ArrayList<>();
            Set<Integer> seenOrders = new HashSet<>();
            Map<Integer, Integer> piecesOfType = new HashMap<>();
            // A one-element array, because the lambda cannot reassign a local variable, yet the
            // day counter must grow across rows.
            int[] piecesOfDay = {0};
            // Rows arrive ordered by Objednavka_Id, so earlier orders claim the subsidy first.
            getJdbcTemplate().query(ORDERS_SQL, (ResultSet rs) -> {
                int orderId = rs.getInt("Objednavka_Id");
                // Several price or category rows valid on the day would repeat the order; the
                // first one counts.
                if (!seenOrders.add(orderId)) {
                    return;
                }
                int pieces = rs.getInt("Kusu");
                int subsidised = 0;
                // getInt returns 0 for NULL. A missing price row from the LEFT JOIN therefore
                // means no subsidy, and those pieces count towards neither limit.
                if (rs.getInt("DotChod") == 1) {
                    Integer type = getInteger(rs, "typChodu");
                    int typeCount = type == null ? 0 : piecesOfType.getOrDefault(type, 0);
                    subsidised = pieces;
                    // getCenaChodu matches the per-type count by typChodu, so a meal without a
                    // type has no per-type limit.
                    Integer typeLimit = type == null ? null : getInteger(rs, "PocetKusuDo");
                    if (typeLimit != null) {
                        // The remaining room goes negative once earlier orders have passed the
                        // limit; the clamp below turns that into 0.
                        subsidised = Math.min(subsidised, typeLimit - typeCount);
                    }
                    Integer dayLimit = getInteger(rs, "pocetdot");
                    if (dayLimit != null) {
                        subsidised = Math.min(subsidised, dayLimit - piecesOfDay[0]);
                    }
                    // Example with PocetKusuDo 2 and pocetdot 3. An order of 2 pieces gets 2/0.
                    // The next order, 3 pieces of the same type, gets 0/3, and the counters become
                    // 5. Then 1 piece of another type: min(1, 2) = 1, then min(1, 3 - 5 = -2) =
                    // -2, clamped to 0.
                    subsidised = Math.max(subsidised, 0);
                    if (type != null) {
                        // The counters add all pieces, not only the subsidised ones.
                        piecesOfType.put(type, typeCount + pieces);
                    }
                    piecesOfDay[0] += pieces;
                }
                updates.add(new Object[]{subsidised, pieces - subsidised, orderId});
            }, userId, day);
            // A day without valid orders returns true and writes nothing.
            if (!updates.isEmpty()) {
                getJdbcTemplate().batchUpdate("UPDATE tobjednavky SET KusuC1 = ?, KusuC2 = ? WHERE Objednavka_Id = ?", updates);
            }
            return true;
        } catch (DataAccessException ex) {
            LOGGER.error("Chyba pri prepisu cen objednavek stravnika " + userId + " na den " + day, ex);
            return false;
        }
    }

    /**
     * Reads a nullable integer column.
     */
    private static Integer getInteger(ResultSet rs, String column) throws SQLException {
        int value = rs.getInt(column);
        // wasNull refers to the last column read, so it must follow this getInt directly.
        return rs.wasNull() ? null : value;
    }
}
