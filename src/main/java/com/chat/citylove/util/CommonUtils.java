/*
 * Static checks to run before network or external-storage work. One asks the connectivity service
 * for the active network, and the other compares the external storage state with MEDIA_MOUNTED.
 */
package com.chat.citylove.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 网络和 SD 卡检查。
 */
public class CommonUtils {

	/** 网络是否可用 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context and the absence of an active network both report false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/** SD 卡是否可用 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
