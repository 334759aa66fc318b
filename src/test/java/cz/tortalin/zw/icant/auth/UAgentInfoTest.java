/*
 * Checks detectMobileQuick on real browser user agents, each sent with the same HTML Accept
 * header: an Android phone counts as mobile, while a desktop browser and an iPad do not.
 */
package cz.tortalin.zw.icant.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UAgentInfoTest {

    private static final String ACCEPT = "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";

    @Test
    public void phoneIsMobile() {
        assertTrue(new UAgentInfo("Mozilla/5.0 (Linux; Android 13; Pixel 7) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36", ACCEPT).detectMobileQuick());
    }

    @Test
    public void desktopAndTabletAreNotMobile() {
        assertFalse(new UAgentInfo("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36", ACCEPT).detectMobileQuick());
        // Although the iPad string contains Mobile/, it must not count as mobile.
        assertFalse(new UAgentInfo("Mozilla/5.0 (iPad; CPU OS 16_0 like Mac OS X) AppleWebKit/605.1.15 "
                + "(KHTML, like Gecko) Version/16.0 Mobile/15E148 Safari/604.1", ACCEPT).detectMobileQuick());
    }
}
