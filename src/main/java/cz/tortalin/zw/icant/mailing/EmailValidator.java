/*
 * Stateless utility with a private constructor. The pattern is compiled once and shared by all
 * calls.
 */
package cz.tortalin.zw.icant.mailing;

import java.util.regex.Pattern;

/**
 * Checks mail addresses by the rule the mailing SQL filters StravnikEmail with (REGEXP) and
 * ApplicationMailer checks addresses with.
 */
public final class EmailValidator {

    public static final String EMAIL_PATTERN = "^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\.[a-zA-Z]{2,63}$";

    private static final Pattern PATTERN = Pattern.compile(EMAIL_PATTERN);

    private EmailValidator() {
    }

    /**
     * True when the whole address matches; null is not valid.
     */
    public static boolean isValid(String email) {
        return email != null && PATTERN.matcher(email).matches();
    }
}
