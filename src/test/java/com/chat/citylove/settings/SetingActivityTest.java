/*
 * Checks three actions on the settings screen: logging out, updating the position and clearing the
 * message cache. A guest case shows that logged-out users get a prompt instead. The accounts come
 * from SettingsTest's logIn, and each result is checked where it lands. Logout is checked on the
 * login screen, the position update through the server's distance, and the cache clear through the
 * local message table and files. The app's user id must still be set after the cache clear.
 */
package com.chat.citylove.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.chat.citylove.R;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.activity.SetingActivity;
import com.chat.citylove.android.Constants;
import com.chat.citylove.service.MainApplication;

/** Jobs 10, 66 and 67: logging out, updating the position and clearing the message cache. */
public class SetingActivityTest extends SettingsTest {

	@Test
	public void job10_logoutOpensLoginWithoutLoggingInAgain() throws Exception {
		JSONObject account = logIn("退出的人");
		SetingActivity settings = settings();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_button).getVisibility());
		// Logging out starts the login screen, which the test then builds from that very intent.
		settings.findViewById(R.id.logout_button).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Gives the login screen half a second of real time in which it could log in again
		// automatically. It must start nothing, stay open and show the nickname filled in.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertEquals(account.getString("nickname"),
				((EditText) login.findViewById(R.id.UserName)).getText().toString());
	}

	@Test
	public void guestIsAskedToLogInFirst() {
		// No logIn here, so the screen hides logout and shows the not-logged-in entry.
		SetingActivity settings = settings();
		assertEquals(View.GONE, settings.findViewById(R.id.logout_button).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.my_unlogin).getVisibility());
		// The password-change entry gives the log-in prompt and opens no screen.
		settings.findViewById(R.id.ll_bind_editpass).performClick();
		assertEquals("您还没有登录，请登录后操作！", lastToast());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void job66_updatePositionSendsThisPhonesPlace() throws Exception {
		JSONObject me = logIn("定位的人");
		// The other member is registered at latitude 39.9 and longitude 116.4, the same point the
		// phone reports below.
		JSONObject other = call("user", "register", "nickname", "附近的人", "sex", "2", "birth", "25", "lat", "39.9",
				"lng", "116.4", "hash", "h").getJSONObject("data");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		// Before any update the server knows no position for this user, so the distance is an
		// empty string.
		assertEquals("", distance(other, me));

		settings().findViewById(R.id.ll_bind_dingwei).performClick();
		waitFor(() -> "定位更新成功".equals(lastToast()));
		// After the update both users sit at the same point, so the distance reads 0.0km.
		assertEquals("0.0km", distance(other, me));
	}

	/** How far away `of` is, as `viewer` sees it on the server. */
	private static String distance(JSONObject viewer, JSONObject of) throws Exception {
		// Asks the server for the profile of `of` on behalf of `viewer` and returns its distance
		// field.
		return call("user", "space", "uid", viewer.getString("uid"), "puid", of.getString("uid"), "hash", "h")
				.getJSONObject("data").getString("distance");
	}

	@Test
	public void job67_clearCacheAfterConfirmRemovesMessagesAndFiles() throws Exception {
		JSONObject me = logIn("清理的人");
		String uid = me.getString("uid");
		// Two local messages are stored: a text message and a message whose body is a voice file
		// URL.
		db().insertToMsg("m1", "99", uid, 0, 1, "1400000000", 0, "", 0, "你好", 0, 1, 0, 0, "", "", 0, 0, 1);
		db().insertToMsg("m2", "99", uid, 1, 1, "1400000001", 0, "", 0, "http://x/files/v.amr", 0, 1, 0, 0, "", "",
				3, 0, 1);
		// A voice file and an image file are created in the app's folders, so deleting them can be
		// checked.
		File voice = file(Constants.VOICEFOLDER_PATH + "v.amr");
		File image = file(Constants.IMAGESFOLDER_PATH + "p.jpg");
		SetingActivity settings = settings();

		settings.findViewById(R.id.ll_bind_qingchuhuancun).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancelling the confirmation leaves both messages and the voice file in place.
		confirm.findViewById(R.id.bnt_buxian).performClick(); // 取消
		assertEquals(2, db().getMsg().size());
		assertTrue(voice.exists());

		settings.findViewById(R.id.ll_bind_qingchuhuancun).performClick();
		// A second tap builds a new confirmation dialog instead of reusing the one that was
		// cancelled.
		assertNotEquals(confirm, ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_ok).performClick(); // 清理
		assertEquals("清理完成", lastToast());
		assertEquals(0, db().getMsg().size());
		assertFalse(voice.exists());
		assertFalse(image.exists());
		// The whole image folder is removed, not just the file inside it.
		assertFalse(new File(Constants.IMAGESFOLDER_PATH).exists());
		// Clearing the cache keeps the user logged in, so the app still returns the same user id.
		assertEquals(uid, ((MainApplication) RuntimeEnvironment.getApplication()).UserID());
	}

	/**
	 * Creates the parent folders, then writes three bytes, so the file exists before the cache is
	 * cleared.
	 */
	private static File file(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), new byte[] { 1, 2, 3 });
		return f;
	}
}
