/*
 * Reports true only when the connectivity service has an active network that is connected, a
 * stricter test than the availability check in CommonUtils.
 */
package com.chat.citylove.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检查。
 */
public class Tools {

	/** 是否有可用的网络连接 */
	public static boolean checkNetworkInfo(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
