/*
 * Links the logged-in user's account with a second account (the "join" account) whose login name
 * and password the user has entered. The form first fills the credentials through the setters.
 * joinFamilyAccountAction then authenticates those credentials, reads the CanteenUser of the
 * second account from the authentication, and passes both ids to PasswordService.joinAccounts.
 * Every outcome ends as one text, which is added as a JSF message and also returned. Both
 * credential fields are cleared after every attempt.
 */
package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.auth.register.PasswordService;
import cz.tortalin.zw.icant.functions.AuditFunction;
import cz.tortalin.zw.icant.util.ScopeUtils;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.authentication.AccountStatusException;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

public class JoinAccountsService {

	private final static Log logger = LogFactory.getLog(JoinAccountsService.class);

	/**
	 * Fetched from ScopeUtils on the first getUser call and then cached for the life of this
	 * instance.
	 */
	private CanteenUser user;

	private String joinUserName;
	private String joinPassword;

	@Autowired
	@Qualifier("customAuthenticationManager")
	AuthenticationManager authenticationManager;

	@Autowired
	private AuditFunction auditFunction;

	@Autowired
	private PasswordService passwordService;

	/**
	 * Runs after every attempt, whether it succeeded or not, so the entered password does not stay
	 * in the bean for the next submission.
	 */
	private void clean(){
		joinUserName = "";
		joinPassword = "";
	}

	public String joinFamilyAccountAction() {

		String result = "";

		try {

			// The credentials go through the customAuthenticationManager. Bad credentials or an
			// inactive account throw before anything is joined.
			Authentication request = new UsernamePasswordAuthenticationToken(
					joinUserName, joinPassword);
			Authentication authentication = authenticationManager.authenticate(request);

			CanteenUser joinUser = null;
			// Details is checked first, and a CanteenUserDetails principal then overrides it. If
			// neither holds one, joinUser stays null and the getId call below throws, which lands
			// in the generic catch with the could-not-join text.
			if (authentication.getDetails() instanceof CanteenUserDetails) {
				CanteenUserDetails details = (CanteenUserDetails) authentication
						.getDetails();
				joinUser = details.getUser();
			}
			if (authentication.getPrincipal() instanceof CanteenUserDetails) {
				CanteenUserDetails details = (CanteenUserDetails) authentication
						.getPrincipal();
				joinUser = details.getUser();

			}

			// Any failure of the join itself also falls into the final catch-all branch.
			passwordService.joinAccounts(getUser().getId(), joinUser.getId());

			result = "Váš účet " + getUser().getName()
					+ " byl úspěšně propojen s účtem " + joinUser.getName();

		} catch (AccountStatusException ex) {
			// AccountStatusException is a subclass of AuthenticationException, so this catch must
			// come before the next one to yield the inactive-account text.
			result = "Přihlášení na jiného člena rodiny se nezdařilo. Účet není aktivní.";
			logger.info("Přihlášení na jiného člena rodiny se nezdařilo. Účet není aktivní.");
		} catch (AuthenticationException ex) {
			result = "Přihlášení na jiného člena rodiny se nezdařilo. Zadali jste nesprávné přihlašovací údaje.";
			logger.info("Přihlášení na jiného člena rodiny se nezdařilo. Nesprávné přihlašovací údaje.");
		} catch (Exception ex) {
			result = "Přihlášení na jiného člena rodiny se nezdařilo. Nebylo možné spojit účty.";
			logger.info("Přihlášení na jiného člena rodiny se nezdařilo. Nebylo možné spojit účty.");
		}

		// The message goes to the passwordSetting:errorMessage client id on success too. The same
		// string is the method's return value.
		FacesContext.getCurrentInstance().addMessage("passwordSetting:errorMessage",
				new FacesMessage(result));

		clean();

		return result;

	}

	private CanteenUser getUser(){
		if (user == null){
			user = ScopeUtils.getUser();
		}
		return user;
	}

	public String getJoinUserName() {
		return joinUserName;
	}

	public void setJoinUserName(String joinUserName) {
		this.joinUserName = joinUserName;
	}

	public String getJoinPassword() {
		return joinPassword;
	}

	public void setJoinPassword(String joinPassword) {
		this.joinPassword = joinPassword;
	}

}
