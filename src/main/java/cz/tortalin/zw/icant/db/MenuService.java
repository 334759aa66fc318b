/*
 * Builds the approved menu lines for one day, optionally limited to one serving place, from the
 * jidlo table with translated course and dish names. Each row becomes one MenuDto holding its
 * nonzero recipe ids. When a dish has no text, its recipe names are joined instead. When the
 * soup-splitting setting is on, the text before the first semicolon becomes a separate soup line
 * placed ahead of the main one.
 */
package cz.tortalin.zw.icant.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class MenuService extends JdbcDaoSupport {
    /**
     * Marks where the soup part of a dish text ends; only its first occurrence splits.
     */
    private static final String SOUP_SEPARATOR = ";";

    @Autowired
    CanteenSetting canteenSetting;

    @Autowired
    CanteenDao canteenDao;

    /**
     * Passes no serving-place filter, so rows for all serving places are returned.
     */
    public List<MenuDto> getMenuOnDay(String day, String locale, boolean disableViewLimitations, boolean showBeforeLogin) {
        return getMenuOnDay(null, day, locale, disableViewLimitations, showBeforeLogin);
    }

    public List<MenuDto> getMenuOnDay(Integer serveryId, String day, String locale, boolean disableViewLimitations, boolean showBeforeLogin) {
        List<MenuDto> menu = new ArrayList<>();

        // Translated names fall back to the base text, and recipe names for slots r0 to r7 come
        // from recipes dated the same day. Serving-place names of grouped rows are joined with
        // commas.
        String sql = "SELECT r0, r1, r2, r3, r4, r5, r6, r7, jidlo.id, cid, datum, IFNULL(tchody_lang.text, tchody.ChodTxt) as ChodTxti18, tchody.SymbolTerminalu, IFNULL(jidlo_lang.text, jidlo.str) as stri18, jidel_max,"
                + " GROUP_CONCAT(tvydejny.VydejnaTxt SEPARATOR ', ') as vydejnyTxt,"
                + " (SELECT nazev FROM recepty WHERE recepty.id=jidlo.r0 AND datum = jidlo.datum) AS \"nazev_r0\","
                + " (SELECT nazev FROM recepty WHERE recepty.id=jidlo.r1 AND datum = jidlo.datum) AS \"nazev_r1\","
                + " (SELECT nazev FROM recepty WHERE recepty.id=jidlo.r2 AND datum = jidlo.datum) AS \"nazev_r2\","
                + " (SELECT nazev FROM recepty WHERE recepty.id=jidlo.r3 AND datum = jidlo.datum) AS \"nazev_r3\","
                + " (SELECT nazev FROM recepty WHERE recepty.id=jidlo.r4 AND datum = jidlo.datum) AS \"nazev_r4\","
                + " (SELECT nazev FROM recepty WHERE recepty.id=jidlo.r5 AND datum = jidlo.datum) AS \"nazev_r5\","
                + " (SELECT nazev FROM recepty WHERE recepty.id=jidlo.r6 AND datum = jidlo.datum) AS \"nazev_r6\","
                + " (SELECT nazev FROM recepty WHERE recepty.id=jidlo.r7 AND datum = jidlo.datum) AS \"nazev_r7\""
                + " FROM jidlo LEFT JOIN tchody ON cid=Chod_Id"
                + " LEFT JOIN tchody_lang ON tchody.chod_id = tchody_lang.id_chod and tchody_lang.language = ?"
                + " LEFT JOIN jidlo_lang ON jidlo.id = jidlo_lang.id_jidlo and jidlo_lang.language = ?"
                + " LEFT join tvydejny ON jidlo.id_misto = tvydejny.vydejna_id"
                + " WHERE schvaleno = 1 AND datum = ? ";

        // Optional filters go before GROUP BY; the bind list below must follow the same
        // placeholder order.
        if (showBeforeLogin) {
            sql += "AND tvydejny.showBeforeLogin = 1 ";
        }
        if (!disableViewLimitations) {
            sql += "AND tchody.zobrazitchod = 1 ";
        }
        if (serveryId != null) {
            sql += "AND id_misto = ? ";
        }

        sql += "GROUP BY cid, datum, ChodTxti18, stri18, id ORDER BY id_misto, poradiChodu";

        // Two locales for the translation joins, then the day, then the serving place only when
        // its filter was added.
        List args = new ArrayList();
        args.add(0, locale);
        args.add(1, locale);
        args.add(2, day);
        if (serveryId != null) {
            args.add(3, serveryId);
        }
        List<Map<String, Object>> rows = getJdbcTemplate().queryForList(sql, args.toArray());

        for (Map<String, Object> row : rows) {
            List<Integer> recipes = new ArrayList();

            Long id = (Long) row.get("id");
            String stri18 = (String) row.get("stri18");

            for (int i = 0; i <= 7; i++) {
                Long recipe = (Long) row.get("r" + i);
                // Empty recipe slots hold null or 0 and are skipped.
                if (recipe != null && recipe != 0) {
                    recipes.add(recipe.intValue());
                }
            }

            // With no dish text, recipe names are joined with ", " in slot order, e.g. Broth and
            // Goulash give "Broth, Goulash"; with no names the text stays empty.
            if (StringUtils.isEmpty(stri18)) {
                //Pouzije se nazev receptu
                for (int i = 0; i <= 7; i++) {
                    String nazev = (String) row.get("nazev_r" + i);
                    if (StringUtils.isNotEmpty(nazev)) {
                        stri18 = StringUtils.isEmpty(stri18) ? nazev : stri18 + ", " + nazev;
                    }
                }
            }

            String dish = (String) row.get("ChodTxti18");
            String servery = (String) row.get("vydejnyTxt");

            //Nastaveno rozdělení polévky
            if (canteenSetting.isSplitSoup() && StringUtils.isNotEmpty(stri18) && stri18.contains(SOUP_SEPARATOR)) {
                String soup = StringUtils.substringBefore(stri18.trim(), SOUP_SEPARATOR).trim();
                soup = StringUtils.removeEnd(soup, ",");
                MenuDto menuItem = new MenuDto(id, soup, "Polévka", servery, Collections.emptyList(), 0.0f);
                if (StringUtils.isNotEmpty(soup) && !menu.contains(menuItem)) {
                    menu.add(menuItem);
                }
                stri18 = StringUtils.substringAfter(stri18, SOUP_SEPARATOR);
            }

            // Trims and drops one trailing comma; a null or empty text is left as is.
            if (StringUtils.isNotEmpty(stri18)) {
                stri18 = StringUtils.removeEnd(stri18.trim(), ",");
            }

            Float rating = 0.0f;
            MenuDto menuItem = new MenuDto(id, stri18, dish, servery, recipes, rating);
            // The main line is added for every row, even with empty text, and without a duplicate
            // check.
            menu.add(menuItem);
        }
        return menu;
    }
}
