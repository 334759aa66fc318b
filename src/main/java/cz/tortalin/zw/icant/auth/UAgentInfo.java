/*
 * Lower-cases both headers once in the constructor. detectMobileQuick then runs substring checks
 * against fixed marker lists, where a tablet marker vetoes and a phone marker or WAP Accept type
 * confirms.
 */
package cz.tortalin.zw.icant.auth;

import java.util.Locale;

/**
 * Tells mobile browsers (phones) from the others by the User-Agent and Accept headers of a
 * request. Tablets are not taken as mobile.
 */
public class UAgentInfo {

    /** Markers of tablets, checked first: an iPad's agent also says "Mobile". */
    private static final String[] TABLET_MARKERS = {"ipad", "tablet"};

    /** Markers of phone browsers. */
    private static final String[] MOBILE_MARKERS = {"iphone", "ipod", "windows phone", "iemobile",
        "blackberry", "bb10", "opera mini", "opera mobi", "webos", "symbian", "series60", "palm", "mobile"};

    /** Accept types of WAP browsers. */
    private static final String[] WAP_ACCEPT_TYPES = {"text/vnd.wap.wml", "application/vnd.wap.xhtml+xml"};

    private final String userAgent;
    private final String httpAccept;

    /**
     * @param userAgent value of the User-Agent header, may be null
     * @param httpAccept value of the Accept header, may be null
     */
    public UAgentInfo(String userAgent, String httpAccept) {
        // Null headers become empty strings, so the contains checks never meet null. Locale.ROOT
        // keeps lower-casing independent of the server's default locale, such as Turkish dotless i
        // rules.
        this.userAgent = userAgent != null ? userAgent.toLowerCase(Locale.ROOT) : "";
        this.httpAccept = httpAccept != null ? httpAccept.toLowerCase(Locale.ROOT) : "";
    }

    /**
     * @return true when the request comes from a phone browser; tablets (an iPad, an Android
     * device without "mobile" in its agent) are not mobile
     */
    public boolean detectMobileQuick() {
        // Any agent containing "tablet" returns false here, even when it also contains "mobile".
        if (containsAny(userAgent, TABLET_MARKERS)) {
            return false;
        }
        // Android phones say "mobile", Android tablets do not; the general "mobile" marker decides.
        return containsAny(userAgent, MOBILE_MARKERS) || containsAny(httpAccept, WAP_ACCEPT_TYPES);
    }

    /**
     * Plain substring search where the first match wins; markers must be lower case to match the
     * lower-cased text.
     */
    private static boolean containsAny(String text, String[] markers) {
        for (String marker : markers) {
            if (text.contains(marker)) {
                return true;
            }
        }
        return false;
    }
}
