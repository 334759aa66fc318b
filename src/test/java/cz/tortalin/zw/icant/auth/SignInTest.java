/*
 * Runs the login form, the password encoders and the REST servlet against the real web application
 * configuration. The parent context loads the application and security definitions and the child
 * context loads the REST servlet, so /sodexo/status is reachable through the same MockMvc as
 * /login. Each test starts with diners 4001 (open) and 4002 (locked) in category 4000, both with
 * the plain password tajne-heslo. tearDown removes them together with their audit rows and puts
 * the encoder wrapper back on BCrypt.
 */
package cz.tortalin.zw.icant.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cz.tortalin.zw.icant.auth.register.PasswordService;

import javax.sql.DataSource;

import org.hamcrest.CoreMatchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.LockedException;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Sign-in by login name and password through the security filter chain, the start-up version
 * stamp, the password re-encoding task and the REST status endpoint.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({
        @ContextConfiguration({"file:src/main/webapp/WEB-INF/applicationContext.xml", "file:src/main/webapp/WEB-INF/security.xml"}),
        @ContextConfiguration("file:src/main/webapp/WEB-INF/rest-servlet.xml")})
public class SignInTest {

    // Class names the encoder wrapper instantiates; setEncoder swaps between them while the tests
    // run.
    private static final String SHA = "org.springframework.security.authentication.encoding.ShaPasswordEncoder";
    private static final String BCRYPT = "org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder";
    private static final String PLAIN = "cz.tortalin.zw.icant.auth.NoPasswordEncoder";

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private FilterChainProxy springSecurityFilterChain;
    @Autowired
    private PasswordEncoderWrapper passwordEncoder;
    @Autowired
    private PasswordService passwordService;
    @Autowired
    private DataSource dataSource;
    @Value("${app.version}")
    private String appVersion;

    private JdbcTemplate jdbc;
    private MockMvc mvc;

    @Before
    public void setUp() {
        jdbc = new JdbcTemplate(dataSource);
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(springSecurityFilterChain).build();
        // Clearing first removes rows left by an aborted run, which would otherwise collide with
        // the fixed ids inserted next.
        tearDown();
        jdbc.update("INSERT INTO tkategorie (Kategorie_Id, KategorieTxt, velikostPorce) VALUES (4000, 'Test', 1)");
        jdbc.update("INSERT INTO tstravnicistat (Stravnik_Id, StravnikLoginName, StravnikPassword, accountLocked) VALUES (4001, 'signin', 'tajne-heslo', 0), (4002, 'zamceny', 'tajne-heslo', 1)");
        jdbc.update("INSERT INTO tstravnici (Stravnik_Id, StravnikJmeno, StravnikPrijmeni, Kategorie_Id, PlatnostOd) VALUES (4001, 'Jan', 'Test', 4000, '2020-01-01'), (4002, 'Petr', 'Test', 4000, '2020-01-01')");
    }

    @After
    public void tearDown() {
        // The wrapper is a shared singleton, so it is reset to BCrypt before later tests encode or
        // match passwords.
        setEncoder(BCRYPT);
        jdbc.update("DELETE FROM tstravnici WHERE Stravnik_Id IN (4001, 4002)");
        jdbc.update("DELETE FROM tstravnicistat WHERE Stravnik_Id IN (4001, 4002)");
        jdbc.update("DELETE FROM tkategorie WHERE Kategorie_Id = 4000");
        // Removes the sign-in audit rows, so the count in signsInWithPasswordsOfEachEncoder starts
        // from zero.
        jdbc.update("DELETE FROM rtr_statistics WHERE stravnik_id IN (4001, 4002)");
    }

    private void setEncoder(String className) {
        // The class name is set first and initialize is called after it, so the wrapper takes up
        // the new encoder before the next encode or match.
        passwordEncoder.passwordEncoderClassName = className;
        passwordEncoder.initialize();
    }

    private void signIn(String userAgent, String login, String password, String target) throws Exception {
        mvc.perform(post("/login").param("username", login).param("password", password).header("User-Agent", userAgent))
                .andExpect(redirectedUrl(target));
    }

    @Test
    public void signsInWithPasswordsOfEachEncoder() throws Exception {
        for (String encoder : new String[]{PLAIN, SHA, BCRYPT}) {
            setEncoder(encoder);
            // Stores the password as the current encoder writes it, so each pass signs in against
            // a different stored format.
            jdbc.update("UPDATE tstravnicistat SET StravnikPassword = ? WHERE Stravnik_Id = 4001", passwordEncoder.encode("tajne-heslo"));
            // The plain password must match in every format; the three passes leave three audit
            // rows.
            signIn("Mozilla/5.0 (X11; Linux x86_64)", "signin", "tajne-heslo", "/faces/main.jsp");
        }
        // The sign-in is audited as the diner's next "last login".
        assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT COUNT(*) FROM rtr_statistics WHERE stravnik_id = 4001 AND type = 7", Integer.class));
    }

    @Test
    public void refusesWrongPasswordAndLockedAccount() throws Exception {
        signIn("Mozilla/5.0", "signin", "spatne-heslo", "/faces/login.jsp?error=1");
        // Locked account 4002 is refused with the same redirect as a wrong password; only the
        // exception kept in the session tells the two cases apart.
        mvc.perform(post("/login").param("username", "zamceny").param("password", "tajne-heslo"))
                .andExpect(redirectedUrl("/faces/login.jsp?error=1"))
                .andExpect(request().sessionAttribute("SPRING_SECURITY_LAST_EXCEPTION", CoreMatchers.instanceOf(LockedException.class)));
    }

    @Test
    public void sendsMobileBrowsersToTheMobilePage() throws Exception {
        // An iPhone user agent turns the success redirect from main.jsp to mobile.jsp.
        signIn("Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148", "signin", "tajne-heslo", "/faces/mobile.jsp");
    }

    @Test
    public void reEncodesStoredPasswordsWithBCrypt() throws Exception {
        // Rewrites the plain password stored in setUp; $2a$ is the prefix of a BCrypt hash, and
        // the sign-in afterwards proves the rewritten value still works.
        passwordService.checkPasswordEncoding();
        String stored = jdbc.queryForObject("SELECT StravnikPassword FROM tstravnicistat WHERE Stravnik_Id = 4001", String.class);
        assertTrue(stored.startsWith("$2a$") && passwordEncoder.matches("tajne-heslo", stored));
        signIn("Mozilla/5.0", "signin", "tajne-heslo", "/faces/main.jsp");
    }

    @Test
    public void stampsTheVersionAtStart() {
        // The verze row is written at start-up, so it already holds app.version when the test
        // runs.
        assertEquals(appVersion, jdbc.queryForObject("SELECT iCanteen FROM verze", String.class));
    }

    @Test
    public void answersTheSodexoStatus() throws Exception {
        // Answered by the child REST context with 200 and no redirect, without a signed-in
        // session.
        mvc.perform(get("/sodexo/status")).andExpect(status().isOk());
    }
}
