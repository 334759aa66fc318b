/*
 * Reacts to a successful Spring Security switch-user event. It refreshes the target CanteenUser's
 * ZustatekKreditu and MesicniSpotreba through UserController and loads its notifications. It then
 * resets the session's UserAccountSession so the cached messages are rebuilt for the new identity.
 * Finally it logs the switch and writes a LOGIN_WEB audit entry for the target user with the
 * client address.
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
import org.springframework.security.web.authentication.switchuser.AuthenticationSwitchUserEvent;
import org.springframework.transaction.annotation.Transactional;

public class SwitchUserSuccessListener implements ApplicationListener<AuthenticationSwitchUserEvent> {

	private static final Log LOGGER = LogFactory.getLog(SwitchUserSuccessListener.class);

	@Autowired
	private HttpServletRequest request;

	@Autowired
	private UserController userController;

	@Autowired
	private AuditFunction auditFunction;

	@Autowired
	UserAccountSession userAccountSession;


	@Transactional
	@Override
	public void onApplicationEvent(AuthenticationSwitchUserEvent event) {
		// The user ScopeUtils returns at event time is the one named as the originating account in
		// the log line below.
		CanteenUser user = ScopeUtils.getUser();

		// Assumes the target user details are CanteenUserDetails. Any other type throws
		// ClassCastException.
		CanteenUser targetUser = ((CanteenUserDetails) event.getTargetUser()).getUser();

		targetUser.setZustatekKreditu(getUserController().actualizeZustatekKreditu(targetUser));
		targetUser.setMesicniSpotreba(getUserController().actualizeMesicniSpotreba(targetUser));

		targetUser.loadNotifications();

		// Invalidates the MessagesModel cache, so messages cached for the previous identity are
		// not shown to the target user.
		userAccountSession.reset();

		// The log uses getRemoteAddr directly, while the audit below uses getClientIpAddress.
		// Behind a proxy the two can differ.
		LOGGER.info("Přihlášen uživatel"+targetUser.getInfoForDebug()+" skrze účet administrátora "
				+ user.getName() + " IP:" + request.getRemoteAddr());

		auditFunction.audit(targetUser.getId(), AuditFunction.AuditType.LOGIN_WEB.getTypeId(), getClientIpAddress(request));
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
		// With no X-Forwarded-For header the socket address is used. Otherwise the first
		// comma-separated entry is used, trimmed, so a header "a , b" gives "a". A header with no
		// tokens at all makes nextToken throw NoSuchElementException.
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
