/*
 * Renders the month calendar tag for a signed-in diner inside mock servlet objects and checks the
 * HTML it writes with regular expressions. The cell of the day 7 days ahead must be marked as
 * ordered, and the next day as having a menu but no order. The grid must open on the Monday on or
 * before the 1st of the month shown.
 */
package cz.tortalin.zw.icant.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.TestFacesContext;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * The month calendar of main.jsp for diner 1002, who has lunch 11 ordered in 7 days; lunch 10 is
 * on the menu of her serving place the day after, not ordered.
 */
public class CalendarMonthTagTest extends CanteenTestSupport {

    private TestFacesContext faces;

    @Before
    public void installFaces() {
        faces = TestFacesContext.install(context);
    }

    @After
    public void releaseFaces() {
        faces.release();
    }

    @Test
    public void orderedDayIsMarked() throws Exception {
        signIn("svobodova");
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The day parameter selects the month shown, which is why the first-cell check below
        // starts from the 1st of the month that lies 7 days ahead.
        request.setParameter("day", day(7));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Without UTF-8, getContentAsString would decode with the mock's ISO-8859-1 default, and
        // the Czech titles with diacritics would not match.
        response.setCharacterEncoding("UTF-8");
        MockPageContext page = new MockPageContext(new MockServletContext(), request, response);
        dbCalendarMonthTag tag = new dbCalendarMonthTag();
        tag.setPageContext(page);
        tag.doStartTag();
        tag.doEndTag();
        // Flushing the page's writer moves its buffered output into the response before the
        // content is read.
        page.getOut().flush();

        String html = response.getContentAsString();
        assertTrue(html, cell("Kal5 Kal6", "Na tento den je schválený jídelníček a máte 1 objednávku.", 7).matcher(html).find());
        assertTrue(html, cell("Kal1", "Na tento den je schválený jídelníček, ale nemáte žádné objednávky.", 8).matcher(html).find());
        // The grid starts under the Monday heading, on the Monday of the week of the 1st.
        Matcher firstCell = Pattern.compile("<td class=\"KalTable KalRadius [^>]*>(\\d+)</td>").matcher(html);
        assertTrue(firstCell.find());
        // Example: if the 1st falls on a Thursday, previousOrSame goes back three days to the
        // previous month's Monday, which is 29 when that month has 31 days. If the 1st is itself a
        // Monday, the first cell shows 1.
        assertEquals(LocalDate.now().plusDays(7).withDayOfMonth(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).getDayOfMonth(),
                Integer.parseInt(firstCell.group(1)));
    }

    /** The cell of the day in the given days, with its classes, title and link to the day. */
    private static Pattern cell(String classes, String title, int days) {
        // The class attribute must begin with KalTable KalRadius and end with the given classes,
        // and Pattern.quote makes the title match literally. Between the title and the cell text
        // only characters other than < may stand, so the main.jsp?day= link must sit inside the td
        // tag itself, and the cell text must be just the day of the month.
        return Pattern.compile("<td class=\"KalTable KalRadius [^\"]*" + classes + "\" title=\"" + Pattern.quote(title)
                + "\"[^<]*main\\.jsp\\?day=" + day(days) + "[^<]*>" + LocalDate.now().plusDays(days).getDayOfMonth() + "</td>");
    }
}
