/*
 * Lookups of diners by several keys (user and stravnici ids, evcis, osc, username, reset token)
 * return a CanteenUser or an Integer id. Most writes take the CanteenUser whose fields hold the
 * values to store; preferences take an explicit key and value.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.util.Date;
import java.util.List;

/**
 * Access to diner records, their messages, allergens, preferences and password-reset tokens.
 */
public interface UserDao {

    /**
     * Takes two ids, unlike getUserByUsersId, which takes the stravnici id alone plus the init
     * flag.
     */
    CanteenUser getUserById(int userId, int stravniciId);

    CanteenUser getUserByEvc(String evcis);

    CanteenUser getUserByOsc(String osc);

    /**
     * Loads the diner row with the given stravnici_id. With init the last login, preferences,
     * unread message count and allergens are loaded as well.
     */
    CanteenUser getUserByUsersId(int stravniciId, boolean init);

    List<Message> getActiveMessages(CanteenUser user);

    List<Message> getActiveMessages(CanteenUser user, Date from, Date to);

    List<Message> getBlockingMessages(CanteenUser user);

    int getUnreadedMessagesCount(CanteenUser user);

    void saveNotifications(CanteenUser user);

    void saveLocale(CanteenUser user, String locale);

    void confirmMessage(CanteenUser user, int messageId);

    void saveOrUpdatePreference(CanteenUser user, String key, String value);

    void saveAlergens(CanteenUser user);

    Integer getUserIdWithEmailByUserName(String username);

    String getPasswordResetToken(Integer userId);

    Integer getUserByToken(String token);

    void invalidateTokens(CanteenUser user);

    boolean isUserInCafeteria(String externalId);
}
