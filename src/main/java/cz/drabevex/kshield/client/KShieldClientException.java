/*
 * Checked base exception for failed server requests; the API key and remote IP exceptions extend
 * it, so catching this type alone handles all of them.
 */
package cz.drabevex.kshield.client;

/**
 * Failure of a request to the KeyShield SSO server.
 */
public class KShieldClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public KShieldClientException(String message) {
        super(message);
    }

    public KShieldClientException(Throwable cause) {
        super(cause);
    }

    public KShieldClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
