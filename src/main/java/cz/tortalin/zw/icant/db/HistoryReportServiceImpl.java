/*
 * Builds one HTML string for the previous calendar month. It turns the month into a "yyyyMM"
 * period and its first and last day, reads history, balances and meal counts through the two
 * injected services, and appends three tables. Static helpers convert between calendars, periods
 * and dates. Every label, value and description put into a cell is HTML-escaped. Both services
 * must be injected before getHtmlReport runs.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.web.util.HtmlUtils;

/**
 * Builds the history mail's report of the previous month from the existing service methods: the
 * balances, the meal counts per course type and every payment and order of the month.
 * <p>
 * A period (obdobi in pavzust and pavpoctyobj) is one calendar month written as "yyyyMM", e.g.
 * "202403" for March 2024 (the form MariaDB's PERIOD_ADD and PERIOD_DIFF use).
 */
public class HistoryReportServiceImpl implements HistoryReportService {

    private static final Log LOGGER = LogFactory.getLog(HistoryReportServiceImpl.class);

    /**
     * The Czech locale makes String.format use a decimal comma, e.g. 12.5 becomes "12,50 Kč".
     */
    private static final Locale CZECH = new Locale("cs");

    /**
     * Course symbols of pavpoctyobj in the order of its columns O, S, V, DS, SV.
     */
    private static final String[] SYMBOLS = {"O", "S", "V", "DS", "SV"};

    @Autowired
    private GlobalCanteenService globalCanteenService;

    @Autowired
    private CanteenService canteenService;

    /**
     * Returns the period of the calendar's month, e.g. "202403" for any day of March 2024.
     */
    public static String getCurrentRange(Calendar calendar) {
        // Calendar months run from 0 to 11, hence the +1; the format pads with zeros, e.g. year
        // 2024 with month index 2 gives "202403".
        return String.format("%04d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Returns the first day of the period at midnight, e.g. 1 March 2024 for "202403".
     *
     * @throws IllegalArgumentException when the text is not a "yyyyMM" period
     */
    public static Date computeStartDateFromRange(String range) {
        return parseRange(range).getTime();
    }

    /**
     * Returns the last day of the period at midnight, e.g. 31 March 2024 for "202403". Compared
     * with a DATE column it includes that whole day.
     *
     * @throws IllegalArgumentException when the text is not a "yyyyMM" period
     */
    public static Date computeEndDateFromRange(String range) {
        Calendar calendar = parseRange(range);
        // getActualMaximum follows month length and leap years: "202402" ends on 29 February 2024,
        // "202302" on 28 February 2023.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    private static Calendar parseRange(String range) {
        // Demands exactly six digits, so null, "2024-3" and "20243" fail before any parsing.
        if (range == null || !range.matches("\\d{6}")) {
            throw new IllegalArgumentException("Období musí mít tvar yyyyMM: " + range);
        }
        int month = Integer.parseInt(range.substring(4, 6));
        // Rejects months such as "202413" or "202400", which a lenient Calendar would otherwise
        // roll into the neighbouring year.
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("Období musí mít tvar yyyyMM: " + range);
        }
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so the result is midnight of the first day rather
        // than the current hour.
        calendar.clear();
        // The date is in the default time zone, as Calendar.getInstance gives it.
        calendar.set(Integer.parseInt(range.substring(0, 4)), month - 1, 1);
        return calendar;
    }

    /**
     * Reports the month before the current one. The stored end-of-period balance is left out when
     * pavzust has no row for the period, and the meal counts when pavpoctyobj has none.
     *
     * @throws IllegalStateException when the history of the month cannot be read, so that no
     * incomplete report is mailed
     */
    @Override
    public String getHtmlReport(CanteenUser user) {
        // Subtracts one month from now, e.g. any day of January 2025 gives "202412". Only the
        // month is kept, so a 31st rolling into a shorter month changes nothing.
        Calendar previousMonth = Calendar.getInstance();
        previousMonth.add(Calendar.MONTH, -1);
        String obdobi = getCurrentRange(previousMonth);
        Date startDate = computeStartDateFromRange(obdobi);
        Date endDate = computeEndDateFromRange(obdobi);

        // Only the language part of the diner's locale is passed, e.g. "cs" from cs_CZ.
        List<HistoryDto> history = globalCanteenService.getHistory(user.getId(), user.getLocale().getLanguage(), startDate, endDate);
        // Checked before any balance query, so a failed read makes no further database calls.
        if (history == null) {
            throw new IllegalStateException("Nebylo možné načíst historii uživatele " + user.getId() + " za období " + obdobi);
        }

        StringBuilder html = new StringBuilder();
        html.append("<h3>Přehled za období ").append(new SimpleDateFormat("M/yyyy").format(startDate)).append("</h3>");

        html.append("<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">");
        // Only this row is optional: a DataAccessException leaves it out and the table goes on,
        // while the two rows below let such an exception propagate.
        try {
            appendRow(html, "Zůstatek konta na konci období", formatPrice(canteenService.getZustatekObdobi(user, obdobi)));
        } catch (DataAccessException ex) {
            LOGGER.debug("Zůstatek za období " + obdobi + " uživatele " + user.getId() + " není k dispozici. " + ex.getMessage());
        }
        appendRow(html, "Útrata za období", formatPrice(canteenService.getMonthBalance(user, startDate, endDate)));
        // Unlike the two rows above, this row takes no period, only the user.
        appendRow(html, "Aktuální zůstatek konta", formatPrice(canteenService.actualizeZustatekKreditu(user)));
        html.append("</table>");

        // Null counts skip the whole second table, heading included.
        PavPoctyObjDto counts = globalCanteenService.getPavPoctyObj(user.getId(), obdobi);
        if (counts != null) {
            // Must keep the order of SYMBOLS, because index i pairs a value with the course name
            // looked up for SYMBOLS[i]. A null count prints as "null" through String.valueOf.
            Integer[] values = {counts.getObedy(), counts.getSnidane(), counts.getVecere(), counts.getDopSvaciny(), counts.getOdpSvaciny()};
            html.append("<h4>Počty odebraných jídel</h4>");
            html.append("<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">");
            for (int i = 0; i < SYMBOLS.length; i++) {
                appendRow(html, globalCanteenService.getChodNameBySymbol(SYMBOLS[i]), String.valueOf(values[i]));
            }
            html.append("</table>");
        }

        html.append("<h4>Platby a objednávky</h4>");
        html.append("<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">");
        html.append("<tr><th>Datum</th><th>Popis</th><th>Částka</th></tr>");
        // Only a placeholder row; the total row still follows and shows "0,00 Kč".
        if (history.isEmpty()) {
            html.append("<tr><td colspan=\"3\">V tomto období nejsou žádné platby ani objednávky.</td></tr>");
        }
        // Made fresh on each call because SimpleDateFormat keeps mutable state and must not be
        // shared between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
        // Summed as BigDecimal so rounding happens only once, when the total is formatted; e.g.
        // 500.00 and -45.50 give 454.50, shown as "454,50 Kč".
        BigDecimal total = BigDecimal.ZERO;
        for (HistoryDto item : history) {
            // A row with a null date or a null price throws here and aborts the report.
            html.append("<tr><td>").append(dateFormat.format(item.getDate())).append("</td><td>")
                    .append(escape(item.getDescription())).append("</td><td align=\"right\">")
                    .append(formatPrice(item.getPrice().doubleValue())).append("</td></tr>");
            total = total.add(item.getPrice());
        }
        html.append("<tr><th colspan=\"2\" align=\"left\">Celkem</th><th align=\"right\">")
                .append(formatPrice(total.doubleValue())).append("</th></tr>");
        html.append("</table>");
        return html.toString();
    }

    private static void appendRow(StringBuilder html, String label, String value) {
        // Both label and value are escaped, including the course names from the service.
        html.append("<tr><td>").append(escape(label)).append("</td><td align=\"right\">").append(escape(value)).append("</td></tr>");
    }

    private static String formatPrice(double value) {
        // Always two decimals with the currency suffix, e.g. -45.5 becomes "-45,50 Kč".
        return String.format(CZECH, "%.2f Kč", value);
    }

    private static String escape(String value) {
        // Turns HTML special characters such as <, & and quotes into entities, so stored texts
        // show as text inside the cells.
        return HtmlUtils.htmlEscape(value, "UTF-8");
    }
}
