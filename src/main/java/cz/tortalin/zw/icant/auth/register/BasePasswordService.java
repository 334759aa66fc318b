/*
 * Changes a user's password after checking it against the stored hash and a few simple rules,
 * records the change in the audit log, links two user accounts, and re-encodes stored passwords
 * that are not yet in BCrypt form. Every outcome of a password change comes back as a localized
 * message string rather than as an exception, so callers such as the recovery flow show the result
 * directly. The check, the save and the batch re-encoding all use the same injected encoder. Both
 * password writes also set the zmenenyUdaje flag on the tstravnicistat row.
 */
package cz.tortalin.zw.icant.auth.register;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.auth.PasswordEncoderWrapper;
import cz.tortalin.zw.icant.db.CanteenSetting;
import cz.tortalin.zw.icant.functions.AuditFunction;
import cz.tortalin.zw.icant.mailing.ApplicationMailer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Base implementation of password service.
 */
public class BasePasswordService extends JdbcDaoSupport implements PasswordService {

	private static final Log logger = LogFactory.getLog(ApplicationMailer.class);

	/**
	 * Passwords shorter than this are rejected; the check counts Java chars, so "abcdefg" (7)
	 * fails and "abcdefgh" (8) passes.
	 */
	private static final int MINIMAL_PASSWORD_LENGTH = 8;

	@Autowired
	private AuditFunction auditFunction;
	
	@Autowired
	@Qualifier("localizationSource")
	ResourceBundleMessageSource messages;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private CanteenSetting canteenSetting;
	
	/**
	 * Delegates with verified set to false, so the caller's current password must match the stored
	 * hash.
	 */
	@Override
	public String passwordSaveSetting(CanteenUser user) {
		return passwordSaveSetting(user, false);
	}

	/**
	 * The checks run in a fixed order and stop at the first failure: stored password missing,
	 * current password mismatch (skipped when verified is true), new password and confirmation
	 * differ, new password too short. The new value is encoded and written only after all of them
	 * pass.
	 */
	@Override
	public String passwordSaveSetting(CanteenUser user, boolean verified) {
		try {

			// get original password from DB
			String sql = "select StravnikPassword from tstravnicistat WHERE Stravnik_Id = ?";

			// queryForObject throws when no row matches the id, which lands in the catch below and
			// yields the generic failure message.
			String currentPass = getJdbcTemplate().queryForObject(sql,
					new Object[] { user.getId() }, String.class);

			if (currentPass == null) {
				return messages.getMessage("errorPasswordChangeFailed",
						new Object[] {}, user.getLocale());
			}
			// compare current password with the given
			if (!verified && !passwordEncoder.matches(user.getPasswordcurrent(), currentPass)) {
				return messages
						.getMessage("errorMustBeSamePassword", new Object[] {}, user.getLocale());
			}

			// A null new password throws here, and that also ends as the generic failure message.
			if (!user.getPassword().equals(user.getPasswordsecond())) {
				return messages.getMessage("errorMustBeBothSamePasswords",
						new Object[] {}, user.getLocale());
			}

			if (user.getPassword().length() < MINIMAL_PASSWORD_LENGTH) {
				return messages.getMessage("errorMinLenghtPassword",
						new Object[] {}, user.getLocale());
			}

			sql = "update tstravnicistat SET zmenenyUdaje = 1, StravnikPassword = ? WHERE Stravnik_Id=?";
			String password = passwordEncoder.encode(user.getPassword());

			getJdbcTemplate().update(sql, password, user.getId());
			String log = "***NASTAVENI*** Změněno heslo uzivatelem:"
					+ user.getInfoForDebug();
			// The audit runs after the update, so if the audit call throws, the new password stays
			// saved but the failure message is returned.
			auditFunction.audit(user.getId(),AuditFunction.AuditType.SETTING.getTypeId(),log);
			return messages.getMessage("successPasswordChange", new Object[] {},
					user.getLocale());

		} catch (Exception ex) {
			logger.error("Chyba při změně hesla. " + ex, ex);
		}
		return messages.getMessage("errorPasswordChangeFailed", new Object[] {},
				user.getLocale());
	}

	/**
	 * Inserts one link row with userId in the first column and joinUserId in the second; nothing
	 * here checks for an existing pair or for the same pair in reverse order.
	 */
	@Override
	public void joinAccounts(Integer userId, Integer joinUserId) {
		getJdbcTemplate()
				.update("INSERT INTO ic_family_accounts (stravnik1_id, stravnik2_id) values (?, ?)",
						userId, joinUserId);
	}

	@Override
	public void checkPasswordEncoding() {
		// Runs only when the setting enables the task and the injected encoder is a wrapper around
		// a BCryptPasswordEncoder; with any other encoder the method does nothing.
		if (canteenSetting.isCheckPasswordTask()
				&& passwordEncoder instanceof PasswordEncoderWrapper
				&& ((PasswordEncoderWrapper) passwordEncoder).getPasswordEncoder() instanceof BCryptPasswordEncoder) {

			// take 25 passwords not in bcrypt format
			String sql = "select Stravnik_Id, StravnikPassword from tstravnicistat where LENGTH(StravnikPassword) <> 60 and StravnikPassword NOT REGEXP '\\$2.\\$[0-9]{2}\\$.{53}' limit 25";
			// At most 25 rows are handled per call, so a larger table needs repeated calls; a
			// rewritten row holds a 60-character hash and no longer matches the query.
			SqlRowSet list = getJdbcTemplate().queryForRowSet(sql);
			while (list.next()) {
				// The stored value is passed to encode as is, so the new hash is of whatever text
				// the column held.
				String originalPassword = list.getString("StravnikPassword");
				String encodedPassword = passwordEncoder.encode(originalPassword);
				Integer stravnikId = list.getInt("Stravnik_Id");
				getJdbcTemplate().update("update tstravnicistat set zmenenyUdaje = 1, StravnikPassword = ? where stravnik_id = ?", encodedPassword, stravnikId);
				logger.info("Heslo uživatele stravnik_id: " + stravnikId + " bylo převedeno do formátu BCrypt.");
			}
		}
		
	}

}
