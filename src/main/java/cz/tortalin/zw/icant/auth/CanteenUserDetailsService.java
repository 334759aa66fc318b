/*
 * Loads a canteen user for Spring Security by login name, reading the login row joined with its
 * validity-period rows and building a CanteenUserDetails with the stored password, the lock state
 * and a single authority taken from the role of the user that userDao loads for each row. Rows are
 * checked one by one against the current time. The first row whose period covers that time is
 * returned at once. If none does, the last row read is returned with its validity flag false.
 * Database failures and missing users both end in UsernameNotFoundException.
 */
package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.db.UserController;
import cz.tortalin.zw.icant.db.UserDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Provides canteen implementation of UserDetailsService
 *
 *
 */
public class CanteenUserDetailsService extends JdbcDaoSupport implements UserDetailsService {

    @Autowired
    private UserController userController;

    @Autowired
    private UserDao userDao;

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException {
        try {
            // Rows with an empty login name or an empty password are excluded. Descending
            // Stravnici_id puts the newest period first, so it wins when valid. When no row is
            // valid, the loop keeps overwriting the fallback, so the row with the lowest
            // Stravnici_id is returned.
            SqlRowSet list = getJdbcTemplate().queryForRowSet("SELECT tstravnicistat.StravnikLoginName, tstravnicistat.StravnikPassword, tstravnici.stravnik_id, tstravnici.stravnici_id, tstravnici.platnostOd, tstravnici.PlatnostDo, tstravnicistat.accountLocked FROM tstravnicistat LEFT JOIN tstravnici ON tstravnicistat.stravnik_Id=tstravnici.stravnik_Id WHERE StravnikLoginName=? AND StravnikLoginName<>'' AND StravnikPassword<>'' ORDER BY Stravnici_id DESC", new Object[]{username});
            if (list != null) {
                // Taken once, so every row is compared against the same instant.
                Date now = Calendar.getInstance().getTime();
                CanteenUserDetails canteenUser = null;
                while (list.next()) {
                    // A login with no joined tstravnici row gives SQL NULL ids here, which getInt
                    // reads as 0.
                    CanteenUser user = userDao.getUserById(list.getInt("stravnik_id"), list.getInt("stravnici_id"));
                    List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
                    authorities.add(new SimpleGrantedAuthority(user.getRole()));
                    Date validFrom = list.getDate("platnostOd");
                    Date validUntil = list.getDate("platnostDo");
                    // v pripade, ze je nastaveno platnostDo, nastavim cas na konec dne
                    if (validUntil != null) {
                        Calendar untilCalendar = Calendar.getInstance();
                        untilCalendar.setTime(validUntil);
                        // The end date has no time part, so it would mean midnight at the start of
                        // that day. Moving it to 23:59:59 keeps the last day valid: at 15:00 on
                        // the end day, compareTo(now) is then positive instead of negative.
                        untilCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        untilCalendar.set(Calendar.MINUTE, 59);
                        untilCalendar.set(Calendar.SECOND, 59);
                        validUntil = untilCalendar.getTime(); // prepsal jsem validUntil novou hodnotou
                    }
                    boolean nonLockedUser = false;
                    // A NULL accountLocked reads as 0 here and so counts as not locked.
                    if (list.getInt("accountLocked") == 0) {
                        nonLockedUser = true;
                    }
                    boolean validUser = false;
                    // A missing start date makes the row invalid, while a missing end date means
                    // the period is open-ended.
                    if (validFrom != null && validFrom.compareTo(now) <= 0 && (validUntil == null || validUntil.compareTo(now) >= 0)) {
                        // Vhodny kandidat, pouzijeme a breakneme
                        validUser = true;
                        canteenUser = new CanteenUserDetails(username, list.getString("StravnikPassword"), true, validUser, true, nonLockedUser, authorities);
                        canteenUser.setUser(user);
                        return canteenUser;

                    } else {
                        // neni vhodny -> jedu dal, ale ulozim ho pro pripad, ze nikdo lepsi nebude
                        canteenUser = new CanteenUserDetails(username, list.getString("StravnikPassword"), true, validUser, true, nonLockedUser, authorities);
                        canteenUser.setUser(user);
                    }
                }
                // Null only when the query returned no rows, which falls through to the not-found
                // exception below.
                if (canteenUser != null) {
                    return canteenUser;
                }
            }
        } catch (DataAccessException e) {
            // jdbcTemplate hodil vyjimku -> povazuji ji za Error na strane DB, takze autentizaci preskocim a padnu vejs
            logger.error(e);
            // The DataAccessException is kept as the cause, so database errors reach the
            // authentication layer as an unknown user.
            throw new UsernameNotFoundException("Vyskytla se chyba při hledání uživatele: " + username, e);
        }
        throw new UsernameNotFoundException("Nebyl nalezen uživatel se jménem: " + username);
    }

    /**
     * @return the userController
     */
    public UserController getUserController() {
        return userController;
    }

    /**
     * @param userController the userController to set
     */
    public void setUserController(UserController userController) {
        this.userController = userController;
    }
}
