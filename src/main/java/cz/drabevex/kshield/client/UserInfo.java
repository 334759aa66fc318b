/*
 * Holds one decoded server answer. Gson fills the four non-transient fields from JSON, and the
 * caller sets usernameAttribute afterwards. getUsername then picks which value names the user.
 */
package cz.drabevex.kshield.client;

import java.util.EnumSet;
import java.util.Map;

/**
 * The user the KeyShield SSO server knows to be signed in at an IP address. A null userID means
 * that nobody is signed in there.
 */
public class UserInfo {

    /**
     * How the user signed in to the KeyShield SSO server.
     */
    public enum AuthType {
        /** signed in on the workstation, reported by the KeyShield agent */
        AGENT,
        /** signed in on the login page of the KeyShield SSO server */
        LOGIN,
        /** anonymous session, not a real user */
        GUEST
    }

    /** Auth types a client accepts unless told otherwise. */
    public static final EnumSet<AuthType> DEFAULT_ALLOWED_AUTH_TYPES = EnumSet.of(AuthType.AGENT, AuthType.LOGIN);

    /**
     * These fields have no setters, so only decoding by reflection fills them; any of them may
     * stay null.
     */
    private String userID;
    private AuthType authType;
    private String ipAddress;
    /** directory attributes of the user (e.g. x-guid, cn) as requested by the client */
    private Map<String, String> attributes;
    /**
     * Transient, so Gson neither reads nor writes it; it must be set after decoding.
     */
    private transient String usernameAttribute;

    public String getUserID() {
        return userID;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setUsernameAttribute(String usernameAttribute) {
        this.usernameAttribute = usernameAttribute;
    }

    /**
     * @return the value of the username attribute when one is set (null when the server did not
     * send it), the userID otherwise
     */
    public String getUsername() {
        // Example: with usernameAttribute "cn" and attributes {cn: "jnovak"}, the result is
        // "jnovak". When the map lacks "cn" or is absent, the result is null even though userID is
        // set.
        if (usernameAttribute == null) {
            return userID;
        }
        return attributes != null ? attributes.get(usernameAttribute) : null;
    }
}
