/*
 * Exercises the settings-page password change through UserController, with diner 1001 signed in
 * and a faces context installed to capture the messages the action adds. change loads the three
 * form fields onto the signed-in user object and runs the action, whose return value is the
 * message shown to the diner. stored checks the database value with the same encoder. The last
 * case calls PasswordService directly with the verified flag set.
 */
package cz.tortalin.zw.icant.auth.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.TestFacesContext;
import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.UserController;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Password change from the settings page: the current password, two equal new ones, at least 8
 * characters.
 */
public class PasswordChangeTest extends CanteenTestSupport {

    @Autowired
    private UserController userController;
    @Autowired
    private PasswordService passwordService;
    @Autowired
    private PasswordEncoder passwordEncoder;

    private CanteenUser novak;
    private TestFacesContext faces;

    @Before
    public void signInWithPassword() {
        // Encoded before signIn, so the signed-in user's current password is known to be
        // stare-heslo.
        jdbc.update("UPDATE tstravnicistat SET StravnikPassword = ? WHERE Stravnik_Id = 1001", passwordEncoder.encode("stare-heslo"));
        novak = signIn("novak");
        // Installed after signIn and released after each test, so the messages of one test never
        // reach another.
        faces = TestFacesContext.install();
    }

    @After
    public void releaseFaces() {
        faces.release();
    }

    private String change(String current, String password, String again) {
        novak.setPasswordcurrent(current);
        novak.setPassword(password);
        novak.setPasswordsecond(again);
        return userController.passwordSaveSettingAction();
    }

    /**
     * Compared through the encoder because the stored value is an encoded form, not the plain
     * text.
     */
    private boolean stored(String password) {
        return passwordEncoder.matches(password, jdbc.queryForObject("SELECT StravnikPassword FROM tstravnicistat WHERE Stravnik_Id = 1001", String.class));
    }

    @Test
    public void changePassword() {
        assertEquals("Heslo bylo změněno.", change("stare-heslo", "nove-heslo", "nove-heslo"));
        assertEquals(Arrays.asList("Heslo bylo změněno."), faces.getSummaries());
        assertTrue(stored("nove-heslo"));
        // After the change, the changed-data column of the record reads 1.
        assertEquals(1, count("SELECT zmenenyUdaje FROM tstravnicistat WHERE Stravnik_Id = 1001"));
    }

    @Test
    public void rulesOfANewPassword() {
        assertEquals("Současné heslo není správné.", change("spatne-heslo", "nove-heslo", "nove-heslo"));
        assertEquals("Nová hesla se musí shodovat.", change("stare-heslo", "nove-heslo", "jine-heslo"));
        assertEquals("Heslo musí mít alespoň 8 znaků.", change("stare-heslo", "kratke", "kratke"));
        // None of the three refusals changed the stored password.
        assertTrue(stored("stare-heslo"));
        // A verified diner (password recovery) needs no current password.
        novak.setPasswordcurrent(null);
        novak.setPassword("obnovene-heslo");
        novak.setPasswordsecond("obnovene-heslo");
        // The second argument marks the diner as verified, so the null current password is not
        // checked.
        assertEquals("Heslo bylo změněno.", passwordService.passwordSaveSetting(novak, true));
        assertTrue(stored("obnovene-heslo"));
    }
}
