/*
 * Immutable pair of balances. IpsServiceImpl.call builds one from the JSON answer of every
 * payment-system request, keeping the scale the numbers had in that answer.
 */
package cz.tortalin.zw.icant.functions;

import java.math.BigDecimal;

/**
 * Balances of a diner's account in the IPS payment system: the current one and the one available
 * for spending.
 */
public class AccountState {

    private final BigDecimal zustatekAktualni;
    private final BigDecimal zustatekDisponibilni;

    public AccountState(BigDecimal zustatekAktualni, BigDecimal zustatekDisponibilni) {
        this.zustatekAktualni = zustatekAktualni;
        this.zustatekDisponibilni = zustatekDisponibilni;
    }

    public BigDecimal getZustatekAktualni() {
        return zustatekAktualni;
    }

    public BigDecimal getZustatekDisponibilni() {
        return zustatekDisponibilni;
    }
}
