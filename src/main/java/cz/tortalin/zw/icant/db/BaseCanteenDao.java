/*
 * Answers a canteen application's questions about meals, orders, prices and credit by running SQL
 * through the JdbcTemplate that JdbcDaoSupport provides, so a DataSource or template must be set
 * before any call. Most methods run one query with bound arguments and return a single value or
 * list. getFirstAllowedMealIds first calls getTypChodu, and getMealRelations calls
 * sumValidMealCountForUser once per relation row it finds. Several queries share one template
 * rule: an rtr_sablony row counts only if it is valid on the date, its category is 0, NULL or the
 * user's, and its priority equals that of the best-ranked matching template. Order counts mostly
 * include only rows with platne >= 0.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Has no fields of its own; every method reads only its arguments and the inherited JdbcTemplate.
 */
public class BaseCanteenDao extends JdbcDaoSupport implements CanteenDao {

    /**
     * Each constant holds the rtr_relace column that getMealRelations compares with the given meal
     * id. With DEPENDENT the meal is matched as the dependent side, so its partner is the main
     * meal; with MAIN it is the other way round.
     */
    public enum RelationType {
        DEPENDENT("zavisly_chod_id"),
        MAIN("hlavni_chod_id");

        /**
         * The value is concatenated into SQL text by getMealRelations, so it must be an exact
         * column name of rtr_relace.
         */
        private String column;

        RelationType(String column) {
            this.column = column;
        }
    }

    @Override
    public Integer getMealIdByOrderId(final Integer orderId) {
        // queryForObject expects exactly one row: an unknown order id raises
        // EmptyResultDataAccessException, and a NULL chod_id comes back as null.
        return getJdbcTemplate().queryForObject("SELECT chod_id FROM tobjednavky WHERE Objednavka_Id = ?", Integer.class, orderId);
    }

    @Override
    public boolean isMealAllowed(final Integer mealId, final Integer userId) {
        // The meal is blocked as soon as any tzasji row exists for this meal and user pair;
        // COUNT(*) always returns one non-null row.
        final Integer count = getJdbcTemplate().queryForObject("SELECT COUNT(*) from tzasji WHERE chod_id = ? AND stravnik_id = ?", Integer.class, mealId, userId);
        return count == 0;
    }


    /**
     * This method returns the source (ZdrojObj_Id) of the specified order.
     */
    @Override
    public int getOrderSource(int orderId) {
        // An unknown order id makes queryForObject throw EmptyResultDataAccessException.
        String sql = "SELECT ZdrojObj_Id FROM tobjednavky WHERE Objednavka_Id = ?";
        // The Integer result is unboxed to int, so a NULL ZdrojObj_Id throws NullPointerException.
        return getJdbcTemplate().queryForObject(sql, Integer.class, orderId);
    }

    /**
     * This method returns the ordered amount of the meal.
     * Parameter orderId represents specified order.
     */
    @Override
    public int getOrderedAmount(int orderId) {
        // SUM over no rows is NULL, so COALESCE turns it into 0, and the aggregate always yields
        // one row. Unlike the other sums here, this one does not filter on platne.
        return getJdbcTemplate().queryForObject("SELECT COALESCE(SUM(kusu), 0) FROM tobjednavky where Objednavka_Id = ?", Integer.class, orderId);
    }

    /**
     * This method returns typChodu of the specified meal.
     */
    @Override
    public int getTypChodu(int mealId) {
        // An unknown meal id makes queryForObject throw EmptyResultDataAccessException, and a NULL
        // typChodu fails on unboxing to int.
        String sql = "SELECT typChodu FROM tchody WHERE chod_id = ? ";
        return getJdbcTemplate().queryForObject(sql, Integer.class, mealId);
    }

    /**
     * Returns one meal id for each meal type other than the type of mealId. The SQL offers no
     * ORDER BY, so the list order is not defined, and the list is empty when no type qualifies.
     */
    @Override
    public List<Integer> getFirstAllowedMealIds(final CanteenUser user, final Date date, final Integer mealId) {
        // The type is looked up in its own query because the main query only binds it as a value
        // to exclude. An unknown mealId therefore throws here, before the main query runs.
        final int excludeTypChodu = getTypChodu(mealId);
        // Returns the lowest cid per meal type. It covers meals shown and approved for the date,
        // priced for the user's category, valid under the chosen template, and not yet at
        // capacity. The type of mealId itself is excluded.
        String sql = "SELECT MIN(cid) " +
                "FROM jidlo " +
                "JOIN tchody ON jidlo.cid = tchody.chod_id " +

                // corresponding pricelist entry must exist
                "JOIN tcenik ON jidlo.cid  = tcenik.chod_id " +

                "JOIN rtr_sablony ON jidlo.cid  = rtr_sablony.variant AND rtr_sablony.id_misto = jidlo.id_misto " +
                "WHERE typChodu <> ? " +   // exclude the specified meal type itself
                "AND tchody.zobrazitchod = 1 " + // only meals marked as shown
                "AND jidlo.datum = ? " +  // only meals for the correct day
                "AND jidlo.schvaleno = 1 " + // approved
                "AND cid NOT IN (SELECT chod_id FROM tobjednavky AS tobj WHERE jidlo.cid = tobj.chod_id AND jidlo.datum = tobj.datum AND jidlo.id_misto = tobj.vydejna_id AND tobj.stravnik_id = ? AND kusu = 0) " + // Have not been deleted explicitly
                "AND tcenik.kategorie_id = ? " + // category of the eater matches
                "AND (tcenik.platnostcenyod <= ?) AND ((tcenik.platnostcenydo >= ?) OR (tcenik.platnostcenydo IS NULL)) " + // denotes that the specific pricelist entry was active at the corresponding date
                "AND rtr_sablony.platiOd <= ? AND rtr_sablony.platiDo >= ? " + // the template has to be valid at the date
                "AND ((rtr_sablony.id_kategorie = 0) or (rtr_sablony.id_kategorie is null) or (rtr_sablony.id_kategorie = ?)) " + // check the category
                "AND rtr_sablony.priority = (" +
                "SELECT priority " +
                "FROM rtr_sablony AS sabl " +
                "WHERE sabl.variant = jidlo.cid " +
                "AND sabl.id_misto = jidlo.id_misto " +
                "AND sabl.platiOd <= ? " +
                "AND sabl.platiDo >= ? " +
                "AND ((sabl.id_kategorie = 0) or (sabl.id_kategorie is null) or (sabl.id_kategorie = ?)) " +
                "AND (sabl.dayOfWeek IS NULL OR sabl.dayOfWeek = (WEEKDAY(?) + 1)) " + // check the day of week
                "ORDER BY Priority DESC, dayOfWeek IS NULL " + // order the result to have the day of week specific entry first and general last
                "LIMIT 1" +
                ") " + // retrieve meals with maximum priority
                "AND (rtr_sablony.id_kategorie = 0 OR rtr_sablony.id_kategorie IS NULL OR rtr_sablony.id_kategorie = ?) " +

                "AND jidlo.jidel_max > IFNULL((SELECT SUM(Kusu) FROM tobjednavky WHERE tobjednavky.platne >= 0 AND tobjednavky.vydejna_id = jidlo.id_misto AND tobjednavky.datum=jidlo.datum and tobjednavky.chod_id = jidlo.cid),0) " +
                "GROUP BY typchodu";

        // The order must match the placeholders: type to exclude, jidlo.datum, user id for the
        // deleted-order check, then category, two price dates, two template dates, template
        // category, two dates, category and the weekday date for the priority subquery, and last
        // the closing category check. In the subquery, WEEKDAY gives 0 for Monday, so +1 maps
        // Monday to 1 and Sunday to 7. "dayOfWeek IS NULL" sorts false first, so a
        // weekday-specific template wins a priority tie. For capacity, jidel_max 50 with 50 valid
        // pieces ordered excludes the meal, while 49 keeps it.
        final Object[] args = new Object[] {excludeTypChodu, date, user.getId(), user.getKategorie(), date, date, date, date,  user.getKategorie(), date, date, user.getKategorie(), date, user.getKategorie()};
        // The overload taking an Object[] and an element type returns one Integer per group, so
        // the list has one entry per remaining typChodu.
        return getJdbcTemplate().queryForList(
                sql,
                args,
                Integer.class
        );
    }

    /**
     * This method looks for relations corresponding to the specified input parameters, if there are any, result is put into the list and returned.
     */
    @Override
    public List<Relation> getMealRelations(int mealId, int serveryId, Date date, int userId, int categoryId, RelationType relationType) {
        // Bound arguments in order are meal id as variant, servery id, two template dates,
        // category, two dates and category for the priority subquery, the weekday date, and the
        // meal id again for the relation column. GROUP BY collapses duplicate relation rows
        // produced when several templates of the winning priority point to the same relace_id.
        List<Map<String, Object>> rows = getJdbcTemplate().queryForList("SELECT rtr_relace.relace_id, hlavni_chod_id, zavisly_chod_id, automat, chody_cnt  FROM rtr_relace " +
                " JOIN rtr_sablony on rtr_relace.relace_id = rtr_sablony.relace_id" +
                " WHERE rtr_sablony.variant = ? " +
                "AND id_misto = ? " +
                "AND rtr_sablony.platiOd <= ? " +
                "AND rtr_sablony.platiDo >= ? " +
                "AND (rtr_sablony.id_kategorie = 0 OR rtr_sablony.id_kategorie IS NULL OR rtr_sablony.id_kategorie = ?) " +
                "AND rtr_sablony.priority = (" +
                "SELECT priority " +
                "FROM rtr_sablony AS sabl " +
                "WHERE sabl.variant = rtr_sablony.variant " +
                "AND sabl.id_misto = rtr_sablony.id_misto " +
                " AND sabl.platiOd <= ? " +
                "AND sabl.platiDo >= ? " +
                "AND ((sabl.id_kategorie = 0) or (sabl.id_kategorie is null) or (sabl.id_kategorie = ?)) " +
                " AND (sabl.dayOfWeek IS NULL OR sabl.dayOfWeek = (WEEKDAY(?) + 1)) " +
                "ORDER BY Priority DESC, dayOfWeek IS NULL " +
                "LIMIT 1" +
                ") " +
                "AND rtr_relace." + relationType.column + " = ?" +
                " GROUP BY rtr_relace.relace_id, hlavni_chod_id, zavisly_chod_id, automat, chody_cnt"

                , mealId, serveryId, date, date, categoryId, date, date, categoryId, date, mealId);
        // Each result row becomes one Relation, so an empty query result gives an empty list
        // rather than null.
        List<Relation> resultList = new ArrayList<>();
        for (Map<String, Object> map : rows) {
            // Parsing through toString accepts whatever numeric type the driver returns, but a
            // NULL column throws NullPointerException.
            Integer mainMealId = Integer.parseInt(map.get(RelationType.MAIN.column).toString());
            Integer dependentMealId = Integer.parseInt(map.get(RelationType.DEPENDENT.column).toString());
            Integer relationMealId;
            // Picks the partner meal, meaning the side of the relation that was not matched
            // against mealId, because that partner's ordered count is what is needed.
            switch (relationType) {
                case DEPENDENT:
                    relationMealId = mainMealId;
                    break;
                case MAIN:
                    relationMealId = dependentMealId;
                    break;
                default:
                    // Both constants are handled above, but this branch lets the compiler see that
                    // relationMealId is always assigned.
                    throw new IllegalStateException("Unexpected value: " + relationType);
            }
            // Runs one extra query per relation row, counting the user's valid pieces of the
            // partner meal at the same servery on the same date.
            Integer relationMealCount = sumValidMealCountForUser(relationMealId, serveryId, userId, date);

            // automat becomes true only when the value read is equal to the String "1". chody_cnt
            // is parsed the same way as the ids.
            resultList.add(new Relation(mainMealId, dependentMealId, "1".equals(map.get("automat")), Integer.parseInt(map.get("chody_cnt").toString()), relationMealCount));
        }
        return resultList;
    }

    /**
     * Adds up valid pieces of this meal plus every meal sharing its SkupChodu_id, for one date and
     * servery. For example, if meals 10 and 11 share a group and have 2 and 5 pieces, asking for
     * meal 10 gives 7. A NULL group never compares equal, so then only the meal itself counts.
     */
    @Override
    public Integer getTotalOrderedMealsAmount(Integer mealId, Date date, Integer serveryId) {
        return getJdbcTemplate().queryForObject(
                "SELECT COALESCE(SUM(kusu), 0) FROM tobjednavky  JOIN tchody ON tobjednavky.chod_id = tchody.chod_id WHERE tobjednavky.platne >= 0 AND (tobjednavky.Chod_Id=? OR tchody.SkupChodu_id = (SELECT SkupChodu_id from tchody where chod_id = ?))" +
                        " AND Datum=? AND tobjednavky.vydejna_Id = ?"
                , Integer.class, mealId, mealId, date, serveryId);
    }

    /**
     * COALESCE maps a NULL jidel_max to 0. No matching jidlo row throws
     * EmptyResultDataAccessException instead, and more than one row throws
     * IncorrectResultSizeDataAccessException.
     */
    @Override
    public Integer getMaxOrderedMealsAmount(final Integer mealId, final Date date, final Integer serveryId) {
        return getJdbcTemplate().queryForObject(
                "SELECT COALESCE(jidel_max, 0) FROM jidlo " +
                        " WHERE Datum=? AND cid = ? AND id_misto = ?", Integer.class,
                date, mealId, serveryId
        );
    }

    /**
     * The COUNT is read with requiredType Boolean, so Spring fetches it through the JDBC boolean
     * conversion, where a count of zero gives false. The Boolean is then unboxed to the boolean
     * return value.
     */
    @Override
    public boolean hasUserAnyValidOrder(final Integer userId, final Date date, final Integer serveryId) {
        return getJdbcTemplate().queryForObject(
                "SELECT COUNT(*) FROM tobjednavky WHERE tobjednavky.platne >= 0 AND Stravnik_Id=? AND Datum=? AND tobjednavky.vydejna_Id = ?",
                Boolean.class,
                userId, date, serveryId
        );
    }

    /**
     * Sums the user's valid pieces of one meal at one servery on one date, or 0 when none exist.
     * getMealRelations relies on this to fill each Relation's count.
     */
    @Override
    public Integer sumValidMealCountForUser(Integer mealId, Integer serveryId, Integer userId, Date date) {
        return getJdbcTemplate().queryForObject("SELECT COALESCE(SUM(kusu), 0) FROM tobjednavky where vydejna_id = ? AND chod_id = ? AND stravnik_id = ? AND platne >= 0 AND datum = ?", Integer.class, serveryId, mealId, userId, date);
    }


    /**
     * @param user user
     * @param date eating day
     * @param id   chod_id or objednavka_id
     * @param type 1 - chod_id , 2 - objednavka_id
     * @return price of meal
     */
    @Override
    public double getCenaChodu(final CanteenUser user, final Date date, final int id, final int type) {
        // limited decides whether the piece being priced is counted. When it is false, the SQL
        // adds 1 to the existing counts before comparing them with the limits. Example: with
        // PocetKusuDo 1 and one subsidised piece of the type already ordered, not limited gives 2
        // > 1 and Cena2, while limited gives 1 > 1, which is false, so the category limit is
        // checked next.
        boolean limited = (user.isOnlyOneMessPerMeal() || user.isSpecNemoznostOdhlasek()) && (!user.isHromadny()) && (!user.isSpecCelyDen());



        // Twenty values fill the twenty placeholders in SQL order: seven for the category-count
        // subquery, seven for the meal-type-count subquery, the id, and five for the final
        // filters. Both BETWEEN bounds get the same date, so the counts cover only that eating
        // day.
        Object[] args = new Object[20];
        args[0] = user.getId();
        args[1] = date;
        args[2] = date;
        args[3] = date;
        args[4] = date;
        args[5] = date;
        args[6] = date;

        args[7] = user.getId();
        args[8] = date;
        args[9] = date;
        args[10] = date;
        args[11] = date;
        args[12] = date;
        args[13] = date;

        // Slot 14 receives the id for either type, because each branch of the type switch appends
        // exactly one placeholder at this position.
        args[14] = id;

        args[15] = user.getId();
        args[16] = date;
        args[17] = date;
        args[18] = date;
        args[19] = date;


        // A price entry with DotChod = 1 uses Cena2 when the user's pieces of that meal type (ks1)
        // exceed PocetKusuDo. Otherwise it uses Cena2 when the category pieces (ks) exceed
        // tkategorie.pocetdot, and Cena1 if neither limit is passed; any other entry always uses
        // Cena2. With no prior orders a count is NULL, each comparison is NULL, IF falls to its
        // else branch, and the result is Cena1.
        String sql = "SELECT IF (DotChod = 1," +
                "IF (ks1.kus" + (limited ? "" : "+1") + " > PocetKusuDo," +
                "Cena2VcetneDPH, if (ks.kus" + (limited ? "" : "+1") + " > tkategorie.pocetdot,Cena2VcetneDPH," +
                "Cena1VcetneDPH))," +
                "Cena2VcetneDPH) as CenaVcetneDPH " +
                "FROM tcenik " +
                "LEFT JOIN (SELECT SUM(Kusu) as kus, tcenik.kategorie_id FROM tobjednavky " +
                "LEFT JOIN tstravnici ON tobjednavky.stravnik_id = tstravnici.stravnik_id " +
                "LEFT JOIN tcenik ON tobjednavky.chod_id  = tcenik.chod_id " +
                "WHERE tobjednavky.platne >= 0 AND tobjednavky.stravnik_id = ? " +
                "AND (tobjednavky.datum BETWEEN ? AND ?) " +
                "AND ((tcenik.platnostcenydo >=  ?) OR (tcenik.platnostcenydo IS NULL)) " +
                "AND tstravnici.platnostOd <= ? AND ((tstravnici.platnostdo >= ?) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00')) " +
                "AND tcenik.PlatnostCenyOd <= ? " +
                "AND tcenik.kategorie_id = tstravnici.kategorie_id " +
                "AND tcenik.dotchod = 1 GROUP BY tcenik.dotChod, tcenik.kategorie_id) As ks on (tcenik.kategorie_id = ks.kategorie_id) " +
                "LEFT JOIN tchody as tc ON (tcenik.chod_id = tc.chod_id) " +
                "LEFT JOIN (SELECT SUM(Kusu) as kus, tchody.typChodu FROM tobjednavky " +
                "LEFT JOIN tstravnici ON tobjednavky.stravnik_id = tstravnici.stravnik_id " +
                "LEFT JOIN tcenik ON tobjednavky.chod_id  = tcenik.chod_id " +
                "LEFT JOIN tchody ON tobjednavky.chod_id = tchody.chod_id " +
                "WHERE tobjednavky.stravnik_id = ? " +
                "AND (tobjednavky.datum BETWEEN ? AND ?) " +
                "AND tcenik.PlatnostCenyOd <= ? " +
                "AND ((tcenik.platnostcenydo >=  ?) OR (tcenik.platnostcenydo IS NULL)) " +
                "AND tobjednavky.platne >= 0 " +
                "AND tstravnici.platnostOd <= ? AND ((tstravnici.platnostdo >= ?) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00')) " +
                "AND tcenik.kategorie_id = tstravnici.kategorie_id " +
                "AND tcenik.dotchod = 1 AND tstravnici.Stravnik_id = tobjednavky.stravnik_id GROUP BY tchody.typChodu) As ks1 on (ks1.typChodu = tc.typChodu) " +
                "LEFT JOIN tkategorie ON tcenik.kategorie_ID = tkategorie.kategorie_id " +
                "LEFT JOIN tchody ON tcenik.chod_id = tchody.chod_id " +
                "LEFT JOIN tstravnici ON (tcenik.kategorie_id=tstravnici.kategorie_id) WHERE tcenik.chod_id = ";

        // Type 2 resolves the meal from the order id through a subquery; type 1 and every other
        // value treat the id as the chod_id.
        switch (type) {
            case 1:
                sql += " ? ";
                break;
            case 2:
                sql += " (SELECT chod_id FROM tobjednavky WHERE Objednavka_Id = ?)";
                break;
            default:
                sql += " ? ";
                break;
        }

        // Limits the result to the user's own tstravnici row and a price entry, both valid on the
        // date. The ORDER BY and LIMIT keep one row when the joins produce several.
        sql += "AND tstravnici.stravnik_id = ? AND (tcenik.platnostcenyod <= ?) AND ((tcenik.platnostcenydo >= ?) OR (tcenik.platnostcenydo IS NULL)) " +
                "AND tstravnici.platnostOd <= ? AND ((tstravnici.platnostdo >=  ?) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00')) ORDER BY ks1.kus DESC, ks.kus DESC LIMIT 1";
        // No matching price row throws EmptyResultDataAccessException, and a NULL price fails when
        // the Double is unboxed to double.
        return getJdbcTemplate().queryForObject(
                sql,
                args,
                Double.class);
    }


    /**
     * @param user user
     * @param date eating day
     * @param id   objednavka_id or typ chodu
     * @param type 2 - objednavka_id, 4 - typ chodu
     * @return price of ordered meal
     */
    @Override
    public double getCenaObjednavky(final CanteenUser user, final Date date, final int id, final int type) {


        // Twenty values in SQL order: six for the category-count subquery, six for the
        // meal-type-count subquery, five for the correlated price filters, then user id and date
        // for the outer order filter, and the id last.
        Object[] args = new Object[20];
        args[0] = user.getId();
        args[1] = date;
        args[2] = date;
        args[3] = date;
        args[4] = date;
        args[5] = date;

        args[6] = user.getId();
        args[7] = date;
        args[8] = date;
        args[9] = date;
        args[10] = date;
        args[11] = date;

        args[12] = user.getId();
        args[13] = date;
        args[14] = date;
        args[15] = date;
        args[16] = date;

        args[17] = user.getId();
        args[18] = date;
        args[19] = id;

        // For each matching order row, the correlated subquery prices it as Cena1 times kusuC1
        // plus Cena2 times kusuC2; for example, 30 times 1 plus 60 times 1 gives 90. The ks and
        // ks1 joins only affect the row ordering here. The outer rows are the user's valid orders
        // on that day with Kusu > 0.
        String sql = "SELECT (SELECT Cena1VcetneDPH*tobjednavky.kusuC1+Cena2VcetneDPH*tobjednavky.kusuC2 FROM tcenik " +
                "LEFT JOIN (SELECT SUM(Kusu) as kus, tcenik.kategorie_id FROM tobjednavky " +
                "LEFT JOIN tstravnici ON tobjednavky.stravnik_id = tstravnici.stravnik_id " +
                "LEFT JOIN tcenik ON tobjednavky.chod_id  = tcenik.chod_id " +
                "WHERE tobjednavky.platne >= 0 AND tobjednavky.stravnik_id = ? " +
                "AND (tobjednavky.datum BETWEEN ? AND ?) " +
                "AND ((tcenik.platnostcenydo >=  ?) OR (tcenik.platnostcenydo IS NULL)) " +
                "AND tstravnici.platnostOd <= ? AND ((tstravnici.platnostdo >= ?) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00')) " +
                "AND tcenik.kategorie_id = tstravnici.kategorie_id " +
                "AND tcenik.dotchod = 1 GROUP BY tcenik.dotChod, tcenik.kategorie_id) As ks on (tcenik.kategorie_id = ks.kategorie_id) " +
                "LEFT JOIN tchody as tc ON (tcenik.chod_id = tc.chod_id) " +
                "LEFT JOIN (SELECT SUM(Kusu) as kus, tchody.typChodu FROM tobjednavky " +
                "LEFT JOIN tstravnici ON tobjednavky.stravnik_id = tstravnici.stravnik_id " +
                "LEFT JOIN tcenik ON tobjednavky.chod_id  = tcenik.chod_id " +
                "LEFT JOIN tchody ON tobjednavky.chod_id = tchody.chod_id " +
                "WHERE tobjednavky.stravnik_id = ? " +
                "AND (tobjednavky.datum BETWEEN ? AND ?) " +
                "AND ((tcenik.platnostcenydo >=  ?) OR (tcenik.platnostcenydo IS NULL)) " +
                "AND tobjednavky.platne >= 0 " +
                "AND tstravnici.platnostOd <= ? AND ((tstravnici.platnostdo >= ?) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00')) " +
                "AND tcenik.kategorie_id = tstravnici.kategorie_id " +
                "AND tcenik.dotchod = 1 AND tstravnici.Stravnik_id = tobjednavky.stravnik_id GROUP BY tchody.typChodu) As ks1 on (ks1.typChodu = tc.typChodu) " +
                "LEFT JOIN tkategorie ON tcenik.kategorie_ID = tkategorie.kategorie_id " +
                "LEFT JOIN tchody ON tcenik.chod_id = tchody.chod_id " +
                "LEFT JOIN tstravnici ON (tcenik.kategorie_id=tstravnici.kategorie_id) WHERE tcenik.chod_id = tobjednavky.chod_id " +

                "AND tstravnici.stravnik_id = ? AND (tcenik.platnostcenyod <= ?) AND ((tcenik.platnostcenydo >= ?) OR (tcenik.platnostcenydo IS NULL)) " +
                "AND tstravnici.platnostOd <= ? AND ((tstravnici.platnostdo >=  ?) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00')) " +
                "ORDER BY ks1.kus DESC, ks.kus DESC LIMIT 1) as CenaVcetneDPH FROM tobjednavky JOIN tchody ON tobjednavky.chod_id = tchody.chod_id " +
                "AND tobjednavky.platne >= 0 " +
                "AND Stravnik_Id= ? AND Datum = DATE(?) AND Kusu > 0 ";

        // Type 2 narrows to one order by id, and type 4 narrows to the order for a meal type. The
        // query must still yield exactly one row, or queryForObject throws an empty or incorrect
        // result size exception.
        switch (type) {
            case 2:
                sql += " AND tobjednavky.objednavka_id = ? ";
                break;
            case 4:
                sql += " AND typChodu=? ";
                break;
            default:
                sql += " ? ";
                break;
        }

        return getJdbcTemplate().queryForObject(
                sql,
                args,
                Double.class);
    }


    /**
     * Funkce vrati zustatek stravnika.
     * Pri useDonation se objednavky oceni dotovanou i nedotovanou cenou (KusuC1, KusuC2)
     * a vysledek se zaokrouhli, jinak se vsechny kusy oceni cenou Cena1VcetneDPH.
     */
    @Override
    public double getZustatekKreditu(CanteenUser user, boolean useDonation) {
        // The balance is the account payments (tdruhplatby.DruhPlatbyKonto > 0), plus the latest
        // tuzaverka closing balance dated no later than today, minus the cost of valid orders
        // whose ZdrojObj_Id is not 8. For example, 500 paid, 100 carried over and 320 ordered
        // gives 280. Each part is wrapped in IFNULL, so a missing part counts as 0.
        String sql;

        if (useDonation) {
            // ROUND with 1 keeps one decimal place. The TStrav derived table gives a single anchor
            // row for the user, and the three parts are left-joined onto it.
            sql =
                    "SELECT ROUND(IFNULL(TPohled.Objed1DPH,0)*(-1) + IFNULL(TPlat.Castka,0) + IFNULL(TUzav.ZustatekKontaUz,0),1) AS ZustatekKonta " +
                            "FROM (SELECT DISTINCT TS.Stravnik_Id FROM tstravnici AS TS WHERE stravnik_id= " + user.getId() + ") as TStrav " +
                            "LEFT JOIN (SELECT TS.Stravnik_Id, SUM(IFNULL(TObj.KusuC1,0) * TCen.Cena1VcetneDPH) + " +
                            "SUM(IFNULL(TObj.KusuC2,0) * TCen.Cena2VcetneDPH) AS Objed1DPH " +
                            "FROM tcenik AS TCen LEFT JOIN tobjednavky AS TObj ON (TObj.Stravnik_Id = " + user.getId() + ") AND (TCen.Chod_Id = TObj.Chod_Id) " +
                            "LEFT JOIN tstravnici AS TS ON (TS.Kategorie_Id = TCen.Kategorie_Id) and " +
                            "((TCen.PlatnostCenyOd <= TObj.Datum) and  " +
                            "((TCen.PlatnostCenyDo >= TObj.Datum) or (TCen.PlatnostCenyDo is null ))) " +
                            "LEFT JOIN tchody AS TCh ON (TCh.Chod_Id = TObj.Chod_Id) " +
                            "WHERE TObj.Platne >= 0 AND " +
                            "(((TObj.Datum <=TS.PlatnostDo) OR (TS.PlatnostDo IS NULL) OR (TS.PlatnostDo = '0000-00-00')) AND (TObj.Datum >=TS.PlatnostOd)) " +
                            " AND TObj.ZdrojObj_Id <> 8 AND (TS.Stravnik_Id = " + user.getId() + ") GROUP BY TS.Stravnik_Id ORDER BY TS.Stravnik_Id) AS TPohled ON (TStrav.Stravnik_Id = TPohled.Stravnik_Id) " +
                            "LEFT JOIN (SELECT TUz.Stravnik_Id, TUz.ZustatekKontaUz FROM tuzaverka AS TUz WHERE TUz.Stravnik_Id = ? AND (TUz.DatumUzaverky <= current_date) ORDER BY TUz.DatumUzaverky DESC LIMIT 1) AS TUzav ON(TStrav.Stravnik_Id = TUzav.Stravnik_Id) " +
                            "LEFT JOIN (SELECT TPL.Stravnik_Id, SUM(TPL.Castka) AS Castka FROM tplatby AS TPL LEFT JOIN tdruhplatby AS TDP ON (TPL.DruhPLatby_Id = TDP.DruhPlatby_Id) AND TPL.Stravnik_Id =  " + user.getId() + " " +
                            "WHERE (TDP.DruhPlatbyKonto >0) GROUP BY TPL.Stravnik_Id) AS TPlat ON (TStrav.Stravnik_Id = TPlat.Stravnik_Id) ";
        } else {
            // Unlike the donation branch, this one is not rounded and uses now() rather than
            // current_date as the closing-date cutoff.
            sql = "SELECT IFNULL(TPohled.Objed1DPH,0)*(-1) + IFNULL(TPlat.Castka,0) + IFNULL(TUzav.ZustatekKontaUz,0) AS ZustatekKonta " +
                    "FROM (SELECT DISTINCT TS.Stravnik_Id FROM tstravnici AS TS WHERE stravnik_id=" + user.getId() + ") as TStrav " +
                    "LEFT JOIN (SELECT TS.Stravnik_Id, SUM(IFNULL(TObj.Kusu,0) * TCen.Cena1VcetneDPH) AS Objed1DPH " +
                    "FROM tcenik AS TCen LEFT JOIN tstravnici AS TS ON (TS.Kategorie_Id = TCen.Kategorie_Id) LEFT JOIN tobjednavky AS TObj ON (TS.Stravnik_Id = TObj.Stravnik_Id) AND (TCen.Chod_Id = TObj.Chod_Id) " +
                    "LEFT JOIN tchody AS TCh ON (TCh.Chod_Id = TObj.Chod_Id) " +
                    "WHERE TObj.Platne >= 0 AND TObj.ZdrojObj_Id <> 8 AND (((TObj.Datum <=TS.PlatnostDo) OR (TS.PlatnostDo IS NULL) OR (TS.PlatnostDo = \"0000-00-00\")) AND (TObj.Datum >=TS.PlatnostOd)) " +
                    "AND (TS.Stravnik_Id = " + user.getId() + ") and ((TCen.PlatnostCenyOd <= TObj.Datum) and  ((TCen.PlatnostCenyDo >= TObj.Datum) or (TCen.PlatnostCenyDo is null ))) " +
                    "GROUP BY TS.Stravnik_Id ORDER BY TS.Stravnik_Id) AS TPohled ON (TStrav.Stravnik_Id = TPohled.Stravnik_Id) " +
                    "LEFT JOIN (SELECT TUz.Stravnik_Id, TUz.ZustatekKontaUz FROM tuzaverka AS TUz WHERE TUz.Stravnik_Id = ? AND (TUz.DatumUzaverky <= now()) ORDER BY TUz.DatumUzaverky DESC LIMIT 1) AS TUzav ON(TStrav.Stravnik_Id = TUzav.Stravnik_Id) " +
                    "LEFT JOIN (SELECT TPL.Stravnik_Id, SUM(TPL.Castka) AS Castka " +
                    "FROM tplatby AS TPL " +
                    "LEFT JOIN tdruhplatby AS TDP ON (TPL.DruhPLatby_Id = TDP.DruhPlatby_Id) AND TPL.Stravnik_Id = " + user.getId() +
                    " WHERE (TDP.DruhPlatbyKonto >0) GROUP BY TPL.Stravnik_Id) AS TPlat ON (TStrav.Stravnik_Id = TPlat.Stravnik_Id)";
        }
        // Only the tuzaverka filter is a placeholder; the other user id occurrences are written
        // into the SQL text, so one bind argument is enough. A user id missing from tstravnici
        // leaves no row, and queryForObject throws EmptyResultDataAccessException.
        return getJdbcTemplate().queryForObject(sql, BigDecimal.class, user.getId()).doubleValue();
    }


    /**
     * Averages the ratings attached to orders of this meal on this date and servery; for example,
     * ratings 4, 5 and 3 give 12 / 3 = 4.0. When nothing is rated the grouped subquery returns no
     * row, and IFNULL turns that into 0.
     */
    @Override
    public Float getRatingForMeal(final Date date, final Integer mealId, final Integer serveryId) {
        return getJdbcTemplate().queryForObject(
                "select IFNULL( " +
                        "(select COALESCE((SUM(trating.rating)/count(trating.rating)),0) AS rating from trating\n" +
                        "join tobjednavky on trating.objednavka_id = tobjednavky.objednavka_id\n" +
                        "join jidlo on tobjednavky.chod_id = jidlo.cid and tobjednavky.datum = jidlo.datum and tobjednavky.vydejna_id = jidlo.id_misto " +
                        "where jidlo.cid = ? and jidlo.datum = ? and jidlo.id_misto = ? " +
                        "group by jidlo.cid, jidlo.datum, jidlo.id_misto), 0)"
                ,Float.class, mealId, date, serveryId);
    }


}
