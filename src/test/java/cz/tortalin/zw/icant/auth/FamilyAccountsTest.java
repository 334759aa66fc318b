/*
 * Tests family accounts against the full application context, with the Spring Security filter
 * chain added to MockMvc so /login, /switch_user and /exit_user pass through the application's
 * filters. Each test gets three diners sharing one password, built in setUp after tearDown has
 * cleared anything left from an earlier run. Sign-in returns the MockHttpSession that holds the
 * security context, and later requests reuse it. Switching and leaving are checked by reading that
 * context back from the session. The join test calls JoinAccountsService directly, with the
 * signed-in context copied into the thread's holder.
 */
package cz.tortalin.zw.icant.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import cz.tortalin.zw.icant.TestFacesContext;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Family accounts: joining another diner's account by its login name and password, and switching
 * through the security filter chain into a joined account and back, refused for one not joined.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration({"file:src/main/webapp/WEB-INF/applicationContext.xml", "file:src/main/webapp/WEB-INF/security.xml"})
public class FamilyAccountsTest {

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private FilterChainProxy springSecurityFilterChain;
    @Autowired
    private PasswordEncoderWrapper passwordEncoder;
    @Autowired
    private JoinAccountsService joinAccountsService;
    @Autowired
    private DataSource dataSource;

    private JdbcTemplate jdbc;
    private MockMvc mvc;

    @Before
    public void setUp() {
        jdbc = new JdbcTemplate(dataSource);
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(springSecurityFilterChain).build();
        // tearDown runs first so that rows left by an interrupted run do not collide with the
        // inserts below.
        tearDown();
        jdbc.update("INSERT INTO tkategorie (Kategorie_Id, KategorieTxt, velikostPorce) VALUES (4100, 'Test', 1)");
        // One encoding serves all three diners. It is made by the application's own encoder, so
        // the login form accepts the plain password.
        String password = passwordEncoder.encode("tajne-heslo");
        // Login names and encoded passwords go into tstravnicistat, and the personal rows into
        // tstravnici in the category inserted above.
        jdbc.update("INSERT INTO tstravnicistat (Stravnik_Id, StravnikLoginName, StravnikPassword) VALUES (4101, 'rodic', ?), (4102, 'dite', ?), (4103, 'cizi', ?)", password, password, password);
        jdbc.update("INSERT INTO tstravnici (Stravnik_Id, StravnikJmeno, StravnikPrijmeni, Kategorie_Id, PlatnostOd) VALUES (4101, 'Jana', 'Test', 4100, '2020-01-01'), (4102, 'Ema', 'Test', 4100, '2020-01-01'), (4103, 'Olga', 'Test', 4100, '2020-01-01')");
    }

    @After
    public void tearDown() {
        // Clearing the holder keeps the diner set by the join test from reaching the next test.
        SecurityContextHolder.clearContext();
        // Links are removed first, whichever side names a test diner, then the diners' rows, the
        // category and the audit rows the tests wrote.
        jdbc.update("DELETE FROM ic_family_accounts WHERE stravnik1_id BETWEEN 4101 AND 4103 OR stravnik2_id BETWEEN 4101 AND 4103");
        jdbc.update("DELETE FROM tstravnici WHERE Stravnik_Id BETWEEN 4101 AND 4103");
        jdbc.update("DELETE FROM tstravnicistat WHERE Stravnik_Id BETWEEN 4101 AND 4103");
        jdbc.update("DELETE FROM tkategorie WHERE Kategorie_Id = 4100");
        jdbc.update("DELETE FROM rtr_statistics WHERE stravnik_id BETWEEN 4101 AND 4103");
    }

    private MockHttpSession signIn(String login) throws Exception {
        // A successful form login redirects to the main page. The session is taken from the
        // request, where the filter chain stored the security context.
        return (MockHttpSession) mvc.perform(post("/login").param("username", login).param("password", "tajne-heslo"))
                .andExpect(redirectedUrl("/faces/main.jsp")).andReturn().getRequest().getSession();
    }

    private static SecurityContext securityContext(MockHttpSession session) {
        // Reads the context that HttpSessionSecurityContextRepository keeps under its session key.
        return (SecurityContext) session.getAttribute(HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY);
    }

    @Test
    public void joinsAnAccountByItsPassword() throws Exception {
        // The service runs outside any request, so the signed-in context is moved into the
        // thread's holder by hand.
        SecurityContextHolder.setContext(securityContext(signIn("rodic")));
        // Installed without beans, because the test needs only the messages the service adds.
        TestFacesContext faces = TestFacesContext.install();
        try {
            joinAccountsService.setJoinUserName("dite");
            joinAccountsService.setJoinPassword("spatne-heslo");
            // The wrong password is refused, and the returned text says so.
            assertTrue(joinAccountsService.joinFamilyAccountAction().contains("nesprávné přihlašovací údaje"));
            joinAccountsService.setJoinUserName("dite");
            joinAccountsService.setJoinPassword("tajne-heslo");
            assertEquals("Váš účet Jana Test byl úspěšně propojen s účtem Ema Test", joinAccountsService.joinFamilyAccountAction());
            // Two messages in all are expected after the two attempts.
            assertEquals(2, faces.getSummaries().size());
        } finally {
            // Released in finally so the context does not stay current on the thread when an
            // assertion fails.
            faces.release();
        }
        // The link is stored with the diner who joined as stravnik1_id and the joined account as
        // stravnik2_id.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM ic_family_accounts WHERE stravnik1_id = 4101 AND stravnik2_id = 4102", Integer.class));
    }

    @Test
    public void switchesIntoAJoinedAccountAndBack() throws Exception {
        // The link may name the signed-in diner on either side.
        jdbc.update("INSERT INTO ic_family_accounts (stravnik1_id, stravnik2_id) VALUES (4102, 4101)");
        MockHttpSession session = signIn("rodic");
        // The switch target is given by login name, and success redirects to the main page.
        mvc.perform(post("/switch_user").param("username", "dite").session(session)).andExpect(redirectedUrl("/faces/main.jsp"));
        assertEquals("dite", securityContext(session).getAuthentication().getName());
        // The switch is audited as the joined diner's web sign-in.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM rtr_statistics WHERE stravnik_id = 4102 AND type = 7", Integer.class));

        // Leaving the switched account restores the original authentication in the same session.
        mvc.perform(post("/exit_user").session(session)).andExpect(redirectedUrl("/faces/main.jsp"));
        assertEquals("rodic", securityContext(session).getAuthentication().getName());
    }

    @Test
    public void refusesAnAccountNotJoined() throws Exception {
        // Only 4101 and 4102 are linked, so the switch target 4103 belongs to no family link of
        // the signed-in diner.
        jdbc.update("INSERT INTO ic_family_accounts (stravnik1_id, stravnik2_id) VALUES (4101, 4102)");
        MockHttpSession session = signIn("rodic");
        // A refused switch redirects to the settings page with the error flag, and the session
        // keeps the original diner.
        mvc.perform(post("/switch_user").param("username", "cizi").session(session))
                .andExpect(redirectedUrl("/faces/settings.jsp?switchError=1"));
        assertEquals("rodic", securityContext(session).getAuthentication().getName());
    }
}
