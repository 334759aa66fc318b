/*
 * Spring Security pre-authentication filter. For each request the base class asks
 * getPreAuthenticatedPrincipal for a login name, which comes from a KeyShield client query by
 * remote address, and passes it to its authentication manager. A null name leaves the request as
 * it was. doFilter wraps the chain so that a request signed in just now goes to the success
 * handler instead of on down the chain. The client, attribute and handler come from setters and
 * are shared by all requests.
 */
package cz.tortalin.zw.icant.auth;

import cz.drabevex.kshield.client.KShieldClient;
import cz.drabevex.kshield.client.KShieldClientException;
import cz.drabevex.kshield.client.UserInfo;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;

/**
 * KeyShield SSO: signs in the user whom the KeyShield SSO server reports as signed in at the
 * client's address. The principal is his login name (the usernameAttribute of the answer, or its
 * userID when none is set), which KeyshieldUserDetailsService looks up. Nobody at that address, an
 * unreachable server or an answer for another address leaves the request unauthenticated.
 */
public class KeyshieldPreAuthenticationFilter extends AbstractPreAuthenticatedProcessingFilter {

    private static final Log LOGGER = LogFactory.getLog(KeyshieldPreAuthenticationFilter.class);

    private KShieldClient keyshieldClient;
    private String usernameAttribute;
    private AuthenticationSuccessHandler successHandler;

    /**
     * After a sign-in the browser goes where the form sign-in sends it (the success handler)
     * instead of on to the requested page; the base class would always go on.
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        // Read before the base class runs, because the base class may put an authentication into
        // the context; this flag tells a fresh sign-in from an existing one.
        boolean signedIn = SecurityContextHolder.getContext().getAuthentication() != null;
        // The lambda stands in for the chain the base class continues with, so its decision runs
        // after the sign-in attempt.
        super.doFilter(request, response, (req, res) -> {
            Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
            // Example: a request with no authentication gives signedIn false; the base class sets
            // one and the handler takes over. A later request gives signedIn true and the chain
            // continues. Without a handler the chain always continues.
            if (!signedIn && authentication != null && successHandler != null) {
                successHandler.onAuthenticationSuccess((HttpServletRequest) req, (HttpServletResponse) res, authentication);
            } else {
                chain.doFilter(req, res);
            }
        });
    }

    @Override
    protected Object getPreAuthenticatedPrincipal(HttpServletRequest request) {
        // Jetty writes an IPv6 address in brackets ([0:0:0:0:0:0:0:1]).
        String address = request.getRemoteAddr().replaceAll("^\\[(.*)\\]$", "$1");
        try {
            UserInfo user = keyshieldClient.getUserByIP(address, usernameAttribute);
            // A null answer and a null username both give null, which the base class takes as no
            // pre-authenticated user.
            return user != null ? user.getUsername() : null;
        } catch (KShieldClientException e) {
            // Only the message is logged, at warn level and without a stack trace; the request
            // goes on unauthenticated.
            LOGGER.warn("KeyShield SSO: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected Object getPreAuthenticatedCredentials(HttpServletRequest request) {
        // A constant non-null value, because Spring's pre-authenticated provider rejects a token
        // without credentials; the sign-in rests on the server's answer alone.
        return "keyshield";
    }

    public void setKeyshieldClient(KShieldClient keyshieldClient) {
        this.keyshieldClient = keyshieldClient;
    }

    /** An empty name means the userID of the answer. */
    public void setUsernameAttribute(String usernameAttribute) {
        // Turned into null because UserInfo.getUsername falls back to the userID only on null; an
        // empty string would be looked up as an attribute name and give null.
        this.usernameAttribute = usernameAttribute == null || usernameAttribute.isEmpty() ? null : usernameAttribute;
    }

    public void setSuccessHandler(AuthenticationSuccessHandler successHandler) {
        this.successHandler = successHandler;
    }
}
