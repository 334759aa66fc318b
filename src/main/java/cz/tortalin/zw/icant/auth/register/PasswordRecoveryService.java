/*
 * Backs a JSF password-recovery form. One action looks up a user by name and queues a recovery
 * e-mail with a fresh token. The other action resets the password for the user that a token
 * identifies. The form fields and the token live as bean state behind the accessors, and
 * attrListener must fill recoveryToken from the component attribute before the reset action reads
 * it. The reset is handed to PasswordService with verification already treated as done. Each
 * action posts its result as a FacesMessage under passwordSetting:errorMessage and also returns
 * the same text.
 */
package cz.tortalin.zw.icant.auth.register;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.UserDao;
import cz.tortalin.zw.icant.functions.AuditFunction;
import cz.tortalin.zw.icant.mailing.MailingDao;
import cz.tortalin.zw.icant.mailing.MailingTemplate;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class PasswordRecoveryService {

	private static final Log logger = LogFactory.getLog(PasswordRecoveryService.class);

	private String username;
	private String recoveryToken;
	private String newPassword;
	private String newPasswordConfirmation;

	@Autowired
	private UserDao userDao;

	@Autowired
	private MailingDao mailingDao;

	@Autowired
	private AuditFunction auditFunction;
	
    @Autowired
    private PasswordService passwordService;

    /**
     * Both flags are injected from configuration properties and exposed through the getters and
     * setters below.
     */
    @Value("${mail.enabled}")
    private boolean mailEnabled;
    
    @Value("${mail.passwordrecoverysend.enabled}")
    private boolean passwordRecoveryEnabled;
    

	/**
	 * Reads the token from the triggering component's attributes; JSF calls action listeners
	 * before the action method, which is what lets the reset action see the value.
	 */
	public void attrListener(ActionEvent event) {
		recoveryToken = (String) event.getComponent().getAttributes()
				.get("recoveryToken");
	}

	public String passwordSaveSettingAction() {
		String result = "";
		// A null id means the token matched no user, and the fixed message tells the user to start
		// recovery again from the login screen.
		Integer stravniciId = userDao.getUserByToken(recoveryToken);
		if (stravniciId == null) {
			result = "Vaše heslo nebylo možné změnit, protože token pro obnovu hesla již není validní. Na přihlašovací obrazovce zvolte volbu Obnovení přihlašovacích údajů.";
		} else {
		    CanteenUser user = userDao.getUserById(0, stravniciId);
		    // Copies the stored password into the current-password field; because verified is
		    // passed as true, the comparison with it is skipped anyway.
		    user.setPasswordcurrent(user.getPassword());
		    user.setPassword(newPassword);
		    user.setPasswordsecond(newPasswordConfirmation);
			result = passwordService.passwordSaveSetting(user, true);
			// Tokens are invalidated whatever message came back, so a rejected password, for
			// example a too-short one, also uses up the token.
			userDao.invalidateTokens(user);
		}

		FacesContext.getCurrentInstance().addMessage(
				"passwordSetting:errorMessage", new FacesMessage(result));
		// In JSF the returned string also serves as the navigation outcome, so the message text
		// doubles as that outcome.
		return result;
	}

	public String recoverPasswordAction() {
		String result = "Na vaši e-mailovou adresu jsme odeslali e-mail s žádostí o obnovení hesla.";
		Integer userId = userDao.getUserIdWithEmailByUserName(username);
		// Both null and 0 count as no user with an e-mail and lead to the warning branch.
		if (userId != null && userId != 0) {
			mailingDao.generateRecoverPasswordToken(userId);
			mailingDao.insertMailRequestForTemplate(userId, MailingTemplate.PASSWORD_RECOVERY_SEND.getTemplateId());

			String log = "***PASSWORD*** . Požadavek na reset hesla uživatelem: " + username;
			logger.info(log);
			// The audit entry carries the same text as the info log, including the username as
			// typed in the form.
			auditFunction.audit(userId, AuditFunction.AuditType.PASSWORD_RECOVERY.getTypeId(), log);
			
		} else {
			result = "Pro vaše uživatelské jméno neevidujeme žádný platný e-mail, na který bychom mohli zaslat odkaz pro obnovení hesla.";
			logger.warn("Uživateli " + username + " nebylo možné odeslat žádost o obnovení hesla");
		}

		FacesContext.getCurrentInstance().addMessage(
				"passwordSetting:errorMessage", new FacesMessage(result));
		return result;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getNewPasswordConfirmation() {
		return newPasswordConfirmation;
	}

	public void setNewPasswordConfirmation(String newPasswordConfirmation) {
		this.newPasswordConfirmation = newPasswordConfirmation;
	}

	public String getRecoveryToken() {
		return recoveryToken;
	}

	public void setRecoveryToken(String recoveryToken) {
		this.recoveryToken = recoveryToken;
	}

    /**
     * @return the mailEnabled
     */
    public boolean isMailEnabled() {
        return mailEnabled;
    }

    /**
     * @param mailEnabled the mailEnabled to set
     */
    public void setMailEnabled(boolean mailEnabled) {
        this.mailEnabled = mailEnabled;
    }

    /**
     * @return the passwordRecoveryEnabled
     */
    public boolean isPasswordRecoveryEnabled() {
        return passwordRecoveryEnabled;
    }

    /**
     * @param passwordRecoveryEnabled the passwordRecoveryEnabled to set
     */
    public void setPasswordRecoveryEnabled(boolean passwordRecoveryEnabled) {
        this.passwordRecoveryEnabled = passwordRecoveryEnabled;
    }

	
}
