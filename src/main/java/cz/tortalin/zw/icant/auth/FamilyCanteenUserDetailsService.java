package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.db.UserController;
import cz.tortalin.zw.icant.db.UserDao;
import cz.tortalin.zw.icant.util.ScopeUtils;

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
 * Provides family canteen implementation of UserDetailsService to login
 * family members using currently logged user
 *
 */
public class FamilyCanteenUserDetailsService extends JdbcDaoSupport implements UserDetailsService {

    @Autowired
    private UserController userController;

    @Autowired
    private UserDao userDao;

    /**
     * @param username - user which is trying to login as family member
     * @return details of the family member
     * @throws UsernameNotFoundException when no matching family member is found
     * @throws DataAccessException
     */
    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException {
        try {
            // The logged-in user anchors the lookup. Only accounts linked to that user's id in
            // ic_family_accounts qualify.
            CanteenUser adminUser = ScopeUtils.getUser();
            // The family link may name the logged-in user in either stravnik1_id or stravnik2_id,
            // so the same id is bound twice. Empty logins or passwords and locked accounts are
            // excluded in SQL. Rows come in descending stravnici_id order.
            SqlRowSet list = getJdbcTemplate().queryForRowSet("SELECT *, tstravnici.stravnici_id FROM tstravnicistat LEFT JOIN tstravnici ON tstravnicistat.stravnik_Id=tstravnici.stravnik_Id LEFT JOIN ic_family_accounts ON (tstravnicistat.stravnik_Id = ic_family_accounts.stravnik1_id OR tstravnicistat.stravnik_Id = ic_family_accounts.stravnik2_id) WHERE StravnikLoginName=? AND StravnikLoginName<>'' AND StravnikPassword<>'' AND (stravnik1_id = ? OR stravnik2_id = ?) and accountLocked = 0 ORDER BY Stravnici_id DESC", new Object[]{username, adminUser.getId(), adminUser.getId()});
            if (list != null) {
                Date now = Calendar.getInstance().getTime();
                CanteenUserDetails canteenUser = null;
                while (list.next()) {
                    CanteenUser user = userDao.getUserById(list.getInt("stravnik_id"), list.getInt("stravnici_id"));
                    List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
                    authorities.add(new SimpleGrantedAuthority(user.getRole()));
                    Date validFrom = list.getDate("platnostOd");
                    Date validUntil = list.getDate("platnostDo");
                    // v pripade, ze je nastaveno platnostDo, nastavim cas na konec dne
                    if (validUntil != null) {
                        // Validity is extended to 23:59:59 of the platnostDo day.
                        Calendar untilCalendar = Calendar.getInstance();
                        untilCalendar.setTime(validUntil);
                        untilCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        untilCalendar.set(Calendar.MINUTE, 59);
                        untilCalendar.set(Calendar.SECOND, 59);
                        validUntil = untilCalendar.getTime(); // prepsal jsem validUntil novou hodnotou
                    }
                    boolean nonLockedUser = false;
                    // The query already requires accountLocked = 0, so every row read here is
                    // unlocked.
                    if (list.getInt("accountLocked") == 0) {
                        nonLockedUser = true;
                    }
                    boolean validUser = false;
                    // A row is valid only with platnostOd set and not in the future, and
                    // platnostDo absent or not yet passed. Otherwise the last row read becomes the
                    // fallback.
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
                if (canteenUser != null) {
                    return canteenUser;
                }
            }
        } catch (DataAccessException e) {
            // jdbcTemplate hodil vyjimku -> povazuji ji za Error na strane DB, takze autentizaci preskocim a padnu vejs
            logger.error(e);
            // A database failure is reported as a missing family member, with the cause attached.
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
