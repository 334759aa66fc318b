package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.db.UserDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.ldap.userdetails.UserDetailsContextMapper;

/**
 * Maps a user authenticated over LDAP to the canteen user found in the
 * database by the configured column.
 */
public class CanteenUserDetailsContextMapper extends JdbcDaoSupport implements UserDetailsContextMapper {

    @Autowired
    private UserDao userDao;
    /**
     * Column of the joined tables that is compared with the LDAP login name. Its value becomes
     * part of the query text, so it must be a plain column name from tstravnicistat or tstravnici.
     */
    private String ldapColumn;

    /**
     * @param dco LDAP context of the authenticated user
     * @param username login name of the user
     * @param clctn authorities loaded from LDAP
     * @return details of the matching canteen user
     */
    @Override
    public UserDetails mapUserFromContext(DirContextOperations dco, String username, Collection<? extends GrantedAuthority> clctn) {
        try {
            // Hledam uzivatele podle username v zadanem atributu
            if (ldapColumn == null || ldapColumn.length() == 0) {
                logger.warn("Nezadán sloupec pro LDAP propojení, používám StravnikLoginName");
                // The default is written back into the field, so this warning appears only on the
                // first lookup after an empty setting.
                ldapColumn = "StravnikLoginName";
            }
            // The LEFT JOIN gives one row per tstravnici record of the matched account. No ORDER
            // BY is given, so the database decides which record is read first.
            SqlRowSet list = getJdbcTemplate().queryForRowSet("SELECT *, tstravnicistat.StravnikLoginName, tstravnicistat.StravnikPassword, tstravnici.stravnik_id, tstravnici.stravnici_id, tstravnici.platnostOd, tstravnici.PlatnostDo, tstravnicistat.accountLocked FROM tstravnicistat LEFT JOIN tstravnici ON tstravnicistat.stravnik_Id=tstravnici.stravnik_Id WHERE " + ldapColumn + "= ?", new Object[]{username});
            if (list != null) {
                Date now = Calendar.getInstance().getTime();
                CanteenUserDetails canteenUser = null;
                // The first row valid at this moment is returned at once. If no row is valid, the
                // last row read is returned with validUser false. No rows at all ends in the
                // not-found exception below.
                while (list.next()) {
                    CanteenUser user = userDao.getUserById(list.getInt("stravnik_id"), list.getInt("stravnici_id"));
                    List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
                    authorities.add(new SimpleGrantedAuthority(user.getRole()));
                    Date validFrom = list.getDate("platnostOd");
                    Date validUntil = list.getDate("platnostDo");
                    // v pripade, ze je nastaveno platnostDo, nastavim cas na konec dne
                    if (validUntil != null) {
                        // platnostDo is a day, so the record stays valid until 23:59:59 of that
                        // day instead of ending at its midnight.
                        Calendar untilCalendar = Calendar.getInstance();
                        untilCalendar.setTime(validUntil);
                        untilCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        untilCalendar.set(Calendar.MINUTE, 59);
                        untilCalendar.set(Calendar.SECOND, 59);
                        validUntil = untilCalendar.getTime();
                    }
                    boolean nonLockedUser = false;
                    if (list.getInt("accountLocked") == 0) {
                        nonLockedUser = true;
                    }
                    boolean validUser = false;
                    String password = list.getString("StravnikPassword");
                    // Accounts that log in only through LDAP have no stored password. The
                    // placeholder keeps the password argument non-null.
                    if (password == null) {
                        // password for canteen user using LDAP login is null
                        password = "fakeldappassword";
                    }
                    // A row with no platnostOd is never valid. A missing platnostDo means no end.
                    // Both bounds are inclusive.
                    if (validFrom != null && validFrom.compareTo(now) <= 0 && (validUntil == null || validUntil.compareTo(now) >= 0)) {
                        // Vhodny kandidat, pouzijeme a breakneme
                        validUser = true;
                        canteenUser = new CanteenUserDetails(username, password, true, validUser, true, nonLockedUser, authorities);
                        canteenUser.setUser(user);
                        return canteenUser;

                    } else {
                        // neni vhodny -> jedu dal, ale ulozim ho pro pripad, ze nikdo lepsi nebude
                        canteenUser = new CanteenUserDetails(username, password, true, validUser, true, nonLockedUser, authorities);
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
            // Any database failure is reported as a missing user, with the cause attached. This
            // makes the login fail instead of passing the error on.
            throw new UsernameNotFoundException("Vyskytla se chyba při hledání uživatele: " + username, e);
        }
        throw new UsernameNotFoundException("Nebyl nalezen uživatel se jménem: " + username);
    }

    /**
     * @param ud
     * @param dca
     */
    @Override
    public void mapUserToContext(UserDetails ud, DirContextAdapter dca) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return the ldapColumn
     */
    public String getLdapColumn() {
        return ldapColumn;
    }

    /**
     * @param ldapColumn the ldapColumn to set
     */
    public void setLdapColumn(String ldapColumn) {
        this.ldapColumn = ldapColumn;
    }
}
