/*
 * Runs the history page's own audit-log SQL against rows of diner 4201, so a change to the query
 * in history.jsp is caught here. auditLog reads the JSP, pulls the sql attribute of the auditLog
 * query out with a regular expression, and binds the language, the diner, the type and the model's
 * formatted days. Rows are seeded around the edges of March and for a second diner. Each result is
 * rendered as the type name followed by the message.
 */
package cz.tortalin.zw.icant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * The audit log of the history page: its query (read from history.jsp) with the parameters the
 * page binds from PaymentModel, the type chosen (or "0" for all) and the days from and to.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration({"file:src/main/webapp/WEB-INF/applicationContext.xml", "file:src/main/webapp/WEB-INF/security.xml"})
public class AuditLogTest {

    private JdbcTemplate jdbc;

    @Autowired
    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    @Before
    public void setUp() {
        // Clears rows left by an aborted run before inserting, so the expected lists stay exact.
        tearDown();
        // The edges of the range: one second before 1 March and midnight of 1 April fall outside,
        // midnight of 1 March and 23:59 of 31 March fall inside, and diner 4202's row lies inside
        // the days but belongs to another diner.
        jdbc.update("INSERT INTO rtr_statistics (stravnik_id, type, date, message) VALUES "
                + "(4201, 8, '2024-02-29 23:59:59', 'before'), (4201, 7, '2024-03-01 00:00:00', 'first day'), "
                + "(4201, 8, '2024-03-31 23:59:00', 'last day'), (4201, 8, '2024-04-01 00:00:00', 'after'), "
                + "(4202, 8, '2024-03-10 10:00:00', 'other diner')");
    }

    @After
    public void tearDown() {
        jdbc.update("DELETE FROM rtr_statistics WHERE stravnik_id IN (4201, 4202)");
    }

    private List<String> auditLog(PaymentModel model) throws Exception {
        String page = new String(Files.readAllBytes(Paths.get("src/main/webapp/history.jsp")), StandardCharsets.UTF_8);
        Matcher query = Pattern.compile("<sql:query var=\"auditLog\"[^>]*?sql=\"([^\"]*)\"").matcher(page);
        // Fails if the page no longer holds the auditLog query in this form, rather than running
        // nothing.
        assertTrue(query.find());
        // A missing type is bound as an empty string, not as null.
        String type = StringUtils.defaultString(model.getSelectedAuditType());
        List<String> messages = new ArrayList<>();
        // The parameters go in the order the page binds them, with the type given twice as the
        // page gives it.
        for (Map<String, Object> row : jdbc.queryForList(query.group(1), "cs", 4201, type, type, model.getFormattedStartDate(), model.getFormattedEndDate())) {
            messages.add(row.get("typ") + " " + row.get("message"));
        }
        return messages;
    }

    @Test
    public void filtersTheDinersLogByTypeAndDays() throws Exception {
        PaymentModel model = new PaymentModel();
        model.setStartDate(java.sql.Date.valueOf("2024-03-01"));
        model.setEndDate(java.sql.Date.valueOf("2024-03-31"));
        model.setSelectedAuditType("0");
        // With type 0, both rows inside the range come back, newest first, each shown with its
        // type name for language cs.
        assertEquals(Arrays.asList("Nastavení last day", "Přihlášení na web first day"), auditLog(model));
        model.setSelectedAuditType("8");
        // Type 8 keeps only the 31 March row.
        assertEquals(Arrays.asList("Nastavení last day"), auditLog(model));
    }
}
