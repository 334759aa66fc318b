/*
 * Checks the operation hash that guards the ordering controls, and the naming of dishes from their
 * recipes. linkHash takes the hash UserController puts into a control's link and decodes it as the
 * request would. make mimics the page's dispatch, calling makeOrder only when
 * isOperationHashEquals accepts the hash for that id, day and command. The recipe test seeds
 * recipes and a dish without text on day 9 and reads the dish back through MenuService.
 */
package cz.tortalin.zw.icant.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.tortalin.zw.icant.CanteenTestSupport;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * What the day's meals of the ordering pages rest on: a control's command runs only with the
 * operation hash of its own link (as command.jspf dispatches it), and a dish without text is
 * named by its recipes. In a week serving place 1 has lunches 10 and 11.
 */
public class DayMealsTest extends CanteenTestSupport {

    @Autowired
    private UserController userController;
    @Autowired
    private MenuService menuService;

    /** The hash a control's link carries, as the request hands it to the page (URL-decoded). */
    private String linkHash(int id, String day, String command) throws UnsupportedEncodingException {
        // Decoded because the controller hands out the URL-encoded form for the link, while the
        // page compares the decoded request parameter.
        return URLDecoder.decode(userController.getOperationHash(id, day, command), "UTF-8");
    }

    /** The page's dispatch of the make control. */
    private boolean make(String hash, String id, String day) {
        // The && short-circuits, so makeOrder never runs when the hash is refused.
        return userController.isOperationHashEquals(hash, id, day, "make") && userController.makeOrder(day, id);
    }

    @Test
    public void controlRunsWithTheHashOfItsLink() throws Exception {
        signIn("novak");
        assertTrue(make(linkHash(10, day(7), "make"), "10", day(7)));
        assertEquals(1, count("SELECT count(*) FROM tobjednavky WHERE Stravnik_Id = 1001 AND Chod_Id = 10 AND Datum = ?", day(7)));
    }

    @Test
    public void controlWithAWrongHashRunsNothing() throws Exception {
        signIn("novak");
        String hash = linkHash(10, day(7), "make");
        // The hash is bound to dish, day and command: another dish, another day, no hash or the
        // delete command all fail.
        assertFalse(make(hash, "11", day(7)));
        assertFalse(make(hash, "10", day(8)));
        assertFalse(make(null, "10", day(7)));
        assertFalse(userController.isOperationHashEquals(hash, "10", day(7), "delete"));
        signIn("svobodova");
        // After svobodova signs in, novak's hash no longer matches, so the hash also depends on
        // the signed-in diner.
        assertFalse(make(hash, "10", day(7)));
        // The table still holds only the fixture's two orders, so none of the attempts wrote an
        // order.
        assertEquals(2, count("SELECT count(*) FROM tobjednavky"));
    }

    @Test
    public void dishWithoutTextIsNamedByItsRecipes() {
        // REPLACE lets the fixed recipe ids be seeded again on every run.
        jdbc.update("REPLACE INTO recepty (id, datum, nazev) VALUES (901, CURDATE() + INTERVAL 9 DAY, 'Rajská omáčka'), "
                + "(902, CURDATE() + INTERVAL 9 DAY, 'Těstoviny'), (908, CURDATE() + INTERVAL 9 DAY, 'Sýr')");
        // The empty str leaves the dish without text; slots r2 to r6 stay unset and add nothing to
        // the name.
        jdbc.update("INSERT INTO jidlo (cid, datum, id_misto, str, schvaleno, jidel_max, r0, r1, r7) "
                + "VALUES (11, CURDATE() + INTERVAL 9 DAY, 1, '', 1, 10, 901, 902, 908)");
        MenuDto dish = menuService.getMenuOnDay(day(9), "cs", false, true).get(0);
        // The recipe names are joined in slot order r0, r1, r7, separated by a comma and a space.
        assertEquals("Rajská omáčka, Těstoviny, Sýr", dish.getMenuItem());
        assertEquals(Arrays.asList(901, 902, 908), dish.getRecipes());
    }
}
