/*
 * Reads a diner's payment and order history, per-period meal counts, course-type names and the
 * canteen's own details from the database through the inherited JdbcTemplate, and writes the
 * application version back. Each read method builds its SQL and maps the returned rows or single
 * map into DTOs. Each read method also catches every exception, logs it, and returns null or a
 * fixed default instead of throwing; only updateJidelnaVersion lets failures reach the caller.
 * getHistory needs the injected message source for localized labels. getPavPoctyObj combines a
 * stored count row with counts summed live from the order table for the same period.
 */
package cz.tortalin.zw.icant.db;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class GlobalCanteenServiceImpl extends JdbcDaoSupport implements GlobalCanteenService {

    private static final Log LOGGER = LogFactory.getLog(GlobalCanteenServiceImpl.class);

    /**
     * Localized text source; only getHistory uses it, to look up the "ks" and "released" labels
     * for order rows in the chosen locale.
     */
    @Autowired
    @Qualifier("localizationSource")
    ResourceBundleMessageSource messages;

    @Override
    public List<HistoryDto> getHistory(Integer userId, String locale, Date begin, Date end) {
        try {
            // Parameters follow the placeholders in order: two locales for the payment-type and
            // payment-method translations, then user, begin and end for the payment part. Then
            // come three locales for the course, dish and order-source translations, and user,
            // begin and end for the order part.
            Object[] args = new Object[]{locale, locale, userId, begin, end, locale, locale, locale, userId, begin, end};
            // Built only for the message lookup; the queries bind the raw locale string.
            final Locale loc = new Locale(locale);
           // Unions payments and orders into one list of datum, cena and popis, sorted ascending
           // by the outer ORDER BY. For a payment, method value 13 or 14 gives the negated sum of
           // line totals, and any other method gives the paid amount; receipt lines tied to an
           // order are left out. An order gets a negative price from both price levels, e.g. 50 x
           // 2 pieces plus 30 x 1 gives -130. That price comes from the price row valid on the
           // order date for the diner's category valid on that date. The translated labels are
           // spliced into the SQL text as a literal, not bound.
           String sql = "SELECT * FROM\n"
                    + "((SELECT tplatby.datumPlatby as datum, IF((ZpusobPlabtyHotovost = 13 OR ZpusobPlabtyHotovost = 14), -SUM(prodcelkdph), tplatby.castka) as cena, concat(if(nazev is null, '', nazev), ' | ', if(mnozstvi is null, '',CAST(-SUM(mnozstvi) AS CHAR)), if(mnozstvi is null, '', 'ks - '), IFNULL(tdruhplatby_lang.text, tdruhplatby.druhplatbyTxt),', ', IFNULL(tzpusobplatby_lang.text, ZpusobPlatbyTxt)) as popis FROM tplatby\n"
                    + "LEFT JOIN tdruhplatby ON tplatby.druhplatby_id = tdruhplatby.druhplatby_id\n"
                    + "LEFT JOIN tdruhplatby_lang ON tplatby.DruhPlatby_Id = tdruhplatby_lang.id_druhplatby and tdruhplatby_lang.language = ?\n"
                    + "LEFT JOIN tzpusobplatby ON tplatby.zpusobplatby_Id=tzpusobplatby.zpusobplatby_Id\n"
                    + "LEFT JOIN tzpusobplatby_lang ON tplatby.ZpusobPlatby_Id = tzpusobplatby_lang.id_zpusobplatby and tzpusobplatby_lang.language = ?\n"
                    + "LEFT JOIN tuctenky as tuc ON tplatby.uctenka_id = tuc.Uctenka_id\n" 
                    + "left join poh on tuc.uctenka_id = poh.id_uctenka\n" 
                    + "left join sklad as skl on poh.id_zbozi = skl.id\n" 
                    + "WHERE tplatby.stravnik_Id= ? AND datumPlatby BETWEEN DATE(?) AND DATE(?) and poh.id_objednavka is null\n"
                    + "GROUP BY platba_id, id_zbozi, poh.id_uctenka, datum, poh.prodcelkdph, poh.mnozstvi, tdruhplatby_lang.text, tzpusobplatby_lang.text\n"
                    + "ORDER by datumPlatby DESC)\n"
                    + "UNION ALL\n"
                    + "(SELECT tobjednavky.datum as datum,\n"
                    + "(-(tcenik.cena1vcetnedph*tobjednavky.kusuC1 + tcenik.cena2vcetnedph*tobjednavky.kusuC2)) as cena,\n"
                    + "concat(IFNULL(tchody_lang.text, tchody.ChodTxt), ' - ', CAST(kusu AS CHAR), ' ks objednáno / ', CAST(vydanoKusu AS CHAR), ' " + messages.getMessage("ks", new Object[0], loc) + " "
                    + messages.getMessage("released", new Object[0], loc) + "', '; Výdejna: ', vydejnaTxt, '; Zdroj: ', IFNULL(tzdrojeobj_lang.text, ZdrojObjTxt)) as popis\n"
                    + "FROM tobjednavky\n"
                    + "LEFT JOIN tstravnici ON tobjednavky.stravnik_id = tstravnici.stravnik_id AND ((tobjednavky.datum <= tstravnici.platnostdo) OR (tstravnici.platnostdo is null) OR (tstravnici.platnostdo = '0000-00-00')) AND (tobjednavky.datum >=tstravnici.platnostod)\n"
                    + "LEFT JOIN tchody ON tobjednavky.chod_Id=tchody.Chod_Id\n"
                    + "LEFT JOIN tchody_lang ON tchody.chod_id = tchody_lang.id_chod and tchody_lang.language = ?\n"
                    + "LEFT JOIN jidlo ON tobjednavky.chod_Id = jidlo.cid AND schvaleno=1 AND tobjednavky.datum = jidlo.datum AND tobjednavky.vydejna_id = jidlo.id_misto\n"
                    + "LEFT JOIN jidlo_lang ON jidlo.id = jidlo_lang.id_jidlo and jidlo_lang.language = ?\n"
                    + "LEFT JOIN tvydejny ON tobjednavky.vydejna_id = tvydejny.vydejna_id\n"
                    + "LEFT JOIN tzdrojeobj ON tobjednavky.ZdrojObj_Id = tzdrojeobj.ZdrojObj_Id\n"
                    + "LEFT JOIN tzdrojeobj_lang ON tobjednavky.ZdrojObj_Id = tzdrojeobj_lang.id_zdrojobj and tzdrojeobj_lang.language = ?\n" 
                    + "LEFT JOIN tcenik ON tcenik.chod_id = tobjednavky.chod_id " +
                    " AND tcenik.kategorie_id = tstravnici.kategorie_id\n" 
                    + "WHERE tobjednavky.Stravnik_Id=?\n"
                    + "AND tobjednavky.datum BETWEEN DATE(?) AND DATE(?)\n"
                    + "AND kusu <> 0 AND tobjednavky.Platne >= 0\n"
                    + "AND ((tcenik.platnostcenyod <=  tobjednavky.datum) AND ((tcenik.platnostcenydo >= tobjednavky.datum) OR (tcenik.platnostcenydo IS NULL)))\n"
                    +"GROUP BY tobjednavky.objednavka_id, tchody_lang.text, jidlo_lang.text, jidlo.id, tzdrojeobj_lang.text, tcenik.Cena1VcetneDPH, tcenik.Cena2VcetneDPH\n"
                    + "ORDER BY tobjednavky.datum DESC)) as history\n"
                    + "ORDER BY datum;";
            List<Map<String, Object>> res = getJdbcTemplate().queryForList(sql, args);

            List<HistoryDto> result = new ArrayList<>();
            for (Iterator<Map<String, Object>> iterator = res.iterator(); iterator.hasNext(); ) {
                Map<String, Object> record = iterator.next();
                // Rows whose description is null or empty are dropped. MySQL CONCAT yields NULL
                // when any part is NULL, so an order row whose serving-place name is missing never
                // reaches the result.
                if (!StringUtils.isEmpty((String) record.get("popis"))) {
                    HistoryDto history = new HistoryDto();
                    history.setDate((Date) record.get("datum"));
                    history.setDescription((String) record.get("popis"));
                    // The price column must come back as Double; any other type throws, and the
                    // general catch below turns that into a null result.
                    history.setPrice(BigDecimal.valueOf((Double) record.get("cena")));
                    result.add(history);
                }
            }
            return result;
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.warn("Chyba pri nacitani historie objednávek. Záznam pro dané období neexistuje záznam, nebo je jich více.");
            // Callers get null, not an empty list, on any failure.
            return null;
        } catch (Exception ex) {
            LOGGER.error("Chyba pri nacitani historie objednávek", ex);
            return null;
        }
    }

    @Override
    public PavPoctyObjDto getPavPoctyObj(Integer userId, String obdobi) {
        try {
            String sql = "select id, O, S, V, DS, SV "
                    + "from pavpoctyobj where oscis = ? and obdobi = ?";
            // queryForMap needs exactly one row for this user and period; none lands in the first
            // catch and several in the second, and both return null.
            Map<String, Object> res = getJdbcTemplate().queryForMap(sql, new Object[]{userId, obdobi});
            PavPoctyObjDto pavPoctyObj = null;
            if (!res.isEmpty()) {
                // The id arrives as Long and is narrowed to int; the five count columns are read
                // as Integer.
                pavPoctyObj = new PavPoctyObjDto(((Long) res.get("id")).intValue(), userId, obdobi);
                pavPoctyObj.setObedy((Integer) res.get("O"));
                pavPoctyObj.setSnidane((Integer) res.get("S"));
                pavPoctyObj.setVecere((Integer) res.get("V"));
                pavPoctyObj.setDopSvaciny((Integer) res.get("DS"));
                pavPoctyObj.setOdpSvaciny((Integer) res.get("SV"));
            }
            
            if (pavPoctyObj != null) {
                // The period string is turned into the date range for the live counts by the
                // static helpers in HistoryReportServiceImpl.
                Date startDate = HistoryReportServiceImpl.computeStartDateFromRange(obdobi);
                Date endDate = HistoryReportServiceImpl.computeEndDateFromRange(obdobi);
                // Each subquery sums pieces for one course symbol in the range. Rows with platne 0
                // count as positive, and any other value except 1 (which is excluded) counts as
                // negative; e.g. 3 pieces with platne 0 and 1 piece with platne 2 give 2. IFNULL
                // turns an empty set into 0, and the CAST makes the driver return Long. Selecting
                // from verze with LIMIT 1 yields one row as long as verze is not empty; an empty
                // verze throws, and the method returns null.
                String onlineSql = "select "
                        + "(select CAST(IFNULL(sum(kusu*IF(platne=0,1,-1)),0) AS SIGNED) from tobjednavky JOIN tchody ON tobjednavky.chod_id = tchody.chod_id "
                        + "where stravnik_id = ? and symbolterminalu = 'O' and platne <> 1 and datum between ? AND ?) AS O,\n"
                        + "(select CAST(IFNULL(sum(kusu*IF(platne=0,1,-1)),0) AS SIGNED) from tobjednavky JOIN tchody ON tobjednavky.chod_id = tchody.chod_id "
                        + "where stravnik_id = ? and symbolterminalu = 'S' and platne <> 1 and datum between ? AND ?) AS S,\n"
                        + "(select CAST(IFNULL(sum(kusu*IF(platne=0,1,-1)),0) AS SIGNED) from tobjednavky JOIN tchody ON tobjednavky.chod_id = tchody.chod_id "
                        + "where stravnik_id = ? and symbolterminalu = 'V' and platne <> 1 and datum between ? AND ?) AS V,\n"
                        + "(select CAST(IFNULL(sum(kusu*IF(platne=0,1,-1)),0) AS SIGNED) from tobjednavky JOIN tchody ON tobjednavky.chod_id = tchody.chod_id "
                        + "where stravnik_id = ? and symbolterminalu = 'DS' and platne <> 1 and datum between ? AND ?) AS DS,\n"
                        + "(select CAST(IFNULL(sum(kusu*IF(platne=0,1,-1)),0) AS SIGNED) from tobjednavky JOIN tchody ON tobjednavky.chod_id = tchody.chod_id "
                        + "where stravnik_id = ? and symbolterminalu = 'SV' and platne <> 1 and datum between ? AND ?) AS SV "
                        + "FROM verze LIMIT 1";
                // The same user and range triple is repeated once per subquery, in the O, S, V,
                // DS, SV order of the SQL.
                res = getJdbcTemplate().queryForMap(onlineSql, new Object[]{
                    userId, startDate, endDate,
                    userId, startDate, endDate,
                    userId, startDate, endDate,
                    userId, startDate, endDate,
                    userId, startDate, endDate});
                
                if (!res.isEmpty()) {
                    // The live sums are added on top of the stored counts, so the result is stored
                    // plus online orders for the period.
                    pavPoctyObj.setObedy(pavPoctyObj.getObedy() + ((Long) res.get("O")).intValue());
                    pavPoctyObj.setSnidane(pavPoctyObj.getSnidane() + ((Long) res.get("S")).intValue());
                    pavPoctyObj.setVecere(pavPoctyObj.getVecere() + ((Long) res.get("V")).intValue());
                    pavPoctyObj.setDopSvaciny(pavPoctyObj.getDopSvaciny() + ((Long) res.get("DS")).intValue());
                    pavPoctyObj.setOdpSvaciny(pavPoctyObj.getOdpSvaciny() + ((Long) res.get("SV")).intValue());
                }
            }
            return pavPoctyObj;
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.warn("Chyba pri nacitani počtů objednávek z PavPoctyObj. Záznam pro dané období neexistuje záznam, nebo je jich více.");
            return null;
        } catch (Exception ex) {
            LOGGER.error("Chyba pri nacitani počtů objednávek z PavPoctyObj", ex);
            return null;
        }
    }

    @Override
    public String getChodNameBySymbol(String symbol) {
        try {
            // DISTINCT collapses one name repeated across courses sharing the symbol; if two
            // different names remain, queryForObject throws and the fallback text is returned.
            String name = getJdbcTemplate().queryForObject(
                    "select DISTINCT TypChoduTxt from ttypychodu join tchody on ttypychodu.typchodu_id = tchody.typchodu where tchody.symbolterminalu = ?;", String.class, new Object[]{symbol});
            // The same fallback text covers a null name, no match and any other error, so this
            // method never returns null.
            return name == null ? "Nevyužito" : name;
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.warn("Chyba pri nacitani názvu typu chodu.");
            return "Nevyužito";
        } catch (Exception ex) {
            LOGGER.error("Chyba pri nacitani názvu typu chodu.", ex);
            return "Nevyužito";
        }
    }

    @Override
    public Jidelna getInfoOnJidelna() {
        // Placeholders for name, street and town, returned whenever the lookup fails, so this
        // method never returns null.
        Jidelna jidelna = new Jidelna("Nezname", "Nezname", "Nezname");
        try {
            String sql = "SELECT * FROM dodavatel WHERE provozovna=1";
            // Exactly one supplier row with provozovna = 1 is expected; zero or several rows leave
            // the placeholder object in place.
            Map<String, Object> res = getJdbcTemplate().queryForMap(sql);

            if (!res.isEmpty()) {
                jidelna = new Jidelna((String) res.get("nazev"), (String) res.get("ulice"), (String) res.get("obec"));
                jidelna.setUlice((String) res.get("ulice"));
                jidelna.setMesto((String) res.get("obec"));
                jidelna.setPsc((String) res.get("psc"));
                jidelna.setIco((String) res.get("ico"));
                jidelna.setDic((String) res.get("dico"));
                jidelna.setNazevBanky((String) res.get("nazev_banky"));
                // The account number is prefix, dash and number when a prefix exists, e.g. 19 and
                // 123456 give 19-123456; with a null prefix only the number is used.
                jidelna.setCisloUctu((res.get("predcisli") == null ? "" : (String) res.get("predcisli") + "-") + (String) res.get("cislo_uctu"));
                jidelna.setKodBanky((String) res.get("kod_banky"));
                jidelna.setPracovnik((String) res.get("pracovnik"));
                jidelna.setTelefone((String) res.get("telefon"));
                jidelna.setMail((String) res.get("email"));
            }
            return jidelna;
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.warn("Chyba pri nacitani jidelny. Záznam s provozovna = 1 neexistuje, nebo je jich více.");
            return jidelna;
        } catch (Exception ex) {
            LOGGER.error("Chyba pri nacitani jidelny", ex);
            return jidelna;
        }
    }

    @Override
    public void updateJidelnaVersion(String version) {
        // Keeps at most the first 10 characters; a null version stays null.
        version = StringUtils.substring(version, 0, 10);
        // There is no WHERE clause, so every verze row gets the value; errors here are not caught
        // and reach the caller.
        String sql = "UPDATE verze set iCanteen = ?";
        getJdbcTemplate().update(sql, new Object[]{version});
    }

}
