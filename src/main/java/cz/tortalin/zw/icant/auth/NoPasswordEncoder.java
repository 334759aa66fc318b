/*
 * Password encoder whose encode step returns the raw password's UTF-8 bytes and ignores the salt
 * it is given.
 */
package cz.tortalin.zw.icant.auth;

import org.springframework.security.crypto.codec.Utf8;
import org.springframework.security.crypto.password.AbstractPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

public class NoPasswordEncoder extends AbstractPasswordEncoder implements PasswordEncoder {

	@Override
	protected byte[] encode(CharSequence rawPassword, byte[] salt) {
		return Utf8.encode(rawPassword);
	}

}
