/*
 * Resolves Spring Security user details from a chip number read at a terminal. The chip number is
 * first rewritten by reversing its byte pairs when the global FlipCode setting is on. It is then
 * looked up among chips linked to a person either directly or through the tcipystrav table. Each
 * matching row is judged by its validity window, the chip state and the account lock. As with the
 * login-based service, the first row valid now is returned, and otherwise the last invalid row
 * read is returned. Every chip user gets the same password from the global chip-password setting.
 */
package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.db.CanteenSetting;
import cz.tortalin.zw.icant.db.UserController;
import cz.tortalin.zw.icant.db.UserDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class TerminalUserDetailsService extends JdbcDaoSupport implements UserDetailsService {

	private static final Log LOGGER = LogFactory.getLog(TerminalUserDetailsService.class);

	@Autowired
	private UserController userController;

	@Autowired
	private CanteenSetting globalSetting;

	@Autowired
	private UserDao userDao;

	@Override
	public UserDetails loadUserByUsername(String sChipNumber) throws UsernameNotFoundException, DataAccessException {


		//Při nastavení FlipCode se obrací pořadí dvojic znaků čísla čipu
		String dChipNumber = "UNDEFINED_CHIP";

		try {
			// 8 characters: "AABBCCDD" becomes "DDCCBBAA". 10 characters: the first two are
			// dropped and the rest reversed, so "XXAABBCCDD" becomes "DDCCBBAA". Any other length
			// is used unchanged.
			if (globalSetting.isFlipCode()) {
				if (sChipNumber.length() == 8) {
					dChipNumber = sChipNumber.substring(6, 8) + sChipNumber.substring(4, 6) +
							sChipNumber.substring(2, 4) + sChipNumber.substring(0, 2);
				} else if (sChipNumber.length() == 10) {
					dChipNumber = sChipNumber.substring(8, 10) + sChipNumber.substring(6, 8) +
							sChipNumber.substring(4, 6) + sChipNumber.substring(2, 4);
				} else {
					dChipNumber = sChipNumber;
				}
			} else {
				dChipNumber = sChipNumber;
			}

			// The first half of the UNION finds chips referenced from tstravnici.cip_Id, and the
			// second finds chips linked through tcipystrav. Both compare CipKod with the last 8 or
			// the last 10 characters of the number, hence the four identical parameters. UNION
			// drops rows that occur in both halves. There is no ORDER BY, so which row comes first
			// depends on the database.
			SqlRowSet list = getJdbcTemplate().queryForRowSet(
					"SELECT tstravnicistat.StravnikLoginName, tstravnicistat.StravnikPassword, tstravnicistat.accountLocked,\n" +
							"tstravnici.stravnik_id, tstravnici.stravnici_id, tstravnici.platnostOd, tstravnici.PlatnostDo, tcipy.CipStav, tcipy.CipKod \n" +
							"FROM tstravnicistat \n" +
							"JOIN tstravnici ON tstravnicistat.stravnik_Id=tstravnici.stravnik_Id \n" +
							"LEFT JOIN tcipy ON tstravnici.cip_Id=tcipy.cip_Id \n" +
							"WHERE (tcipy.CipKod = RIGHT(?,8) OR tcipy.CipKod = RIGHT(?,10)) \n" +
							"UNION\n" +
							"SELECT tstravnicistat.StravnikLoginName, tstravnicistat.StravnikPassword, tstravnicistat.accountLocked,\n" +
							"tstravnici.stravnik_id, tstravnici.stravnici_id, tstravnici.platnostOd, tstravnici.PlatnostDo, tcipy.CipStav, tcipy.CipKod \n" +
							"FROM tstravnicistat \n" +
							"JOIN tstravnici ON tstravnicistat.stravnik_Id=tstravnici.stravnik_Id \n" +
							"LEFT JOIN tcipystrav ON tcipystrav.stravnik_Id=tstravnici.stravnik_id\n" +
							"LEFT JOIN tcipy ON tcipystrav.cip_id=tcipy.cip_id \n" +
							"WHERE tcipy.CipKod = RIGHT(?,8) OR tcipy.CipKod = RIGHT(?,10)"
					, new Object[] { dChipNumber, dChipNumber,dChipNumber,dChipNumber});

			if (list != null) {

				Date now = Calendar.getInstance().getTime();

				CanteenUserDetails canteenUser = null;
				while (list.next()) {

					// Builds the full CanteenUser for each row. Its role becomes the only granted
					// authority.
					CanteenUser user = userDao.getUserById(list.getInt("stravnik_id"), list.getInt("stravnici_id"));
					List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
					authorities.add(new SimpleGrantedAuthority(user.getRole()));

					Date validFrom = list.getDate("platnostOd");
					Date validUntil = list.getDate("platnostDo");

					//platnost končí až na konci posledního dne
					if (validUntil != null) {
						// Moves the end date to 23:59:59 of its day, so the user stays valid for
						// the whole last day.
						Calendar untilCalendar = Calendar.getInstance();
						untilCalendar.setTime(validUntil);
						untilCalendar.set(Calendar.HOUR_OF_DAY, 23);
						untilCalendar.set(Calendar.MINUTE, 59);
						untilCalendar.set(Calendar.SECOND, 59);
						validUntil = untilCalendar.getTime();
					}

					boolean nonLockedUser = false;
					// Unlocked only when both the chip state and the account lock are 0. A blocked
					// chip locks the details even if the account itself is open.
					if (list.getInt("CipStav") == 0 && list.getInt("accountLocked") == 0) {
						nonLockedUser = true;
					}

					boolean validUser = false;
					// Invalid means there is no start date, the start lies in the future, or the
					// widened end date has passed. Such a row is kept but not returned yet, so a
					// later valid row can still win.
					if (validFrom == null || validFrom.compareTo(now) > 0 ||
							(validUntil != null && validUntil.compareTo(now) < 0)) {
						// The username is the transformed chip number, not the raw input. Every
						// chip user shares the password from getPassword.
						canteenUser = new CanteenUserDetails(dChipNumber, getPassword(), true, validUser, true, nonLockedUser, authorities);
						canteenUser.setUser(user);
					} else {
						validUser = true;
						canteenUser = new CanteenUserDetails(dChipNumber, getPassword(), true, validUser, true, nonLockedUser, authorities);
						canteenUser.setUser(user);
						return canteenUser;
					}


				}
				// If no row was valid, the last invalid row read is returned, with its validity
				// flag false.
				if (canteenUser != null) {
					return canteenUser;
				}
			}

		} catch (DataAccessException e) {
			logger.error(e);
			// This message carries the raw chip number, while the not-found message below carries
			// the transformed one.
			throw new UsernameNotFoundException("Vyskytla se chyba při hledání uživatele: " + sChipNumber, e);
		}
		throw new UsernameNotFoundException("Nebyl nalezen uživatel s čipem: " + dChipNumber);
	}

	public String getPassword() {
		// Read from the global settings on every call, so a change to the setting affects the next
		// chip lookup.
		return globalSetting.getChipPassword();
	}

	public UserController getUserController() {
		return userController;
	}

	public void setUserController(UserController userController) {
		this.userController = userController;
	}

	public CanteenSetting getGlobalSetting() {
		return globalSetting;
	}

	public void setGlobalSetting(CanteenSetting globalSetting) {
		this.globalSetting = globalSetting;
	}

}
