package server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's PHP backend: the chat text cipher shared with the app's
 * DESUtil. DES/ECB/PKCS5Padding with the first 8 bytes of the UTF-8 key "CHANGEME"; the cipher
 * bytes travel as standard Base64 (line breaks tolerated), the plain text is UTF-8.
 */
final class Des {

	static final String KEY = "CHANGEME";

	private Des() {
	}

	static String encrypt(String text) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String decrypt(String data) throws Exception {
		byte[] in = Base64.getMimeDecoder().decode(data);
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
	}

	/** The plain text of a message the client sent, or the text as it came if it is not DES. */
	static String decryptOrRaw(String data) {
		try {
			return decrypt(data);
		} catch (Exception e) {
			return data;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 8);
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "DES"));
		return c;
	}
}
