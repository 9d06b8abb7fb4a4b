// Stand-in for the maker's elverix.payments.GenericTokenGenerator library class (not available);
// only the members that this project calls, written from those callers.
package elverix.payments;

import java.security.SecureRandom;

public class GenericTokenGenerator {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private final SecureRandom random = new SecureRandom();

	public String getRandomString(int length) {
		StringBuilder s = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			s.append(CHARS.charAt(random.nextInt(CHARS.length())));
		return s.toString();
	}
}
