/*
 * Stand-in for the WeChat Open SDK: WeChat is not contacted. The API it creates records the app id it was
 * asked to register (WXAPIFactory.registeredAppId) and reports success.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	/** The app id last passed to registerApp, or null when none was registered. */
	public static volatile String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String registerAppId) {
				registeredAppId = registerAppId;
				return true;
			}
		};
	}
}
