/*
 * A JSP custom tag that prints a month calendar as an HTML table for the logged-in user, after the
 * tag body. The month comes from the "day" request parameter, otherwise from the session,
 * otherwise from the security function's initial date. The grid starts on the Monday on or before
 * the 1st and covers seven weeks. For each day it queries the approved meals at the user's vydejna
 * and the user's orders, then marks the cell with CSS classes, a tooltip and a click handler that
 * reloads #mainContext. The previous and next month links carry the terminal, printer and keyboard
 * session values.
 */
package cz.tortalin.zw.icant.tag;

import cz.tortalin.zw.icant.db.CanteenSetting;
import cz.tortalin.zw.icant.functions.SecurityFunction;
import cz.tortalin.zw.icant.util.ScopeUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;
import javax.sql.DataSource;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class dbCalendarMonthTag extends TagSupport {

    int action = 0;
    /**
     * Pixel size used for each day cell's width and height and for the header widths. It is kept
     * as a string because it is concatenated directly into HTML attributes.
     */
    String boxSize = "48";

    @Override
    public int doStartTag() throws JspTagException {
        // The body is written first; the calendar is produced only in doEndTag.
        return TagSupport.EVAL_BODY_INCLUDE;
    }

    @Override
    public int doEndTag() throws JspTagException {

        Connection con = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            // The data source, security function and global setting are looked up by name. The
            // connection opened here is closed in the finally block.
            DataSource ds = (DataSource) ScopeUtils.getScopedObject("dataSource");
            con = ds.getConnection();
            JspWriter out = this.pageContext.getOut();
            HttpServletRequest req = (HttpServletRequest) this.pageContext.getRequest();
            SecurityFunction sf = (SecurityFunction) ScopeUtils.getScopedObject("securityFunction");
            CanteenSetting gs = (CanteenSetting) ScopeUtils.getScopedObject("globalSetting");

            // The month title uses the user's locale. yyyy-MM-dd is used both in the links and as
            // the datum value in the queries.
            SimpleDateFormat monthFormatter = new SimpleDateFormat("MMMM", sf.getUser().getLocale());
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

            // current holds the present moment, used for the today highlight; cal is the cursor
            // that walks the grid one day at a time.
            Calendar current = Calendar.getInstance(sf.getUser().getLocale());
            Calendar cal = Calendar.getInstance(sf.getUser().getLocale());
            // Monday comes first so that the first grid column matches the Monday header.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            BidiMap daysOfWeek = new DualHashBidiMap();
            // Maps short day names to Calendar constants, so getKey(Calendar.MONDAY) looks up the
            // name from the constant, e.g. "Mon" in an English locale.
            daysOfWeek.putAll(current.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT, sf.getUser().getLocale()));

            out.print("<table cellpadding=\"2\" cellspacing=\"2\" class=\"KalTable\">");
            String documentLocation = "";

            // cols is the colspan of the title cell between the two arrow cells: 1+5+1 = 7 columns
            // with weekends, 1+3+1 = 5 without, matching the weekday header row.
            int cols;
            if (gs.isShowWeekends()) {
                cols = 5;
            } else {
                cols = 3;
            }

            // The request parameter wins, then the session value, then the initial date from the
            // security function.
            String sday = req.getParameter("day");
            if (sday == null) {
                if (this.pageContext.getSession().getAttribute("day") == null) {
                    sday = sf.getInitialDateIncrement();
                } else {
                    sday = this.pageContext.getSession().getAttribute("day").toString();
                }
            }

            Calendar paramCalendar = Calendar.getInstance(sf.getUser().getLocale());
            // If sday does not parse, paramCalendar keeps the current date, so the current month
            // is shown.
            try {
                paramCalendar.setTime(dateFormatter.parse(sday));
            } catch (ParseException ex) {
            }

            // Moves cal to the 1st of the month being shown.
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.MONTH, paramCalendar.get(Calendar.MONTH));
            cal.set(Calendar.YEAR, paramCalendar.get(Calendar.YEAR));
            // offset is how far the 1st lies after Monday, the first day of the week.
            int offset = cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek();

            // If the 1st is a Wednesday, 4 - 2 = 2, so there is no step back and the second offset
            // of -2 lands on the Monday two days earlier. If the 1st is a Sunday, 1 - 2 = -1, so
            // cal steps back seven days (still a Sunday) and +1 lands on the Monday six days
            // before the 1st.
            if (offset < 0) {
                //Ci treba sa vratit do predoslych tyzdnov
                cal.add(Calendar.WEEK_OF_MONTH, -1);
            }
            offset = -(cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek());
            cal.add(Calendar.DAY_OF_WEEK, offset);

            // Previous and next month keep the day of the month. Calendar.add clamps it, so March
            // 31 becomes the last day of February.
            Calendar lastMonth = (Calendar) paramCalendar.clone();
            lastMonth.add(Calendar.MONTH, -1);

            Calendar nextMonth = (Calendar) paramCalendar.clone();
            nextMonth.add(Calendar.MONTH, 1);
            // Ampersands are escaped for use inside href attributes. A missing session attribute
            // is concatenated as the text "null".
            String params = "&amp;terminal=" + req.getSession().getAttribute("terminal")
                    + "&amp;printer=" + req.getSession().getAttribute("printer")
                    + "&amp;keyboard=" + req.getSession().getAttribute("keyboard");
            out.print("<tr><td class=\"KalZahlavi\"><a href=\"main.jsp?day=" + dateFormatter.format(lastMonth.getTime()) + params + "\"><i class=\"fa fa-angle-double-left\"></i></a></td><td colspan=\"" + cols + "\" nowrap class=\"KalZahlavi \">" + monthFormatter.format(paramCalendar.getTime()) + "</td><td class=\"KalZahlavi\"><a href=\"main.jsp?day=" + dateFormatter.format(nextMonth.getTime()) + params + "\"><i class=\"fa fa-angle-double-right\"></i></a></td></tr>");
            out.print("<tr>");

            // Headers run Monday to Friday; Saturday and Sunday columns are added only when
            // weekends are shown.
            out.print("<td width=\"" + boxSize + "\" align=\"center\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.MONDAY) + "</td>");
            out.print("<td width=\"" + boxSize + "\" align=\"center\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.TUESDAY) + "</td>");
            out.print("<td width=\"" + boxSize + "\" align=\"center\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.WEDNESDAY) + "</td>");
            out.print("<td width=\"" + boxSize + "\" align=\"center\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.THURSDAY) + "</td>");
            out.print("<td width=\"" + boxSize + "\" align=\"center\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.FRIDAY) + "</td>");

            if (gs.isShowWeekends()) {
                out.print("<td width=\"" + boxSize + "\" align=\"center\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.SATURDAY) + "</td>");
                out.print("<td width=\"" + boxSize + "\" align=\"center\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.SUNDAY) + "</td>");
            }
            out.print("</tr>");

            // 7 rows of 7 days give 49 days, enough for any month, whose days span at most six
            // Monday-started weeks. The remaining days come from the next month.
            for (int i = 1; i < 8; i++) {
                out.print("<tr>");
                for (int j = 1; j < 8; j++) {
                    String todayColor = "KalDatum"; //farba dna kalendra
                    String todayMessage = "";
                    String sql;
                    // Counts the approved meals at the user's vydejna on this date. COUNT(*)
                    // always yields one row, so the branch below runs for every day.
                    sql = "SELECT COUNT(*) as pocetJidel FROM jidlo WHERE schvaleno = 1 AND id_misto = ? AND datum = ?";
                    pstm = con.prepareStatement(sql);
                    pstm.setInt(1, sf.getUser().getVydejna());
                    pstm.setString(2, dateFormatter.format(cal.getTime()));
                    rs = pstm.executeQuery();
                    if (rs.next()) {
                        if (rs.getInt("pocetJidel") > 0) {
                            // Only days with an approved menu get a handler that loads that day's
                            // main.jsp fragment into #mainContext. Otherwise the value is cleared
                            // so the previous day's handler does not carry over.
                            documentLocation = "onClick=\"$('#mainContext').load('main.jsp?day=" + dateFormatter.format(cal.getTime()) + params + " #mainContext>*','');\"";
                            // Counts the user's orders that day with kusu > 0 and Platne >= 0.
                            // This inner statement is opened and closed per day.
                            sql = "SELECT count(*) as pocetObjednavek FROM tobjednavky WHERE datum=? AND kusu > 0 AND tobjednavky.Platne >= 0 AND Stravnik_Id = ?";
                            PreparedStatement pstm1 = con.prepareStatement(sql);
                            pstm1.setString(1, dateFormatter.format(cal.getTime()));
                            pstm1.setInt(2, sf.getUser().getId());
                            ResultSet rs1 = pstm1.executeQuery();
                            if (rs1.next() && rs1.getInt("pocetObjednavek") > 0) {
                                todayColor = "Kal6";
                                // Kal6 marks a menu with orders and Kal1 a menu without. The
                                // tooltip uses the singular word form when the count is 1.
                                todayMessage = "Na tento den je schválený jídelníček a máte " + rs1.getInt("pocetObjednavek") + (rs1.getInt("pocetObjednavek") == 1 ? " objednávku." : " objednávky.");

                            } else {
                                todayColor = "Kal1";
                                todayMessage = "Na tento den je schválený jídelníček, ale nemáte žádné objednávky.";
                            }
                            rs1.close();
                            pstm1.close();
                        } else {
                            documentLocation = "";
                        }

                        // Classes are prepended, so one cell can read "KalOtherMonth KalDnes Kal5
                        // Kal6". Kal5 marks the selected day, KalDnes today, and KalOtherMonth
                        // grid days outside the shown month. Days without a menu keep only the
                        // base "KalDatum".
                        if (cal.get(Calendar.DATE) == paramCalendar.get(Calendar.DATE)
                                && cal.get(Calendar.MONTH) == paramCalendar.get(Calendar.MONTH)
                                && cal.get(Calendar.YEAR) == paramCalendar.get(Calendar.YEAR)) {
                            todayColor = "Kal5 " + todayColor;
                        }
                        if (cal.get(Calendar.DATE) == current.get(Calendar.DATE)
                                && current.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                                && current.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                            todayColor = "KalDnes " + todayColor;
                        }
                        if (paramCalendar.get(Calendar.MONTH) != cal.get(Calendar.MONTH)) {
                            todayColor = "KalOtherMonth " + todayColor;
                        }

                    }
                    // Both are closed each day because they are reassigned on every iteration. The
                    // finally block handles an exit by exception.
                    rs.close();
                    pstm.close();
                    // Hidden weekend days print no cell, but cal still moves on, so each row stays
                    // aligned to one Monday-to-Sunday week.
                    if (gs.isShowWeekends() || (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)) {
                        out.print("<td class=\"KalTable KalRadius " + todayColor + "\" title=\"" + todayMessage + "\" width=\"" + boxSize + "\" align=\"center\" height=\"" + boxSize + "\" valign=\"middle\" " + documentLocation + ">"
                                + cal.get(Calendar.DAY_OF_MONTH) + "</td>");
                    }
                    cal.add(Calendar.DAY_OF_WEEK, 1);
                }
                out.print("</tr>");
            }

            out.print("</table>");

        } catch (IOException ex) {
            // Write and SQL failures both become JspTagException; only the SQL message includes
            // the cause.
            throw new JspTagException("Error: neni mozne zapsat kalendar do JSP");
        } catch (SQLException ex) {
            throw new JspTagException("Error: neni mozne pracovat s databazi" + ex);
        } finally {
            // Closes in reverse order of opening, ignoring close errors so the connection is
            // always attempted.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ignore) {
                }
            }
            if (pstm != null) {
                try {
                    pstm.close();
                } catch (SQLException ignore) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ignore) {
                }
            }

        }

        // EVAL_PAGE lets the rest of the page continue rendering.
        return TagSupport.EVAL_PAGE;
    }

}
