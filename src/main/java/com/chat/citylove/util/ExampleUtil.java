/*
 * Two small helpers: a blank-string test that trims before checking the length, and a lookup of
 * the app's own versionName through the package manager.
 */
package com.chat.citylove.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 推送等处用到的小工具。
 */
public class ExampleUtil {

	/** 为 null 或只有空白时为空 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 应用的版本名(versionName)，取不到时为空串 */
	public static String GetVersion(Context context) {
		try {
			PackageInfo manager = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return manager.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
