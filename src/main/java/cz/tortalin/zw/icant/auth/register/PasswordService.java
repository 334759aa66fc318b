package cz.tortalin.zw.icant.auth.register;

import cz.tortalin.zw.icant.auth.CanteenUser;

/**
 * Changes passwords of diners and joins family accounts.
 */
public interface PasswordService {

    /**
     * Sets the new password of the user after checking his current password.
     *
     * @return localized message describing the result
     */
    String passwordSaveSetting(CanteenUser user);

    /**
     * Sets the new password of the user; the current password is checked only when
     * {@code verified} is false.
     *
     * @return localized message describing the result
     */
    String passwordSaveSetting(CanteenUser user, boolean verified);

    /**
     * Joins the account of {@code joinUserId} to the family accounts of {@code userId}.
     */
    void joinAccounts(Integer userId, Integer joinUserId);

    /**
     * Re-encodes a batch of stored passwords that are not yet in the configured format.
     */
    void checkPasswordEncoding();
}
