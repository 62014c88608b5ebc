/*
 * Stand-in for the Easemob chat SDK's EMChatManager: there is no Easemob login here, so the access token is
 * empty.
 */
package com.easemob.chat;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public String getAccessToken() {
		return "";
	}
}
