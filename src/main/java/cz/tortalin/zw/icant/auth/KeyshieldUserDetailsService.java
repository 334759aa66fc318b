/*
 * Loads Spring Security user details for a login value that is matched against the column named by
 * ldap.joinColumn. One login can match several tstravnici rows, read newest stravnici_id first.
 * Each row builds a CanteenUser from userDao, with a single authority taken from its role. The
 * row's validity window and lock flag decide whether it is returned. The first row valid at the
 * current time is returned at once. Otherwise the last invalid row read is returned, with its
 * validity flag false. No rows gives UsernameNotFoundException, and database errors are wrapped in
 * the same exception.
 */
package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.db.UserController;
import cz.tortalin.zw.icant.db.UserDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class KeyshieldUserDetailsService extends JdbcDaoSupport implements UserDetailsService {

	@Autowired
	private UserController userController;

	@Autowired
	private UserDao userDao;

	/**
	 * Concatenated directly into the WHERE clause, so it must be a column name that exists in the
	 * joined tables.
	 */
	@Value("${ldap.joinColumn}")
	private String ldapColumn;

	@Override
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException {

		try {
			// The descending order on Stravnici_id makes the newest row for the login win when
			// more than one row is valid.
			SqlRowSet list = getJdbcTemplate().queryForRowSet(
					"SELECT *, tstravnicistat.StravnikLoginName, tstravnicistat.StravnikPassword, tstravnici.stravnik_id, tstravnici.stravnici_id, tstravnici.platnostOd, tstravnici.PlatnostDo, tstravnicistat.accountLocked FROM tstravnicistat "
							+ "LEFT JOIN tstravnici ON tstravnicistat.stravnik_Id=tstravnici.stravnik_Id "
							+ "WHERE " + ldapColumn +"= ? ORDER BY Stravnici_id DESC", new Object[] {username});

			if (list != null) {

				// Taken once, so every row is judged against the same instant.
				Date now = Calendar.getInstance().getTime();

				CanteenUserDetails canteenUser = null;
				while (list.next()) {

					CanteenUser user = userDao.getUserById(list.getInt("stravnik_id"), list.getInt("stravnici_id"));
					List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
					authorities.add(new SimpleGrantedAuthority(user.getRole()));

					Date validFrom = list.getDate("platnostOd");
					Date validUntil = list.getDate("platnostDo");

					//platnost končí až na konci posledního dne
					if (validUntil != null) {
						// Moves the end of validity to the end of that day. For example, a
						// PlatnostDo read at 00:00:00 becomes 23:59:59 of the same date, and
						// milliseconds are left as read.
						Calendar untilCalendar = Calendar.getInstance();
						untilCalendar.setTime(validUntil);
						untilCalendar.set(Calendar.HOUR_OF_DAY, 23);
						untilCalendar.set(Calendar.MINUTE, 59);
						untilCalendar.set(Calendar.SECOND, 59);
						validUntil = untilCalendar.getTime();
					}

					boolean nonLockedUser = false;
					// Only an accountLocked value of 0 counts as unlocked. Any other value marks
					// the details as locked.
					if (list.getInt("accountLocked") == 0) {
						nonLockedUser = true;
					}

					boolean validUser = false;
					// A row is invalid if it has no start date, if it starts after now, or if its
					// end, once widened, is before now. A null end date means the row never
					// expires.
					if (validFrom == null || validFrom.compareTo(now) > 0 ||
							(validUntil != null && validUntil.compareTo(now) < 0)) {
						// Invalid rows are not returned immediately. Each one overwrites
						// canteenUser, so after the loop it holds the last one read, which is the
						// lowest stravnici_id. The password is the same constant text for every
						// user.
						canteenUser = new CanteenUserDetails(username, "keyshield", true, validUser, true, nonLockedUser, authorities);
						canteenUser.setUser(user);
					} else {
						validUser = true;
						canteenUser = new CanteenUserDetails(username, "keyshield", true, validUser, true, nonLockedUser, authorities);
						canteenUser.setUser(user);
						return canteenUser;
					}

				}
				// An invalid match is still returned, flagged through the validity argument,
				// rather than being reported as not found.
				if (canteenUser != null) {
					return canteenUser;
				}
			}

		} catch (DataAccessException e) {
			// The original DataAccessException is kept as the cause of the not-found exception.
			logger.error(e);
			throw new UsernameNotFoundException("Vyskytla se chyba při hledání uživatele: " + username, e);
		}

		throw new UsernameNotFoundException("Nebyl nalezen uživatel se jménem: " + username);
	}

	public UserController getUserController() {
		return userController;
	}

	public void setUserController(UserController userController) {
		this.userController = userController;
	}

	public String getLdapColumn() {
		return ldapColumn;
	}

	public void setLdapColumn(String ldapColumn) {
		this.ldapColumn = ldapColumn;
	}


}
