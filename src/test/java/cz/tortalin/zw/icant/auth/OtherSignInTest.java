/*
 * Drives each sign-in path other than the login password against diner 1001, whose chip, evidence
 * number, directory entry and KeyShield session all point at him. setUp starts a local LDAP server
 * and a KeyShield server on the ports of the configured URLs, so the application reaches them
 * without further settings, and then links chip 900 to the diner. tearDown stops both servers and
 * resets the chip-code flag, so the next test can bind the same ports and starts from the
 * unflipped setting. Form sign-ins go through the real security filter chain and are judged only
 * by where they redirect. The directory-switch case and the expired-record case call the
 * authentication manager directly.
 */
package cz.tortalin.zw.icant.auth;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.db.CanteenSetting;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import stubs.KeyShieldServer;
import stubs.LdapServer;

/**
 * The sign-in sources besides the login name: terminal chip, evidence number, LDAP and Active
 * Directory (against the directory stand-in) and KeyShield SSO (against its stand-in), all switched
 * on here, for diner 1001 of the fixture (novak, evidence number E1).
 */
@TestPropertySource(properties = {"ldap.enabled=true", "ad.enabled=true", "ksso.enabled=true"})
public class OtherSignInTest extends CanteenTestSupport {

    // Where a successful form sign-in redirects; a refused one goes to REFUSED, the login page
    // with its error flag.
    private static final String MAIN = "/faces/main.jsp";
    private static final String REFUSED = "/faces/login.jsp?error=1";

    @Autowired
    private WebApplicationContext webContext;
    @Autowired
    private FilterChainProxy springSecurityFilterChain;
    @Autowired
    private CanteenSetting globalSetting;
    @Autowired
    private CustomAuthenticationManager customAuthenticationManager;
    // Only the port of this URL is used, to start the LDAP server where the application will look
    // for it.
    @Value("${ldap.url}")
    private String ldapUrl;
    @Value("${ksso.url}")
    private String kssoUrl;

    private MockMvc mvc;
    private LdapServer directory;
    private KeyShieldServer keyshield;

    @Before
    public void setUp() throws Exception {
        directory = LdapServer.start(URI.create(ldapUrl).getPort(), new File("stubs/ldap/users.ldif"));
        Properties sessions = new Properties();
        sessions.setProperty("10.0.0.5", "novak");
        sessions.setProperty("::1", "novak");
        keyshield = KeyShieldServer.start(URI.create(kssoUrl).getPort(), sessions, "");
        // The filter chain must be added by hand, otherwise posts to /login would reach no
        // authentication filter and never redirect.
        mvc = MockMvcBuilders.webAppContextSetup(webContext).addFilters(springSecurityFilterChain).build();
        // Chip 900 carries the code the chip tests sign in with; linking it to diner 1001 makes
        // that code resolve to novak.
        jdbc.update("INSERT INTO tcipy (Cip_Id, CipKod, CipStav) VALUES (900, '0A1B2C3D', 0)");
        jdbc.update("UPDATE tstravnici SET Cip_Id = 900 WHERE Stravnik_Id = 1001");
    }

    @After
    public void tearDown() {
        // globalSetting is a context-wide bean that survives between tests, so a flipped setting
        // left here would reverse chip codes for every later test.
        globalSetting.setFlipCode(false);
        jdbc.update("DELETE FROM tcipy WHERE Cip_Id = 900");
        // Stopping both servers frees their fixed ports for the next setUp.
        keyshield.stop();
        directory.stop();
    }

    // Posts the login form and checks only where the filter chain redirects: MAIN on success,
    // REFUSED on any refusal.
    private void signIn(String username, String password, String target) throws Exception {
        mvc.perform(post("/login").param("username", username).param("password", password)).andExpect(redirectedUrl(target));
    }

    /** The manager as the given switches of the directory sources would leave it. */
    private CustomAuthenticationManager manager(boolean ldap, boolean ad) throws Exception {
        // Works on a copy of the application manager's providers, so toggling the switches here
        // never changes the shared bean that other tests use.
        CustomAuthenticationManager manager = new CustomAuthenticationManager(new ArrayList<>(customAuthenticationManager.getProviders()));
        manager.setLdapEnabled(ldap);
        manager.setAdEnabled(ad);
        // Runs the bean initialisation after the switches are set, as the container would after
        // injecting them, so authenticate sees only the chosen sources.
        manager.afterPropertiesSet();
        return manager;
    }

    @Test
    public void signsInAtTheTerminalByChip() throws Exception {
        signIn("0A1B2C3D", globalSetting.getChipPassword(), MAIN);
        // The same chip code with the evidence-number password is refused, so a chip sign-in needs
        // the chip password from the global setting.
        signIn("0A1B2C3D", "connectedLogin", REFUSED);
        // flipCode: the reader gives the chip code's byte pairs in reverse order
        globalSetting.setFlipCode(true);
        // With flipCode on, the reader's 3D2C1B0A is read back pair by pair as 0A1B2C3D, the code
        // of chip 900, and signs in as novak.
        signIn("3D2C1B0A", globalSetting.getChipPassword(), MAIN);
    }

    @Test
    public void signsInByEvidenceNumber() throws Exception {
        signIn("E1", "connectedLogin", MAIN);
    }

    @Test
    public void signsInThroughLdap() throws Exception {
        // novak-ldap is the password of the LDAP entry, not of the canteen record, so success here
        // shows the directory provider answered.
        signIn("novak", "novak-ldap", MAIN);
    }

    @Test
    public void signsInThroughActiveDirectoryAloneAndRefusesDirectorySwitchedOff() throws Exception {
        UsernamePasswordAuthenticationToken novak = new UsernamePasswordAuthenticationToken("novak", "novak-ldap");
        // With LDAP off and Active Directory on, the same credentials still resolve to diner 1001.
        assertEquals(1001, ((CanteenUserDetails) manager(false, true).authenticate(novak).getPrincipal()).getUser().getId());
        try {
            // With both directory sources off, no provider accepts novak-ldap and the manager must
            // throw BadCredentialsException; reaching the next line means it signed in.
            manager(false, false).authenticate(novak);
            throw new AssertionError("signed in with both directory sources switched off");
        } catch (BadCredentialsException refused) {
            // expected
        }
    }

    @Test
    public void signsInThroughKeyshieldByTheClientsAddress() throws Exception {
        mvc.perform(get(MAIN).with(request -> { request.setRemoteAddr("10.0.0.5"); return request; }))
                .andExpect(redirectedUrl(MAIN));
        // The stand-in answers with the address as its table writes it (::1): an answer naming
        // another address than the asked one is refused.
        mvc.perform(get(MAIN).with(request -> { request.setRemoteAddr("0:0:0:0:0:0:0:1"); return request; }))
                .andExpect(redirectedUrl("http://localhost/faces/login.jsp"));
    }

    @Test
    public void recordsNotValidNowLendTheSignedInDinerNoRole() {
        // Two expired administrator accounts with novak's login and chip, one read before his
        // record in each order the lookups use.
        jdbc.update("INSERT INTO tstravnicistat (Stravnik_Id, StravnikLoginName, StravnikPassword, role) VALUES (1000, 'novak', 'x', 'ROLE_ADMIN'), (1009, 'novak', 'x', 'ROLE_ADMIN')");
        // Validity ended in 2001, and both records use chip 900, the chip linked to novak in
        // setUp.
        jdbc.update("INSERT INTO tstravnici (Stravnici_Id, Stravnik_Id, Kategorie_Id, PlatnostOd, PlatnostDo, Cip_Id) VALUES"
                + " (100, 1000, 1, '2000-01-01', '2001-01-01', 900), (109, 1009, 1, '2000-01-01', '2001-01-01', 900)");
        // One token per source: the password x stored for the expired records, the chip, LDAP, and
        // a pre-authenticated name as KeyShield hands it over.
        for (Authentication token : new Authentication[]{new UsernamePasswordAuthenticationToken("novak", "x"),
                new UsernamePasswordAuthenticationToken("0A1B2C3D", globalSetting.getChipPassword()),
                new UsernamePasswordAuthenticationToken("novak", "novak-ldap"), new PreAuthenticatedAuthenticationToken("novak", "N/A")}) {
            Authentication signedIn = customAuthenticationManager.authenticate(token);
            assertEquals(1001, ((CanteenUserDetails) signedIn.getPrincipal()).getUser().getId());
            // The token's name is the assertion message, telling which source leaked another role;
            // each source must yield only ROLE_USER.
            assertEquals(token.getName(), "[ROLE_USER]", signedIn.getAuthorities().toString());
        }
    }
}
