/*
 * Holds one SecureRandom, created with the object and reused for every token. nextLong covers the
 * whole 64-bit range, including negative values.
 */
package cz.tortalin.zw.icant.functions;

import java.security.SecureRandom;

/**
 * Small helpers shared by the data access classes.
 */
public class ApplicationUtils {

    private final SecureRandom random = new SecureRandom();

    /**
     * Returns a new random number for each loaded user. It is mixed into the hashes that guard the
     * order links, so it must not be guessable.
     */
    public long generateToken() {
        return random.nextLong();
    }
}
