/*
 * Text helpers: an MD5 hex digest for the session hash, blank checks, and two length counts that
 * weigh non-ASCII characters more than ASCII ones.
 */
package com.chat.citylove.util;

import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具：会话 hash、空值判断和中英文混合的字数计算。
 */
public class StringUtils {

	/**
	 * 由服务器返回的 hash/mid 得到本次会话的 hash(MD5 十六进制小写)
	 */
	public static String HashCodeNum(String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// String.valueOf turns null into the text "null", so a null input is hashed instead of
			// throwing.
			byte[] bytes = md5.digest(String.valueOf(str).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff makes each byte unsigned, so negative bytes also format as two hex
				// digits; the 16 digest bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 为 null 或只有空白时为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 输入框是否未填写(去掉首尾空白后为空) */
	public static boolean isNull(EditText editText) {
		return isEmpty(editText.getText().toString());
	}

	/**
	 * 计算字数：汉字等算 1 个，英文字母、数字和符号算半个，四舍五入
	 */
	public static long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Only codes 1 to 126 count as half; NUL, DEL and everything above count as a full
			// unit. "ab中" gives 0.5 + 0.5 + 1 = 2.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds .5 up, so "abc" gives 1.5, which becomes 2.
		return Math.round(len);
	}

	/**
	 * 字符长度：汉字等算 2，英文字母、数字和符号算 1(昵称要求 4 到 14)
	 */
	public static int length(String value) {
		int valueLength = 0;
		for (int i = 0; i < value.length(); i++) {
			// Characters above 0xff count 2, so "ab中文" gives 1 + 1 + 2 + 2 = 6, within the 4 to 14
			// nickname range.
			if (value.charAt(i) > 0xff) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}
		return valueLength;
	}
}
