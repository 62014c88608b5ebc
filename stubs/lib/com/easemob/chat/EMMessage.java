/*
 * Stand-in for the Easemob chat SDK's EMMessage: only its ChatType enum is used by the app.
 */
package com.easemob.chat;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}
}
