/*
 * Runs after an interactive login. It refreshes the logged-in user's credit balance and monthly
 * consumption, loads their notification flags, writes a log line, and records a login audit entry
 * with the client address. The Spring-injected request, user controller and audit function are
 * shared by these steps.
 */
package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.db.UserController;
import cz.tortalin.zw.icant.functions.AuditFunction;
import cz.tortalin.zw.icant.util.ScopeUtils;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.transaction.annotation.Transactional;

/**
 * The {@link AuthenticationSuccessListener} listener which is called after
 * login success
 *
 */
public class AuthenticationSuccessListener implements ApplicationListener<InteractiveAuthenticationSuccessEvent> {

  private static final Log LOGGER = LogFactory.getLog(AuthenticationSuccessListener.class);

  @Autowired
  private HttpServletRequest request;
  @Autowired
  private UserController userController;
  @Autowired
  private AuditFunction auditFunction;

  @Override
  @Transactional
  public void onApplicationEvent(InteractiveAuthenticationSuccessEvent event) {
    // The session user comes from ScopeUtils, so this listener relies on the security context
    // already holding the authenticated CanteenUser when the event fires.
    CanteenUser user = ScopeUtils.getUser();
    // Actualize user's kredit
    user.setZustatekKreditu(getUserController().actualizeZustatekKreditu(user));
    // Both values are recomputed through UserController on every login, so stale figures from an
    // earlier session are overwritten before the user sees them.
    user.setMesicniSpotreba(getUserController().actualizeMesicniSpotreba(user));
    user.loadNotifications();
    // The log line uses the direct remote address, while the audit below uses getClientIpAddress,
    // so behind a proxy the two can differ.
    LOGGER.info("Přihlášen uživatel" + user.getInfoForDebug() + " IP:" + request.getRemoteAddr());
    //Audit to DB with actual ipaddress
    auditFunction.audit(user.getId(), AuditFunction.AuditType.LOGIN_WEB.getTypeId(), getClientIpAddress(request));
  }

  public UserController getUserController() {
    return userController;
  }

  public void setUserController(UserController userController) {
    this.userController = userController;
  }

  public AuditFunction getAuditFunction() {
    return auditFunction;
  }

  public void setAuditFunction(AuditFunction auditFunction) {
    this.auditFunction = auditFunction;
  }

  public static String getClientIpAddress(HttpServletRequest request) {
    String xForwardedForHeader = request.getHeader("X-Forwarded-For");
    if (xForwardedForHeader == null) {
      return request.getRemoteAddr();
    } else {
      // The general format of the field is: X-Forwarded-For: client, proxy1, proxy2 ...
      // we only want the client
      return new StringTokenizer(xForwardedForHeader, ",").nextToken().trim();
    }
  }
}
