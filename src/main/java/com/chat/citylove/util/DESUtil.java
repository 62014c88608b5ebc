/*
 * Symmetric cipher for chat text. encrypt turns UTF-8 text into Base64 DES ciphertext and decrypt
 * reverses it. Both derive the key from the same string, so sender and receiver must use the same
 * key string.
 */
package com.chat.citylove.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 聊天文字的 DES 加密/解密：DES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节(前 8 个)，
 * 密文为 Base64，明文为 UTF-8。
 */
public class DESUtil {

	public static String decrypt(String data, String key) throws Exception {
		byte[] buf = Base64.decode(data, Base64.DEFAULT);
		// DESKeySpec needs at least 8 key bytes and throws InvalidKeyException for a shorter key.
		DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, securekey);
		// A wrong key usually fails the padding check and throws instead of returning text.
		return new String(cipher.doFinal(buf), "UTF-8");
	}

	/** 聊天文字的 DES 加密，与 decrypt 相反：明文 UTF-8，返回 Base64 */
	public static String encrypt(String data, String key) throws Exception {
		DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, securekey);
		// Base64.DEFAULT wraps the output with line breaks, which Base64.decode in decrypt
		// accepts.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
	}
}
