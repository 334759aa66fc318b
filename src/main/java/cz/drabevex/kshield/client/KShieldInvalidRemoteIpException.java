/*
 * Puts both addresses into the message, the returned one first, so a log line shows which answer
 * came back for which query.
 */
package cz.drabevex.kshield.client;

/**
 * The KeyShield SSO server answered about another IP address than the one asked about.
 */
public class KShieldInvalidRemoteIpException extends KShieldClientException {

    private static final long serialVersionUID = 1L;

    public KShieldInvalidRemoteIpException(String requestedIp, String returnedIp) {
        super("KeyShield SSO server answered for IP " + returnedIp + " instead of " + requestedIp);
    }
}
