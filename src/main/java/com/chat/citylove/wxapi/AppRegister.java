/*
 * On any broadcast it receives, this creates a WeChat API object for the context and registers the
 * app id literal with it.
 */
package com.chat.citylove.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
			IWXAPI api = WXAPIFactory.createWXAPI(context, null);
			api.registerApp("YOUR_WEIXIN_APP_ID");
	}
}
