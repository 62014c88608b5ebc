/*
 * Stand-in for the Getui push SDK: no push service is contacted. The client id is made once per install (a
 * random UUID in hex, kept in the SharedPreferences "getui") and stays the same afterwards; feedback on a
 * push message is accepted and not sent anywhere.
 */
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {
	private static final PushManager instance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		getClientid(context);
	}

	public synchronized String getClientid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		String cid = prefs.getString("clientid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", cid).commit();
		}
		return cid;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
