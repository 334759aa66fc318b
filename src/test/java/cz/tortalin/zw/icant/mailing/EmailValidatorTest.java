/*
 * Checks EmailValidator.isValid on one address that must pass, with a dot, a plus tag, a hyphen
 * and a digit. It also checks a leading dot, a domain without a dot, a space and null, which must
 * all fail.
 */
package cz.tortalin.zw.icant.mailing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailValidatorTest {

    @Test
    public void acceptsOnlyAddressesOfTheMailingRule() {
        assertTrue(EmailValidator.isValid("jan.novak+obedy@jidelna-1.example.cz"));
        assertFalse(EmailValidator.isValid(".jan@example.cz"));
        assertFalse(EmailValidator.isValid("jan@example"));
        assertFalse(EmailValidator.isValid("jan novak@example.cz"));
        assertFalse(EmailValidator.isValid(null));
    }
}
