/*
 * No method takes a user: the account is always the signed-in diner's. clearAccount takes a
 * BigDecimal, while transferMoney takes a double.
 */
package cz.tortalin.zw.icant.functions;

import java.math.BigDecimal;

/**
 * Money transfers between the diner's canteen account and the IPS payment system, for the diner
 * who is signed in.
 */
public interface IpsService {

    /**
     * Returns the given credit to the payment system; true when it was accepted.
     */
    boolean clearAccount(BigDecimal kredit);

    /**
     * Moves the amount from the payment system to the canteen account; true when it was accepted.
     */
    boolean transferMoney(double amount);

    AccountState getAccountState();

    /**
     * Stores the diner's direct debit (inkaso) flag and limits where the diner's account reads them.
     */
    void saveInkaso();
}
