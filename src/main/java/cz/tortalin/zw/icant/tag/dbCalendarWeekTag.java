/*
 * Renders a one-week canteen calendar as an HTML table into the JSP output when the tag ends, with
 * arrow links for the previous and next week and one cell per day. The week offset comes from the
 * "week" request parameter and the selected day from "day". Both the links and the day cells
 * reload week.jsp into #mainContext through jQuery, carrying those parameters plus the session's
 * terminal, printer and keyboard attributes. For each valid day it counts approved meals for the
 * user's vydejna and the user's orders on that date, and picks the cell's CSS classes from those
 * counts. The data source and the user come from ScopeUtils, so an active FacesContext is
 * required.
 */
package cz.tortalin.zw.icant.tag;

import cz.tortalin.zw.icant.functions.SecurityFunction;
import cz.tortalin.zw.icant.util.ScopeUtils;
import cz.zware.universalrouter.utility.DateFunction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;
import javax.sql.DataSource;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class dbCalendarWeekTag extends TagSupport {

    int action = 0;    
    private String column;
    
    @Override
    public int doStartTag() throws JspTagException {
        // The body is emitted before the calendar, because all rendering happens in doEndTag.
        return EVAL_BODY_INCLUDE;
    }

    @Override
    public int doEndTag() throws JspTagException {
        DataSource ds = null;
        Connection con = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // dateFormatter gives the yyyy-MM-dd form that is sent as the day parameter and compared
        // with it; czechFormatter gives the text shown inside each cell.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");        
        SimpleDateFormat czechFormatter = new SimpleDateFormat("dd. MM. yyyy");        
        
        try {
            ds = (DataSource) ScopeUtils.getScopedObject("dataSource");
            con = ds.getConnection();
            JspWriter out = pageContext.getOut();
            HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
            SecurityFunction sf = (SecurityFunction) ScopeUtils.getScopedObject("securityFunction");
            String path = FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath();
            String sweek = req.getParameter("week");
            String sday = req.getParameter("day");
            // today and cal share the user's locale; cal is moved to the displayed week while
            // today stays fixed for highlighting.
            Calendar today = Calendar.getInstance(sf.getUser().getLocale());
            Calendar cal = Calendar.getInstance(sf.getUser().getLocale());
            int week = 0;
            // A missing, empty, literal "null" or non-numeric week means the current week (offset
            // 0); negative values go back in time.
            if(sweek == null || sweek.length() <= 0 || sweek.equals("null"))
            {
                week = 0;
            }
            else
            {
                try
                {
                    week = Integer.parseInt(sweek);
                } catch (NumberFormatException ex) {
                    week = 0;
                }
            }
            
            // Session attributes are concatenated as strings, so an absent one appears as the text
            // null in every generated link.
            String params = "&amp;terminal="+req.getSession().getAttribute("terminal")+"&amp;printer="+req.getSession().getAttribute("printer")+"&amp;keyboard="+req.getSession().getAttribute("keyboard");
            
            // The date is shifted by whole weeks first and then snapped to Monday: with week = -2
            // it moves 14 days back, and cal then lands on the Monday of that week, which is the
            // first cell of the row.
            cal.add(Calendar.DATE, week * 7);
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // nastaveni prvniho dne v tydnu na pondeli
            // mapa nazvu dnu (nazev -> cislo dne v tydnu)
            BidiMap daysOfWeek = new DualHashBidiMap();
            // getDisplayNames maps each localized long day name to its Calendar constant; the
            // bidirectional map lets the header cells below look up the name by its constant.
            daysOfWeek.putAll(cal.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, sf.getUser().getLocale()));
            out.print("<table class=\"KalTable\" width=\"100%\">");
            out.print("<tr>");
            // --- prvni sloupec obsahuje sipky pro kliku na predchozi/nasledujici tyden ---
            out.print("<td align=\"center\" width=\"1%\" nowrap rowspan=\"2\"><a href=\"#\" onclick=\"$('#mainContext').load('week.jsp?week="+(week - 1)+params+" #mainContext>*')\"><img src=\""+path+"/img/l-arrow.png\" alt=\"<<\" title=\"Posunout na předchozí týden\" border=\"0\"/></a></td>");
            // --- nazvy dnu ---
            out.print("<td align=\"center\" width=\"13%\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.MONDAY) + "</td>");
            out.print("<td align=\"center\" width=\"13%\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.TUESDAY) + "</td>");
            out.print("<td align=\"center\" width=\"13%\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.WEDNESDAY) + "</td>");
            out.print("<td align=\"center\" width=\"13%\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.THURSDAY) + "</td>");            
            out.print("<td align=\"center\" width=\"12%\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.FRIDAY) + "</td>");
            out.print("<td align=\"center\" width=\"12%\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.SATURDAY) + "</td>");
            out.print("<td align=\"center\" width=\"12%\" nowrap class=\"KalZahlavi\">" + daysOfWeek.getKey(Calendar.SUNDAY) + "</td>");            
            // --- posledni sloupec obsahuje sipky pro kliku na predchozi/nasledujici tyden ---
            out.print("<td align=\"center\" width=\"1%\" nowrap rowspan=\"2\"><a href=\"#\" onclick=\"$('#mainContext').load('week.jsp?week="+(week + 1)+params+" #mainContext>*')\"><img src=\""+path+"/img/r-arrow.png\" alt=\">>\"  title=\"Posunout na následující týden\" border=\"0\"/></a></td>");
            out.print("</tr>");
            String documentLocation = "";
            out.print("<tr>");
            // Each pass renders one day starting from Monday and advances cal by one day at the
            // end, even when the date is skipped.
            for (int d = 0; d < 7; d++) {
                String todayColor = "KalDatum";
                // DateFunction takes a 1-based month, hence the +1 on Calendar.MONTH; a day it
                // rejects gets no cell at all, which leaves the row short.
                if (DateFunction.isDate((cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE), cal.get(Calendar.YEAR))) {
                    // --- kontrola, zda je v tento den vydej jidel...
                    String sql = "SELECT COUNT(*) as pocetJidel FROM jidlo WHERE schvaleno = 1 AND id_misto = ? AND datum = ?";
                    pstm = con.prepareStatement(sql);
                    pstm.setInt(1, sf.getUser().getVydejna());
                    pstm.setString(2, DateFunction.toDate(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.YEAR)));
                    rs = pstm.executeQuery();
                    // Every checked day first gets a click handler that reloads the same week with
                    // this date as the day parameter; the handler is removed again below when the
                    // meal count is zero.
                    documentLocation =
                            // akce po kliknuti
                            "onClick=\"$('#mainContext').load('week.jsp?week=" + week + params + "&amp;day=" + dateFormatter.format(cal.getTime()) + " #mainContext>*','');\"";
                    if (rs.next()) {
                        // When meals are on offer, the class becomes Kal6 if the user has at least
                        // one valid order with kusu > 0 on that date, and Kal1 otherwise; with a
                        // zero count it stays KalDatum and the cell is not clickable.
                        if (rs.getInt("pocetJidel") > 0) {
                            // --- pokud je objednavka na konkretni den, tak zelene, jinak zluté
                            sql = "SELECT count(*) as pocetObjednavek FROM tobjednavky WHERE datum=? AND kusu > 0 AND tobjednavky.Platne >= 0 AND Stravnik_Id = ?";
                            PreparedStatement pstm1 = con.prepareStatement(sql);
                            pstm1.setString(1, DateFunction.toDate(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.YEAR)));
                            pstm1.setInt(2, sf.getUser().getId());
                            ResultSet rs1 = pstm1.executeQuery();
                            if (rs1.next()) {
                                if (rs1.getInt("pocetObjednavek") > 0) {
                                    todayColor = "Kal6";
                                } // zelena - mam objednano
                                else {
                                    todayColor = "Kal1";
                                } // zluta
                            } else {
                                todayColor = "Kal1";
                            }
                            pstm1.close();
                        } else {
                            documentLocation = "";
                        }
                    }
                    // Today is matched on day, month and year. It always gets KalDnes, and also
                    // Kal5 when no day parameter was sent, so the current day is outlined by
                    // default.
                    if (cal.get(Calendar.DATE) == today.get(Calendar.DATE)
                            && today.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                            && today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                        todayColor += " KalDnes";
                        if (sday == null) {
                            todayColor += " Kal5";
                        } // orámuj dnešní, pokud není vybrán jiný den
                    }
                    // A day parameter equal to this date adds Kal5, so a selected day other than
                    // today takes the outline instead.
                    if(dateFormatter.format(cal.getTime()).equals(sday)) todayColor += " Kal5";
                    // The statement and result set are closed on every pass because a new
                    // statement is prepared for each day; the finally block covers the last pair
                    // when an exception interrupts the loop.
                    rs.close();
                    pstm.close();
                    out.print("<td  style=\"height:50px\" class=\"" + todayColor + "\" align=\"center\" valign=\"middle\" " + documentLocation + ">"
                            + czechFormatter.format(cal.getTime())
                            + "</td>");
                }
                cal.add(Calendar.DATE, 1); // zvys den
            }
            out.print("</tr>");
            out.print("</table>");
        } catch (IOException ex) {
            throw new JspTagException("Error: neni mozne zapsat kalendar do JSP");
        } catch (SQLException e) {
            throw new JspTagException("Error: neni mozne pracovat s databazi" + e);
        } finally {
            // Close failures are swallowed so that the original exception, if any, still reaches
            // the container.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (pstm != null) {
                try {
                    pstm.close();
                } catch (SQLException e) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                }
            }
        }
        return EVAL_PAGE;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }
}
