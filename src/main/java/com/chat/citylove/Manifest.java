/*
 * Holds the app's declared custom permission name as a string constant.
 */
package com.chat.citylove;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String citylove = "getui.permission.GetuiService.com.chat.citylove";
	}
}
