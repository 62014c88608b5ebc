/*
 * Compares the running SDK_INT with JELLY_BEAN so callers can branch on platform level.
 */
package com.chat.citylove.util;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class Utils {

	/** 是否为 Android 4.1(JELLY_BEAN)及以上 */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
