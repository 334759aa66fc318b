/*
 * Looks up a canteen user by the evidence number of a chip (EvCis) instead of a login name, and
 * builds a CanteenUserDetails whose username is that evidence number and whose password is the
 * fixed string "connectedLogin". The SQL already keeps only rows whose validity period covers the
 * database's current date. Each returned row is then checked again in Java against the JVM clock.
 * The first row that passes is returned at once, and otherwise the last row read is returned with
 * its validity flag false. The account counts as unlocked only when both the chip state and the
 * account lock are 0. Database errors and missing matches become UsernameNotFoundException, with
 * messages that refer to the chip.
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

/**
 * Provides canteen implementation of UserDetailsService looking users up by
 * evidence number of their chip
 *
 *
 */
public class ConnectedUserDetailsService extends JdbcDaoSupport implements UserDetailsService {

    private static final Log LOGGER = LogFactory.getLog(ConnectedUserDetailsService.class);

    @Autowired
    private UserController userController;

    @Autowired
    private CanteenSetting globalSetting;

    @Autowired
    private UserDao userDao;

    @Override
    public UserDetails loadUserByUsername(String evidenceNumber) throws UsernameNotFoundException, DataAccessException {
        try {
            // The end-date filter accepts dates from today onward, the zero date '0000-00-00' and
            // NULL, so open-ended periods pass. The start-date filter accepts dates up to today.
            // There is no ORDER BY, so when several rows match, the database chooses which comes
            // first and which ends up as the fallback.
            SqlRowSet list = getJdbcTemplate().queryForRowSet("SELECT tstravnicistat.StravnikLoginName, tstravnicistat.StravnikPassword, tstravnici.stravnik_id, tstravnici.stravnici_id, tstravnici.platnostOd, tstravnici.PlatnostDo, tstravnicistat.accountLocked, tcipy.CipStav, tcipy.CipKod FROM tstravnicistat LEFT JOIN tstravnici ON tstravnicistat.stravnik_Id=tstravnici.stravnik_Id LEFT JOIN tcipy ON tstravnici.cip_Id=tcipy.cip_Id WHERE EvCis = ? AND tstravnici.platnostOd <= CURDATE() AND (tstravnici.platnostDo >= CURDATE() OR tstravnici.platnostDo = '0000-00-00' OR tstravnici.platnostDo IS null)", new Object[]{evidenceNumber});
            if (list != null) {
                // A single instant, shared by the validity checks of all rows.
                Date now = Calendar.getInstance().getTime();
                CanteenUserDetails canteenUser = null;
                while (list.next()) {
                    // The role of the loaded user becomes the one granted authority.
                    CanteenUser user = userDao.getUserById(list.getInt("stravnik_id"), list.getInt("stravnici_id"));
                    List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
                    authorities.add(new SimpleGrantedAuthority(user.getRole()));
                    Date validFrom = list.getDate("platnostOd");
                    Date validUntil = list.getDate("platnostDo");
                    // v pripade, ze je nastaveno platnostDo, nastavim cas na konec dne
                    if (validUntil != null) {
                        Calendar untilCalendar = Calendar.getInstance();
                        untilCalendar.setTime(validUntil);
                        // Moves the end date to the last second of its day, so the final day of
                        // validity still passes the compareTo check below.
                        untilCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        untilCalendar.set(Calendar.MINUTE, 59);
                        untilCalendar.set(Calendar.SECOND, 59);
                        validUntil = untilCalendar.getTime(); // prepsal jsem validUntil novou hodnotou
                    }
                    boolean nonLockedUser = false;
                    // Both flags must be 0. A missing tcipy row from the LEFT JOIN gives a NULL
                    // CipStav, which getInt reads as 0, so only accountLocked then decides.
                    if (list.getInt("CipStav") == 0 && list.getInt("accountLocked") == 0) {
                        nonLockedUser = true;
                    }
                    boolean validUser = false;
                    // This repeats the SQL period filter, but against the JVM time rather than
                    // CURDATE(). A row that passed the SQL filter but fails here is kept as the
                    // fallback.
                    if (validFrom != null && validFrom.compareTo(now) <= 0 && (validUntil == null || validUntil.compareTo(now) >= 0)) {
                        // Vhodny kandidat, pouzijeme a breakneme
                        validUser = true;
                        // The same evidence number and fixed password are used whether the row is
                        // valid or only a fallback.
                        canteenUser = new CanteenUserDetails(evidenceNumber, "connectedLogin", true, validUser, true, nonLockedUser, authorities);
                        canteenUser.setUser(user);
                        return canteenUser;

                    } else {
                        // neni vhodny -> jedu dal, ale ulozim ho pro pripad, ze nikdo lepsi nebude
                        canteenUser = new CanteenUserDetails(evidenceNumber, "connectedLogin", true, validUser, true, nonLockedUser, authorities);
                        canteenUser.setUser(user);
                    }
                }
                // Null only when the query returned no rows.
                if (canteenUser != null) {
                    return canteenUser;
                }
            }
        } catch (DataAccessException e) {
            // jdbcTemplate hodil vyjimku -> povazuji ji za Error na strane DB, takze autentizaci preskocim a padnu vejs
            logger.error(e);
            // The cause is kept, while the caller sees only an unknown chip.
            throw new UsernameNotFoundException("Vyskytla se chyba při hledání uživatele s čipem: " + evidenceNumber, e);
        }
        throw new UsernameNotFoundException("Nebyl nalezen uživatel s čipem: " + evidenceNumber);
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

    /**
     * @return the globalSetting
     */
    public CanteenSetting getGlobalSetting() {
        return globalSetting;
    }

    /**
     * @param globalSetting the globalSetting to set
     */
    public void setGlobalSetting(CanteenSetting globalSetting) {
        this.globalSetting = globalSetting;
    }
}
