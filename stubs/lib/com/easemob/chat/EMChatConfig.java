/*
 * Stand-in for the Easemob chat SDK's EMChatConfig: holds the app key (none is configured, so it is empty).
 */
package com.easemob.chat;

public class EMChatConfig {
	private static final EMChatConfig instance = new EMChatConfig();

	public String APPKEY = "";

	private EMChatConfig() {
	}

	public static EMChatConfig getInstance() {
		return instance;
	}
}
