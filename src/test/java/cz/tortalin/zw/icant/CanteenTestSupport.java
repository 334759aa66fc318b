/*
 * Base for the data-layer tests. It gives them the full Spring context from the web application's
 * XML files, a fresh fixture for each test, a JdbcTemplate on the application's data source, and
 * sign-in without the login form. The first Sql annotation runs the cleanup script before the
 * fixture, so rows left by an aborted run cannot collide with it. The second runs the cleanup
 * again after each test method. signIn puts the diner into the thread's security context, and
 * signOut clears it after every test.
 */
package cz.tortalin.zw.icant;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.auth.CanteenUserDetails;
import cz.tortalin.zw.icant.auth.CanteenUserDetailsService;

import java.time.LocalDate;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.jdbc.SqlConfig;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * Base of the data-layer tests: the application's contexts against the test database, the
 * fixture loaded before each test and removed after it, and a diner signed in the way the login
 * form signs him in.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration({"file:src/main/webapp/WEB-INF/applicationContext.xml", "file:src/main/webapp/WEB-INF/security.xml"})
@Sql(scripts = {"/db/canteen-cleanup.sql", "/db/canteen-fixture.sql"}, config = @SqlConfig(encoding = "UTF-8"))
@Sql(scripts = "/db/canteen-cleanup.sql", executionPhase = Sql.ExecutionPhase.AFTER_TEST_METHOD)
public abstract class CanteenTestSupport {

    @Autowired
    protected ApplicationContext context;
    @Autowired
    private CanteenUserDetailsService userDetailsService;

    protected JdbcTemplate jdbc;

    @Autowired
    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    /**
     * Signs the diner in: his details from the user-details service of the form login in the
     * security context, then the success event, whose listener loads his balance.
     */
    protected CanteenUser signIn(String login) {
        CanteenUserDetails details = (CanteenUserDetails) userDetailsService.loadUserByUsername(login);
        Authentication authentication = new UsernamePasswordAuthenticationToken(details, null, details.getAuthorities());
        SecurityContextHolder.getContext().setAuthentication(authentication);
        // The event is published after the authentication is set, so a listener reading the
        // security context already finds this diner.
        context.publishEvent(new InteractiveAuthenticationSuccessEvent(authentication, getClass()));
        return details.getUser();
    }

    @After
    public void signOut() {
        SecurityContextHolder.clearContext();
    }

    /** Today moved by the given days, as the pages pass dates ("yyyy-MM-dd"). */
    protected static String day(int daysFromToday) {
        // day(-1) gives yesterday's date. The date follows the system clock and default time zone.
        return LocalDate.now().plusDays(daysFromToday).toString();
    }

    protected int count(String sql, Object... args) {
        // COUNT(*) always yields exactly one row, so the Integer result is never null for the
        // count queries used here.
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
