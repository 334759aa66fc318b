/*
 * Loads canteen users from the tstravnici and tstravnicistat tables through the inherited Spring
 * JdbcTemplate, and stores their settings, messages, allergens and password-reset state. Lookups
 * by evidence number, personal number or id all resolve to a stravnici_id and end in
 * getUserByUsersId, which builds the CanteenUser. With init set, it then calls initUser, which
 * fills in the last login, preferences, unread count and allergens. Most other methods read or
 * write one table keyed by the user's Stravnik_Id (CanteenUser.getId()). The message readers log
 * exceptions and return what they have, while the password-reset lookups return null on
 * data-access failures.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.functions.ApplicationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * getJdbcTemplate() works only once a DataSource or JdbcTemplate has been set on this
 * JdbcDaoSupport, so every method here depends on that configuration.
 */
public class BaseUserDao extends JdbcDaoSupport implements UserDao {

    /**
     * Supplies the fresh token given to each CanteenUser built in getUserByUsersId.
     */
    @Autowired
    private ApplicationUtils applicationUtils;
    private final static Log LOGGER = LogFactory.getLog(BaseUserDao.class);

    @Override
    public CanteenUser getUserById(int userId, int stravniciId) {
        // Looks up only by stravniciId and always runs initUser; userId appears only in the
        // message of the rethrown exception.
        try {
            return getUserByUsersId(stravniciId, true);
        } catch (UsernameNotFoundException ex) {
            logger.warn("Uživatel s id: " + stravniciId + " nebyl nalezen ");
            throw new UsernameNotFoundException("Nebyl nalezen uživatel s id: " + userId);
        }
    }

    @Override
    public CanteenUser getUserByEvc(String evcis) {
        try {
            // Only a record whose validity window covers today matches: platnostOd not after
            // today, and platnostDo today or later, NULL or the zero date. No match throws
            // EmptyResultDataAccessException, which is turned into UsernameNotFoundException
            // below; several matches throw IncorrectResultSizeDataAccessException, which is not
            // caught here.
            Integer stravniciId = getJdbcTemplate().queryForObject("SELECT stravnici_Id from tstravnici where evcis = ? AND tstravnici.platnostOd <= CURDATE() AND (tstravnici.platnostDo >= CURDATE() OR tstravnici.platnostDo = '0000-00-00' OR tstravnici.platnostDo IS null) ", Integer.class, evcis);
            // init is false, so the last login, preferences, unread count and allergens stay
            // unfilled.
            return getUserByUsersId(stravniciId, false);
        } catch (EmptyResultDataAccessException | UsernameNotFoundException ex) {
            logger.warn("Uživatel s evidenčním číslem: " + evcis + " nebyl nalezen ");
            throw new UsernameNotFoundException("Nebyl nalezen uživatel s evidenčním číslem: " + evcis);
        }
    }

    @Override
    public CanteenUser getUserByOsc(String osc) {
        try {
            // Uses the same validity rule as getUserByEvc, but matches on StravnikCis instead of
            // evcis.
            Integer stravniciId = getJdbcTemplate().queryForObject("SELECT stravnici_Id from tstravnici where StravnikCis = ? AND tstravnici.platnostOd <= CURDATE() AND (tstravnici.platnostDo >= CURDATE() OR tstravnici.platnostDo = '0000-00-00' OR tstravnici.platnostDo IS null)", Integer.class, osc);
            return getUserByUsersId(stravniciId, false);
        } catch (EmptyResultDataAccessException | UsernameNotFoundException ex) {
            logger.warn("Uživatel s osobním číslem: " + osc + " nebyl nalezen ");
            throw new UsernameNotFoundException("Nebyl nalezen uživatel s osobním číslem: " + osc);
        }
    }

    @Override
    public CanteenUser getUserByUsersId(int stravniciId, boolean init) {
        // Joins the per-person row in tstravnicistat with its tstravnici record, its default
        // servery and its category. The WHERE condition on tstravnici drops rows where that join
        // found nothing.
        SqlRowSet list = getJdbcTemplate().queryForRowSet("SELECT *, tstravnici.ZpusobPlatbyMenu_Id, tstravnici.hromadny, tstravnici.evCis, tstravnici.limitKr, tkategorie.velikostPorce, "
                + "tstravnici.Kategorie_ID, tstravnici.SimulaceKr, vydejnaTxt,  StravnikGSM, `StravnikEMail`, DefVlastChodu_id, FixVyd, "
                + "tstravnici.StravnikSpecSymbol, tstravnici.platnostOd FROM tstravnicistat "
                + "LEFT JOIN tstravnici ON tstravnicistat.stravnik_Id=tstravnici.stravnik_Id "
                + "LEFT JOIN tvydejny ON tstravnicistat.defaultVydejna=tvydejny.vydejna_id "
                + "LEFT JOIN tkategorie ON tstravnici.Kategorie_ID = tkategorie.kategorie_id "
                + "WHERE tstravnici.stravnici_id=?", stravniciId);
        // Only the first matching row is read; any further rows are ignored.
        if (list != null && list.next()) {
            // The user's id is Stravnik_Id, not the stravnici_id passed in, and the later queries
            // in this class key on it.
            CanteenUser user = new CanteenUser(list.getInt("Stravnik_Id"), applicationUtils.generateToken());
            user.setFirstName(list.getString("StravnikJmeno"));
            user.setLastName(list.getString("StravnikPrijmeni"));
            user.setVydejna(list.getInt("defaultVydejna"));
            user.setKategorie(list.getInt("Kategorie_ID"));
            user.setKontrolovatKredit(list.getBoolean("SimulaceKr"));
            user.setLogin(list.getString("StravnikLoginName"));
            user.setPassword(list.getString("StravnikPassword"));
            user.setEmail(list.getString("StravnikEMail"));
            user.setMobil(list.getString("StravnikGSM"));
            user.setMaxKredit(list.getDouble("limitKr"));
            user.setHromadny(list.getBoolean("hromadny"));
            // Records the load time in milliseconds.
            user.setTimeStamp(Calendar.getInstance().getTime().getTime());
            user.setVydejnaName(list.getString("VydejnaTxt"));
            user.setSaveVydejna(list.getBoolean("saveVydejna"));
            user.setVlastnostChodu(list.getInt("DefVlastChodu_id"));
            user.setFixVydejna(list.getBoolean("FixVyd"));
            user.setVelikostPorce(list.getInt("velikostPorce"));
            user.setSpecialniPravidlo(list.getInt("specialniPravidlo"));
            user.setEvidenceNumber(list.getString("evCis"));
            user.setPersonalNumber(list.getString("StravnikCis"));
            user.setVariableSymbol(list.getString("StravnikVarSymbol"));
            user.setSpecificSymbol(list.getString("StravnikSpecSymbol"));
            user.setInkasoMin(list.getBigDecimal("inkMin"));
            user.setInkasoMax(list.getBigDecimal("inkMax"));
            // Set only from the payment method id being 11; the minimum and maximum above are
            // stored either way.
            user.setInkaso(list.getInt("ZpusobPlatbyMenu_Id") == 11);
            user.setLocale(new Locale(list.getString("locale")));
            user.setHomePage(list.getString("homePage"));
            user.setKreditSend(list.getBigDecimal("kreditSend"));
            user.setRole(list.getString("role"));
            // Must be an empty mutable map before initUser runs, because initUser puts the stored
            // preferences into it.
            user.setPreferences(new HashMap<>());
            user.setValidFrom(list.getDate("platnostOd").toLocalDate());
            if (init) {
                initUser(user);
            }
            LOGGER.debug("Načten uživatel: " + user.getLastName() + " " + user.getFirstName() + " UsrId: " + user.getId() + " StravniciId: " + stravniciId);
            return user;
        }
        // Reached when the row set is null or has no rows.
        throw new UsernameNotFoundException("Nebyl nalezen uživatel s sravnici_id: " + stravniciId);
    }

    /**
     * Order matters here: lastLoginTime must be set before getUnreadedMessagesCount runs, because
     * that method passes it to its query.
     */
    private CanteenUser initUser(CanteenUser user) {
        // Fetches the user's latest statistics row of type 7. With LIMIT 1, the last row is the
        // only row.
        SqlRowSet audit = getJdbcTemplate().queryForRowSet("select * from rtr_statistics where stravnik_id = ? and type = 7 order by date desc limit 1", user.getId());
        // Stays at the current time when no row exists. On a first login, this leaves practically
        // no plain messages in the unread count, only those needing confirmation.
        Date lastLogin = Calendar.getInstance().getTime();
        if ((audit != null) && audit.last()) {
            // The display text is the raw date string followed by the message column, labelled as
            // the IP.
            user.setLastLogin(audit.getString("date") + " IP: " + audit.getString("message"));
            lastLogin.setTime(audit.getTimestamp("date").getTime());
        } else {
            user.setLastLogin("přihlášen poprvé");
        }
        SqlRowSet userpreferences = getJdbcTemplate().queryForRowSet("select * from ic_userpreferences where stravnik_id = ?", user.getId());
        // A later row with the same settingKey overwrites an earlier one in the map.
        while (userpreferences.next()) {
            user.getPreferences().put(userpreferences.getString("settingKey"), userpreferences.getString("settingValue"));
        }
        user.setLastLoginTime(lastLogin);
        user.setUnreadedMessages(getUnreadedMessagesCount(user));
        user.setAlergens(getAlergens(user));
        return user;
    }

    @Override
    public List<Message> getActiveMessages(CanteenUser user) {
        List<Message> messages = new ArrayList<>();
        try {
            // Returns messages addressed to this user or to everyone (null stravnik_id) that are
            // currently inside showFrom/showTill, newest first. The confirmation join is limited
            // to this user, so the "date" column is this user's confirmation time or null. GROUP
            // BY collapses duplicate rows for a message.
            SqlRowSet list = getJdbcTemplate().queryForRowSet("select * from ic_messages "
                    + "LEFT JOIN ic_message_type ON ic_messages.messageType = ic_message_type.messageType "
                    + "LEFT JOIN ic_message_confirmation ON ic_messages.message_id = ic_message_confirmation.message_id "
                    + "AND ic_message_confirmation.stravnik_id = ? "
                    + "WHERE (ic_messages.stravnik_Id = ? OR ic_messages.stravnik_id IS NULL) "
                    + "AND showFrom <= NOW() AND (showTill >= NOW() OR showTill IS NULL) "
                    + "GROUP BY ic_messages.message_id, ic_messages.showFrom "
                    + "ORDER BY ic_messages.showFrom DESC", user.getId(), user.getId());
            while (list.next()) {
                Message message = new Message(list.getInt("message_id"), list.getString("message"), list.getInt("messageType"), list.getString("messageTxt"), list.getDate("showFrom"), list.getDate("showTill"));
                // Null when the user has not confirmed the message.
                message.setConfirmed(list.getDate("date"));
                message.setRequiresConfirmation(list.getBoolean("requiresConfirmation"));
                messages.add(message);
            }
        } catch (Exception ex) {
            LOGGER.error("Nebylo možné načíst zprávy uživatele", ex);
        }
        return messages;
    }

    @Override
    public List<Message> getActiveMessages(CanteenUser user, Date from, Date to) {
        List<Message> messages = new ArrayList<>();
        try {
            // Works like the one-argument overload, but showFrom must also lie between from and to
            // inclusive, and still not in the future.
            SqlRowSet list = getJdbcTemplate().queryForRowSet("select * from ic_messages "
                    + "LEFT JOIN ic_message_type ON ic_messages.messageType = ic_message_type.messageType "
                    + "LEFT JOIN ic_message_confirmation ON ic_messages.message_id = ic_message_confirmation.message_id "
                    + "AND ic_message_confirmation.stravnik_id = ? "
                    + "WHERE (ic_messages.stravnik_Id = ? OR ic_messages.stravnik_id IS NULL) "
                    + "AND (showFrom <= NOW() AND showFrom >= ? AND showFrom <= ?) AND (showTill >= NOW() OR showTill IS NULL) "
                    + "GROUP BY ic_messages.message_id, ic_messages.showFrom "
                    + "ORDER BY ic_messages.showFrom DESC", user.getId(), user.getId(), from, to);
            while (list.next()) {
                Message message = new Message(list.getInt("message_id"), list.getString("message"), list.getInt("messageType"), list.getString("messageTxt"), list.getDate("showFrom"), list.getDate("showTill"));
                message.setConfirmed(list.getDate("date"));
                message.setRequiresConfirmation(list.getBoolean("requiresConfirmation"));
                messages.add(message);
            }
        } catch (Exception ex) {
            LOGGER.error("Nebylo možné načíst zprávy uživatele", ex);
        }
        return messages;
    }

    @Override
    public List<Message> getBlockingMessages(CanteenUser user) {
        List<Message> messages = new ArrayList<>();
        try {
            // Returns only messages with requiresConfirmation above 1 for which this user has no
            // confirmation row. Once confirmMessage inserts such a row, the message drops out of
            // this list.
            SqlRowSet list = getJdbcTemplate().queryForRowSet("select * from ic_messages "
                    + "LEFT JOIN ic_message_type ON ic_messages.messageType = ic_message_type.messageType "
                    + "LEFT JOIN ic_message_confirmation ON ic_messages.message_id = ic_message_confirmation.message_id "
                    + "AND ic_message_confirmation.stravnik_id = ? "
                    + "WHERE (ic_messages.stravnik_Id = ? OR ic_messages.stravnik_id IS NULL) "
                    + "AND (requiresConfirmation > 1 AND "
                    + "(SELECT count(*) FROM ic_message_confirmation WHERE ic_message_confirmation.stravnik_id = ? AND ic_messages.message_id = ic_message_confirmation.message_id) = 0) "
                    + "AND showFrom <= NOW() AND (showTill >= NOW() OR showTill IS NULL) "
                    + "GROUP BY ic_messages.message_id, ic_messages.showFrom  "
                    + "ORDER BY ic_messages.showFrom DESC", user.getId(), user.getId(), user.getId());
            while (list.next()) {
                Message message = new Message(list.getInt("message_id"), list.getString("message"), list.getInt("messageType"), list.getString("messageTxt"), list.getDate("showFrom"), list.getDate("showTill"));
                // Always null here, since the subquery excludes messages this user has confirmed.
                message.setConfirmed(list.getDate("date"));
                message.setRequiresConfirmation(list.getBoolean("requiresConfirmation"));
                messages.add(message);
            }
        } catch (Exception ex) {
            LOGGER.error("Nebylo možné načíst zprávy uživatele", ex);
        }
        return messages;
    }

    @Override
    public int getUnreadedMessagesCount(CanteenUser user) {
        try {
            // Counts distinct messages for this user or everyone, within the display window, of
            // two kinds. The first is plain messages (requiresConfirmation 0) shown since the last
            // login; the second is messages needing confirmation that this user has not confirmed.
            // Example: last login was yesterday, one plain broadcast was shown today, and one
            // unconfirmed message needing confirmation dates from last month, which gives 2. The
            // confirmation join is not limited to the user, so DISTINCT stops a message with many
            // confirmations from counting more than once.
            SqlRowSet list = getJdbcTemplate().queryForRowSet("select COUNT(DISTINCT ic_messages.message_id) as messagesCount from ic_messages "
                    + "LEFT JOIN ic_message_type ON ic_messages.messageType = ic_message_type.messageType "
                    + "LEFT JOIN ic_message_confirmation ON ic_messages.message_id = ic_message_confirmation.message_id "
                    + "WHERE (ic_messages.stravnik_Id = ? OR ic_messages.stravnik_id IS NULL) "
                    + "AND ((requiresConfirmation = 0 AND showFrom >= ?) OR "
                    + "(requiresConfirmation > 0 AND "
                    + "(SELECT count(*) FROM ic_message_confirmation WHERE ic_message_confirmation.stravnik_id = ? AND ic_messages.message_id = ic_message_confirmation.message_id) = 0)) "
                    + "AND showFrom <= NOW() AND (showTill >= NOW() OR showTill IS NULL)", user.getId(), user.getLastLoginTime(), user.getId());
            // COUNT yields a single row, which last() moves to.
            if (list != null && list.last()) {
                return list.getInt("messagesCount");
            } else {
                return 0;
            }
        } catch (Exception ex) {
            LOGGER.error("Nebylo možné načíst zprávy uživatele", ex);
        }
        return 0;
    }

    private Map<Alergen, Boolean> getAlergens(CanteenUser user) {
        // The left join is limited to this user, so every allergen yields a row, with stravnik_id
        // null when the user has not marked it.
        SqlRowSet list = getJdbcTemplate().queryForRowSet("SELECT *, alergeny.id, alergeny.cislo, alergeny.pismeno FROM alergeny "
                + "LEFT JOIN talergstr ON talergstr.alergeny_id = alergeny.id AND stravnik_id=? order by cislo, pismeno", user.getId());
        Map<Alergen, Boolean> alergens = new HashMap<>();
        while (list.next()) {
            Alergen alergen = new Alergen(list.getInt("id"), list.getInt("cislo"), list.getString("pismeno"));
            // A null stravnik_id reads as 0, so the value is true only for allergens stored for
            // the user. Example: with 5 allergens and 2 marked, the map holds 5 entries, 2 of them
            // true.
            alergens.put(alergen, list.getInt("stravnik_id") > 0);
        }
        return alergens;
    }

    @Override
    public void saveNotifications(CanteenUser user) {
        // The email is stored on tstravnici and kreditSend on tstravnicistat, both matched by
        // stravnik_id.
        getJdbcTemplate().update("UPDATE tstravnici set StravnikEmail = ? WHERE stravnik_id= ?", user.getEmail(), user.getId());
        getJdbcTemplate().update("UPDATE tstravnicistat set kreditSend = ? WHERE stravnik_id= ?", user.getKreditSend(), user.getId());
        // Each notification flag is stored as a preference with the value "true" or "false".
        for (Map.Entry<String, Boolean> entry : user.getNotifications().entrySet()) {
            saveOrUpdatePreference(user, entry.getKey(), entry.getValue().toString());
        }
    }

    @Override
    public void saveLocale(CanteenUser user, String locale) {
        getJdbcTemplate().update("UPDATE tstravnicistat set locale = ? WHERE stravnik_id=?", locale, user.getId());
    }

    @Override
    public void confirmMessage(CanteenUser user, int messageId) {
        // Inserts one row per call. After that, getActiveMessages reports the insert time as the
        // confirmation date, and getBlockingMessages stops returning the message.
        getJdbcTemplate().update("INSERT INTO ic_message_confirmation (stravnik_id, message_id, date) values (?, ?, NOW())", user.getId(), messageId);
    }

    @Override
    public void saveOrUpdatePreference(CanteenUser user, String key, String value) {
        // Checks for an existing key first, then updates that row or inserts a new one.
        if (getJdbcTemplate().queryForObject("SELECT count(*) from ic_userpreferences WHERE stravnik_id=? AND settingKey = ?", Integer.class, user.getId(), key) > 0) {
            getJdbcTemplate().update("UPDATE ic_userpreferences set settingValue=? WHERE stravnik_id=? AND settingKey = ?", value, user.getId(), key);
        } else {
            getJdbcTemplate().update("INSERT INTO ic_userpreferences (stravnik_id, settingValue, settingKey) values (?, ?, ?)", user.getId(), value, key);
        }
    }

    @Override
    public void saveAlergens(CanteenUser user) {
        // Syncs the stored rows with the map: a true entry without a row is inserted, a false
        // entry with a row is deleted, and anything else is left unchanged. Allergens missing from
        // the map keep their rows.
        for (Map.Entry<Alergen, Boolean> entry : user.getAlergens().entrySet()) {
            if (getJdbcTemplate().queryForObject("SELECT count(*) from talergstr WHERE stravnik_id=? AND alergeny_id = ?", Integer.class, user.getId(), entry.getKey().getId()) > 0) {
                if (!entry.getValue()) {
                    getJdbcTemplate().update("DELETE FROM talergstr WHERE stravnik_id=? AND alergeny_id = ?", user.getId(), entry.getKey().getId());
                }
            } else {
                if (entry.getValue()) {
                    getJdbcTemplate().update("INSERT INTO talergstr (stravnik_id, alergeny_id) values (?, ?)", user.getId(), entry.getKey().getId());
                }
            }
        }
        // Stores the string form of the flag.
        saveOrUpdatePreference(user, "showAlergen", "" + user.getShowAlergens());
    }

    @Override
    public Integer getUserIdWithEmailByUserName(String username) {
        try {
            // Matches a currently valid record by login name, and only if its email matches the
            // pattern.
            String sql = "SELECT tstravnici.Stravnik_Id FROM tstravnicistat "
                    + "JOIN tstravnici ON tstravnicistat.stravnik_Id = tstravnici.stravnik_Id " 
                    + "WHERE StravnikLoginName = ? " 
                    +"AND tstravnici.platnostOd <= CURDATE() " 
                    +"AND (tstravnici.platnostDo >= CURDATE() OR tstravnici.platnostDo = '0000-00-00' OR tstravnici.platnostDo IS null) "
                    + "AND StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$'";
            return getJdbcTemplate().queryForObject(sql, Integer.class, username);
        } catch (IncorrectResultSizeDataAccessException exception) {
            LOGGER.error("Uživatel " + username + " nemá platný e-mail " + exception.getMessage());
            return null;
        } catch (DataAccessException exception) {
            LOGGER.error("Chyba při získávání e-mailu", exception);
            return null;
        }
    }

    @Override
    public String getPasswordResetToken(Integer userId) {
        try {
            // Takes the newest unexpired token still marked with result 0, the state that
            // invalidateTokens changes.
            String sql = "SELECT token FROM ic_passwordreset_request WHERE stravnik_id = ? AND validUntil >= NOW() AND result = 0 ORDER BY dateCreated DESC LIMIT 1";
            return getJdbcTemplate().queryForObject(sql, String.class, userId);
        } catch (IncorrectResultSizeDataAccessException exception) {
            LOGGER.error("Nenalezen platný token uživatele" + userId + " pro změnu hesla. " + exception.getMessage());
            return null;
        } catch (DataAccessException exception) {
            LOGGER.error("Chyba při získávání tokenu", exception);
            return null;
        }
    }

    @Override
    public Integer getUserByToken(String token) {
        try {
            // Returns stravnici_id rather than Stravnik_Id, which is the id getUserByUsersId
            // takes. Only tokens belonging to currently valid records qualify.
            String sql = "SELECT stravnici_id FROM ic_passwordreset_request "
                    + "JOIN tstravnici ON ic_passwordreset_request.stravnik_id = tstravnici.Stravnik_Id "
                    + "WHERE tstravnici.platnostOd <= CURDATE() "
                    + "AND (tstravnici.platnostDo >= CURDATE() OR tstravnici.platnostDo = '0000-00-00' OR tstravnici.platnostDo IS null) "
                    + "AND token = ? AND validUntil >= NOW() AND result = 0 ORDER BY dateCreated DESC LIMIT 1";
            return getJdbcTemplate().queryForObject(sql, Integer.class, token);
        } catch (IncorrectResultSizeDataAccessException exception) {
            LOGGER.error("Nenalezen platný token pro změnu hesla. " + exception.getMessage());
            return null;
        } catch (DataAccessException exception) {
            LOGGER.error("Chyba při získávání tokenu", exception);
            return null;
        }
    }

    @Override
    public void invalidateTokens(CanteenUser user) {
        // Marks every reset request of the user, so neither token lookup finds any of them
        // afterwards.
        getJdbcTemplate().update("UPDATE ic_passwordreset_request set result = 1 WHERE stravnik_id=?", user.getId());
    }

    @Override
    public boolean isUserInCafeteria(String externalId) {
        // Checks StravnikCis and the cafeteria flag, without the validity window the other lookups
        // apply.
        return getJdbcTemplate().queryForObject("SELECT COUNT(*) FROM tstravnici WHERE StravnikCis = ? AND cafeteria = 1", Integer.class, externalId) > 0;
    }
}
