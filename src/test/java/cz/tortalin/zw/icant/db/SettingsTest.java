/*
 * Saves each settings form through UserController in the page's order, changing the CanteenUser
 * that signIn returned, then signs in again to check that everything was read back from the
 * database. The save actions post their confirmations to the faces context, so a TestFacesContext
 * with a fresh view root is installed before each test and released after it.
 */
package cz.tortalin.zw.icant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;
import cz.tortalin.zw.icant.TestFacesContext;
import cz.tortalin.zw.icant.auth.CanteenUser;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Locale;

import javax.faces.component.UIViewRoot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The forms of the settings page through userController, as the page binds them to the signed-in
 * diner: contact details, mail notifications with the credit threshold, allergens with their
 * display mode, and the language; the next sign-in reads them back.
 */
public class SettingsTest extends CanteenTestSupport {

    @Autowired
    private UserController userController;

    private TestFacesContext faces;

    @Before
    public void installFaces() {
        faces = TestFacesContext.install();
        faces.setViewRoot(new UIViewRoot());
    }

    @After
    public void releaseFaces() {
        faces.release();
    }

    @Test
    public void settingsAreKeptForTheNextSignIn() {
        CanteenUser novak = signIn("novak");
        novak.setEmail("jan.novak@example.org");
        novak.setMobil("777123456");
        // Saving the contact details posts no confirmation: the expected summaries hold only the
        // three later ones.
        userController.userSaveSettingAction();

        novak.getNotifications().put("noOrdersMailing", true);
        novak.setKreditSend(new BigDecimal("200.00"));
        userController.saveNotificationsAction();

        // The third allergen of the first column (index 2) is the one the later checks read as
        // allergen 3. With display mode 3, getAlergenClass gives "important" for it and "textGrey"
        // for allergen 4, which is not marked.
        Alergen eggs = userController.getAllergensFirsColumn().get(2);
        novak.getAlergens().put(eggs, true);
        novak.setShowAlergens(3);
        userController.saveAlergensAction();

        // The language confirmation already comes in English, because the new locale applies at
        // once.
        userController.saveLocaleAction("en");

        assertEquals(Arrays.asList("Upozornění byla uložena.", "Alergeny byly uloženy.", "The language has been set."), faces.getSummaries());
        // A fresh sign-in loads the diner again, so the checks below read what was stored and not
        // the object changed above.
        CanteenUser again = signIn("novak");
        assertEquals("jan.novak@example.org", again.getEmail());
        assertEquals("777123456", again.getMobil());
        assertTrue(again.getNotifications().get("noOrdersMailing"));
        assertEquals(new BigDecimal("200.00"), again.getKreditSend());
        assertEquals("important", again.getAlergenClass(3, ""));
        assertEquals("textGrey", again.getAlergenClass(4, ""));
        assertEquals(Locale.ENGLISH, again.getLocale());
    }
}
