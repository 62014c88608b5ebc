/*
 * Drives the four pages opened from rows of the settings screen. Each test logs an account in,
 * clicks a row, and then works the page's widgets as a user would. Results are checked in three
 * places: the toasts shown, the server's replies and recorded requests, and the account saved in
 * the phone's local database. The reminder tests also send a push broadcast and read the vibrator
 * and notification manager through Robolectric's shadows. They set MainActivity.isForeground and
 * must put it back, since the flag is static and would otherwise carry over into other tests.
 */
package com.chat.citylove.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.SetingEditpassActivity;
import com.chat.citylove.activity.SetingFankActivity;
import com.chat.citylove.activity.SetingTiXingActivity;
import com.chat.citylove.activity.SetingYinshiActivity;
import com.chat.citylove.bean.Reg;

/** Jobs 62-65: the pages behind the settings rows (password, privacy, reminders, feedback). */
public class SetingScreensTest extends SettingsTest {

	/**
	 * Throws ClassCastException if the id names a view that is not an EditText, and
	 * NullPointerException if the page has no view with that id.
	 */
	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void job62_changePasswordKeepsTheNewOneInTheSavedAccount() throws Exception {
		JSONObject me = logIn("改密码的人");
		SetingEditpassActivity page = open(settings(), R.id.ll_bind_editpass, SetingEditpassActivity.class);
		type(page, R.id.et_oldpass, me.getString("password"));
		type(page, R.id.et_newpass, "newpass88");
		page.findViewById(R.id.me_xy_save_button).performClick();
		waitFor(() -> "修改成功".equals(lastToast()));
		assertTrue(page.isFinishing());
		// The server's recorded query strings must not hold a pass parameter, so both passwords
		// have to be sent outside the URL.
		assertFalse("no password in a URL", server.queries().toString().contains("&pass"));
		assertTrue(call("user", "login", "nickname", me.getString("nickname"), "password", "newpass88")
				.getBoolean("status"));
		// The change must reach both local copies of the password: the saved account and the
		// user-info row that logIn stored.
		assertEquals("newpass88", db().getReg().get(0).getRpassword());
		assertEquals("newpass88", db().getUserInfo().get(0).getpass());
	}

	@Test
	public void job62_wrongOldPasswordOrShortNewOneIsRefused() throws Exception {
		JSONObject me = logIn("忘密码的人");
		SetingEditpassActivity page = open(settings(), R.id.ll_bind_editpass, SetingEditpassActivity.class);
		type(page, R.id.et_oldpass, me.getString("password"));
		// Five characters is refused before any reply could arrive, since the toast is checked at
		// once with no wait.
		type(page, R.id.et_newpass, "12345");
		page.findViewById(R.id.me_xy_save_button).performClick();
		assertEquals("新密码长度不正确", lastToast());

		// A valid length with a wrong old password gets past the local check, so this refusal
		// waits for the server's answer, and the page must stay open.
		type(page, R.id.et_oldpass, "wrongpass");
		type(page, R.id.et_newpass, "newpass88");
		page.findViewById(R.id.me_xy_save_button).performClick();
		waitFor(() -> "原密码错误".equals(lastToast()));
		assertFalse(page.isFinishing());
		// Nothing changed: the original password still logs in on the server and is still the one
		// saved locally.
		assertTrue(call("user", "login", "nickname", me.getString("nickname"), "password", me.getString("password"))
				.getBoolean("status"));
		assertEquals(me.getString("password"), db().getReg().get(0).getRpassword());
	}

	@Test
	public void job63_privacySwitchesLoadAndSave() throws Exception {
		JSONObject me = logIn("隐私的人");
		// Stores contact 0 and location 1 on the server before the page opens, so the page's first
		// state comes from what it loads.
		call("misc", "setPrivacy", "uid", me.getString("uid"), "hash", "h", "contact", "0", "location", "1");
		SetingYinshiActivity page = open(settings(), R.id.ll_bind_yinshi, SetingYinshiActivity.class);
		CheckBox contact = page.findViewById(R.id.btn_concat);
		CheckBox location = page.findViewById(R.id.btn_location);
		// A checked box stands for a stored 0: contact 0 shows checked, and location 1 shows
		// unchecked.
		waitFor(() -> contact.isChecked());
		assertFalse(location.isChecked());

		// Unchecking contact saves it as 1 while location stays 1, as getPrivacy reads back below.
		contact.performClick();
		waitFor(() -> "设置成功".equals(lastToast()));
		JSONObject stored = call("misc", "getPrivacy", "uid", me.getString("uid"), "hash", "h").getJSONObject("data");
		assertEquals(1, stored.getInt("contact"));
		assertEquals(1, stored.getInt("location"));
	}

	@Test
	public void job64_remindSwitchesAreKeptLocallyAndTheReceiverHonoursVibrate() throws Exception {
		logIn("提醒的人");
		SetingTiXingActivity page = open(settings(), R.id.ll_bind_tixing, SetingTiXingActivity.class);
		CheckBox notification = page.findViewById(R.id.btn_notification);
		CheckBox vibrate = page.findViewById(R.id.btn_Vibrate);
		// All three switches start checked, matching what logIn saved.
		assertTrue(notification.isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.btn_Sound)).isChecked());
		assertTrue(vibrate.isChecked());

		// Turning vibrate off turns notification off with it while sound stays on, and the saved
		// values are read right after the click, with no wait.
		vibrate.performClick();
		assertFalse(notification.isChecked());
		Reg saved = db().getReg().get(0);
		assertEquals(0, saved.getRisVibrate());
		assertEquals(0, saved.getRisnotification());
		assertEquals(1, saved.getRisSound());

		// The vibrate handling is tested with the app in the foreground; the finally block resets
		// the static flag even when an assertion fails.
		MainActivity.isForeground = true;
		try {
			push();
			// With vibrate off, the shadow vibrator records 0 ms; after switching it back on, the
			// same push vibrates for 1000 ms even though notification is still off.
			assertEquals(0, shadowOf(vibrator()).getMilliseconds());
			vibrate.performClick();
			assertEquals(1, db().getReg().get(0).getRisVibrate());
			push();
			assertEquals(1000, shadowOf(vibrator()).getMilliseconds());
		} finally {
			MainActivity.isForeground = false;
		}
	}

	@Test
	public void job64_notificationOffPostsNothingInTheBackground() throws Exception {
		logIn("通知的人");
		SetingTiXingActivity page = open(settings(), R.id.ll_bind_tixing, SetingTiXingActivity.class);
		// With notification on and the app in the background, one push posts one notification;
		// cancelAll empties the record so the next count starts from zero.
		push();
		assertEquals(1, shadowOf(notifications()).size());
		notifications().cancelAll();

		// Unchecking notification saves 0 for it, and after that a push posts nothing.
		page.findViewById(R.id.btn_notification).performClick();
		assertEquals(0, db().getReg().get(0).getRisnotification());
		push();
		assertEquals(0, shadowOf(notifications()).size());
	}

	/** A chat message pushed to this phone, as the push SDK hands it to the app's receiver. */
	private static void push() {
		Intent intent = new Intent("com.igexin.sdk.action.com.chat.citylove");
		intent.putExtra("action", 10001);
		// The payload is the bytes of a JSON text holding title, content and the sender's profile
		// under extra; getBytes uses the platform's default charset.
		intent.putExtra("payload", ("{\"title\":\"新消息\",\"content\":\"你好\",\"extra\":{\"uid\":\"99\","
				+ "\"nickname\":\"小美\",\"avatar\":\"\",\"mvip\":0,\"city\":\"北京\"}}").getBytes());
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The condition is already true, so only what waitFor does before checking it takes
		// effect; callers read the vibrator and notifications right after this returns.
		waitFor(() -> true);
	}

	private static Vibrator vibrator() {
		return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void job65_feedbackIsSentAndEmptyIsRefused() throws Exception {
		JSONObject me = logIn("反馈的人");
		SetingFankActivity page = open(settings(), R.id.ll_bind_wenti, SetingFankActivity.class);
		// An empty feedback field is refused on the spot, and the server records no feedback.
		page.findViewById(R.id.me_xy_save_button).performClick();
		assertEquals("请填写反馈内容", lastToast());
		assertNull(server.lastFeedback());

		type(page, R.id.edit_text_xy, "聊天时图片发不出去");
		page.findViewById(R.id.me_xy_save_button).performClick();
		waitFor(() -> "保存成功".equals(lastToast()));
		assertTrue(page.isFinishing());
		// The server keeps the sender's uid, the text, and a third field that must read 1.0.
		String[] stored = server.lastFeedback();
		assertEquals(me.getString("uid"), stored[0]);
		assertEquals("聊天时图片发不出去", stored[1]);
		assertEquals("1.0", stored[2]);
	}
}
