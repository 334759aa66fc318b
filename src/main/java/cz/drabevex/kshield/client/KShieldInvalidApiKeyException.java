/*
 * Builds its text from the refused key and quotes it, so an empty or padded key still shows in the
 * message.
 */
package cz.drabevex.kshield.client;

/**
 * The KeyShield SSO server refused the API key (HTTP 403).
 */
public class KShieldInvalidApiKeyException extends KShieldClientException {

    private static final long serialVersionUID = 1L;

    public KShieldInvalidApiKeyException(String apiKey) {
        super("KeyShield SSO server refused the API key '" + apiKey + "'");
    }
}
