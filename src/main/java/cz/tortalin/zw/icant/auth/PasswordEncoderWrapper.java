/*
 * Chooses a password encoder at startup from the password.encoder property, which is matched
 * against three class-name strings. encode always uses the chosen encoder, and the SHA-256 encoder
 * is called through its own legacy API with no salt. matches first recognises stored BCrypt hashes
 * by their shape and always checks them with its own BCrypt instance. Other stored values are
 * checked with SHA if that encoder was chosen, and otherwise by plain comparison.
 */
package cz.tortalin.zw.icant.auth;

import java.security.SecureRandom;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.encoding.ShaPasswordEncoder;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.NoOpPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Tento enkoder slouží k volbě mezi SHA256, BCrypt a nešifrovaným heslem
 * podle nastavení password.encoder.
 * Hash ve formátu BCrypt (60 znaků) se vždy ověřuje BCrypt enkoderem.
 */
public class PasswordEncoderWrapper implements PasswordEncoder {

	@Value("${password.encoder}")
	String passwordEncoderClassName;

	/**
	 * Typed as Object because ShaPasswordEncoder does not implement the crypto PasswordEncoder
	 * interface. Every use checks or casts the type.
	 */
	Object passwordEncoder;

	/**
	 * Always built with cost 10, whatever the setting, so BCrypt hashes can be verified in every
	 * mode.
	 */
	private final PasswordEncoder bcryptPasswordEncoder = new BCryptPasswordEncoder(10);

	private final PasswordEncoder noOpPasswordEncoder = NoOpPasswordEncoder.getInstance();

	int strength;

	private static final String NO_PASSWORD_ENCODER = "cz.tortalin.zw.icant.auth.NoPasswordEncoder";
	private static final String SHA_PASSWORD_ENCODER = "org.springframework.security.authentication.encoding.ShaPasswordEncoder";
	private static final String BCRYPT_PASSWORD_ENCODER = "org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder";

	public PasswordEncoderWrapper() {
		this(10);
	}
	public PasswordEncoderWrapper(int strength) {
		this(strength, null);
	}


	public PasswordEncoderWrapper(int strength, SecureRandom random) {
		this.strength = strength;
	}


	@PostConstruct
	public void initialize() {
		switch (passwordEncoderClassName) {
			case NO_PASSWORD_ENCODER:
				// The NoPasswordEncoder class name maps to Spring's NoOpPasswordEncoder, not to
				// that class.
				passwordEncoder = noOpPasswordEncoder;
				break;
			case SHA_PASSWORD_ENCODER:
				passwordEncoder = new ShaPasswordEncoder(256);
				break;
			case BCRYPT_PASSWORD_ENCODER:
				passwordEncoder = bcryptPasswordEncoder;
				break;
			default:
				break;
		}
	}


	@Override
	public String encode(CharSequence rawPassword) {
		if (passwordEncoder instanceof ShaPasswordEncoder) {
			// SHA-256 with a null salt, so the same password always gives the same hash.
			return ((ShaPasswordEncoder) passwordEncoder).encodePassword(rawPassword.toString(), null);
		}
		return ((PasswordEncoder)passwordEncoder).encode(rawPassword);
	}

	@Override
	public boolean matches(CharSequence rawPassword, String encodedPassword) {
		//Hash ve formátu BCrypt se ověřuje BCrypt enkoderem
		if (encodedPassword.length() == 60 && encodedPassword.matches("\\$2.\\$[0-9]{2}\\$.{53}")) {
			// The regex requires '$2', one version character, '$', a two-digit cost, '$' and then
			// 53 characters, which adds up to 4+3+53 = 60. A hash beginning '$2a$10$' is one
			// example.
			return bcryptPasswordEncoder.matches(rawPassword, encodedPassword);
		}

		//Pokud je zapnut SHA enkoder, ověřuje se jím
		if (passwordEncoder instanceof ShaPasswordEncoder) {
			return ((ShaPasswordEncoder) passwordEncoder).isPasswordValid(encodedPassword, rawPassword.toString(), null);
		}

		// Reached when SHA is not selected. A stored value that is not in BCrypt form is compared
		// as plain text even when BCrypt is the configured encoder.
		return noOpPasswordEncoder.matches(rawPassword, encodedPassword);

	}

	public PasswordEncoder getPasswordEncoder() {
		// Returns null when the SHA encoder is selected or when no encoder was selected.
		return passwordEncoder instanceof PasswordEncoder ? (PasswordEncoder) passwordEncoder : null;
	}
}
