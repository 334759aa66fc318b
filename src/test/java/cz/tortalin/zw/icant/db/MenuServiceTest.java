/*
 * Checks MenuService's menus for the day a week ahead by flattening each entry into one string, so
 * a whole menu compares as one ordered list. The split-soup flag lives on the CanteenSetting bean
 * that all tests share. keepSetting stores the flag before each test and restoreSetting puts it
 * back afterwards, so a value one test sets cannot leak into the next.
 */
package cz.tortalin.zw.icant.db;

import static org.junit.Assert.assertEquals;

import cz.tortalin.zw.icant.CanteenTestSupport;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The public menu of the sign-in page. In a week serving place 1 (shown before sign-in) has
 * lunch 10 with its soup in the text, lunch 11 and the soup 20; place 2 has lunch 10.
 */
public class MenuServiceTest extends CanteenTestSupport {

    @Autowired
    private MenuService menuService;
    @Autowired
    private CanteenSetting globalSetting;

    /**
     * Value of the split-soup flag before the test, written back by restoreSetting.
     */
    private boolean splitSoup;

    @Before
    public void keepSetting() {
        splitSoup = globalSetting.isSplitSoup();
    }

    @After
    public void restoreSetting() {
        globalSetting.setSplitSoup(splitSoup);
    }

    /**
     * Formats an entry as dish, menu text and serving-place name, e.g. "Oběd 2: Guláš (Hlavní)".
     * The list keeps the service's order, and the assertions compare that order too.
     */
    private static List<String> items(List<MenuDto> menu) {
        return menu.stream().map(item -> item.getDish() + ": " + item.getMenuItem() + " (" + item.getServery() + ")").collect(Collectors.toList());
    }

    @Test
    public void publicMenuWithSoupSplit() {
        // With splitting on, the expected list has the soup text as an entry of its own and lunch
        // 10 without it, besides lunch 11 and soup 20: four entries in all.
        globalSetting.setSplitSoup(true);
        assertEquals(Arrays.asList("Polévka: Polévka hovězí (Hlavní)", "Oběd 1: Svíčková, knedlík (Hlavní)",
                "Oběd 2: Guláš (Hlavní)", "Polévka: Polévka hovězí (Hlavní)"),
                items(menuService.getMenuOnDay(day(7), "cs", false, true)));
    }

    @Test
    public void menuOfAServingPlaceAndHiddenMeals() {
        globalSetting.setSplitSoup(false);
        // The overload with a leading serving-place id gives place 2 only. With splitting off, the
        // soup stays inside the lunch text.
        assertEquals(Arrays.asList("Oběd 1: Polévka hovězí Svíčková, knedlík (Druhá)"),
                items(menuService.getMenuOnDay(2, day(7), "cs", false, false)));
        // ZobrazitChod = 0 hides meal 11. Counts after that: two entries by default; the third
        // argument true brings meal 11 back (3); the fourth argument false adds place 2's lunch
        // (4).
        jdbc.update("UPDATE tchody SET ZobrazitChod = 0 WHERE Chod_Id = 11");
        assertEquals(2, menuService.getMenuOnDay(day(7), "cs", false, true).size());
        assertEquals(3, menuService.getMenuOnDay(day(7), "cs", true, true).size());
        assertEquals(4, menuService.getMenuOnDay(day(7), "cs", true, false).size());
    }

    @Test
    public void dishWithoutTextIsNamedByItsRecipes() {
        globalSetting.setSplitSoup(false);
        // Recipes 700 and 701 are dated day 8, the same day as the dishes that will point at them.
        jdbc.update("INSERT INTO recepty (id, datum, nazev) VALUES (700, ?, 'Rizoto'), (701, ?, 'Salát')", day(8), day(8));
        // Day 8's dish loses its text and points at the two recipes through r0 and r1. The menu
        // then names it by joining the recipe names with a comma.
        jdbc.update("UPDATE jidlo SET str = NULL, r0 = 700, r1 = 701 WHERE datum = ?", day(8));
        assertEquals(Arrays.asList("Oběd 1: Rizoto, Salát (Hlavní)"), items(menuService.getMenuOnDay(1, day(8), "cs", false, false)));
    }
}
