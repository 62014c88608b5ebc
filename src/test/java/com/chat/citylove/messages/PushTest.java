/*
 * Drives the app's push receiver with broadcast intents and checks the results in the local
 * database, the notification and vibrator shadows and the test server. One test checks that a
 * client id delivered by push gets stored on the server against the account. Two tests check an
 * incoming message push: once with the main screen stopped, and once with it running and vibration
 * switched off in the settings row. The last test calls the database helpers directly to check
 * that media files go with their message rows and that peer and avatar rows stay up to date.
 */
package com.chat.citylove.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.chat.citylove.android.Constants;
import com.chat.citylove.bean.MsgListInfoEntity;

/** Jobs 79, 80 and 88 of jobs.md: the push client id, an incoming push, the database upkeep. */
public class PushTest extends MessagesTest {

	/** What the push SDK broadcasts to the app's receiver (declared in the manifest). */
	private static void push(Intent intent) {
		// The action is set on the intent the caller built, so each test only supplies the extras;
		// waitFor then runs with a condition that already holds.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.setAction("com.igexin.sdk.action.com.chat.citylove"));
		waitFor(() -> true);
	}

	@Test
	public void job79_pushClientIdIsSentToTheServer() throws Exception {
		JSONObject me = register("小明同学", 1);
		// The client id arrives before the main screen is opened, so the check below shows it
		// still reaches the server once the account is in use.
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-of-my-phone"));
		openMain(me);
		// The server lookup by cid only succeeds after the app has uploaded the id, so the test
		// polls it instead of asserting once.
		waitFor(() -> {
			try {
				return call("user", "findpass", "cid", "cid-of-my-phone").getBoolean("status");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals("小明同学", call("user", "findpass", "cid", "cid-of-my-phone").getJSONObject("data")
				.getString("username"));
	}

	@Test
	public void job80_pushInTheBackgroundFetchesTheMessageAndNotifies() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		openMain(me);
		settle();
		// Leaving, pausing and stopping the main screen puts the app in the background, which is
		// the case where a notification and a vibration are expected.
		mainScreen.userLeaving().pause().stop();
		// The message is first stored on the server; the push payload only carries the
		// notification text and the sender's profile in extra, so the app must fetch the body
		// itself.
		send(anna, me, 0, "你好呀");
		JSONObject extra = new JSONObject().put("uid", anna.getString("uid")).put("nickname", "安娜")
				.put("avatar", "").put("mvip", 0).put("city", "北京");
		String payload = new JSONObject().put("content", "安娜：你好呀").put("title", "新消息").put("extra", extra)
				.toString();
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes("UTF-8"))
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));
		// One row in the message table proves the fetch happened; its content is the server's
		// text, not the payload's content field.
		waitFor(() -> db().getMsg().size() == 1);
		assertEquals("你好呀", db().getMsg().get(0).getmsg_content());
		Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("新消息", shadowOf(shown).getContentTitle());
		assertEquals("安娜：你好呀", shadowOf(shown).getContentText());
		assertEquals(1000, shadowOf((Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The peer's name is cached from the nickname in the payload's extra object.
		assertEquals("安娜", db().getMsgInfolist(anna.getString("uid")).get(0).getName());
		// Polled until the server's readMsg returns an empty array, so the fetched message is no
		// longer handed out.
		waitFor(() -> {
			try {
				return call("message", "readMsg", "uid", me.getString("uid"), "hash", "h").getJSONArray("data")
						.length() == 0;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void job80_pushInTheForegroundVibratesOnlyWhenTheSettingsSaySo() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		// The main screen is not paused here, so this push arrives with the app in the foreground.
		openMain(me);
		settle();
		db().updateReg(db().getReg().get(0).getRid(), 99, 99, null, null, null, null, 99, 99, 99, 99, 0, 99, 99,
				99, null); // 设置: 振动关
		send(anna, me, 0, "你好呀");
		JSONObject extra = new JSONObject().put("uid", anna.getString("uid")).put("nickname", "安娜")
				.put("avatar", "").put("mvip", 0).put("city", "北京");
		push(new Intent().putExtra("action", 10001).putExtra("payload", new JSONObject().put("content", "你好呀")
				.put("title", "新消息").put("extra", extra).toString().getBytes("UTF-8")));
		// The message is still fetched and stored; only the notification and the vibration are
		// held back by the settings row.
		waitFor(() -> db().getMsg().size() == 1);
		assertTrue(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		assertEquals(0, shadowOf((Vibrator) RuntimeEnvironment.getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void job88_upkeepDeletesAllMediaAndKeepsPeerInfoCurrent() throws Exception {
		// The file names match the last path segment of the URLs stored in the two rows below,
		// p2.jpg and v2.amr.
		File image = new File(Constants.IMAGESFOLDER_PATH + "p2.jpg"), voice = new File(Constants.VOICEFOLDER_PATH
				+ "v2.amr");
		for (File f : new File[] { image, voice }) {
			f.getParentFile().mkdirs();
			assertTrue(f.createNewFile() || f.exists());
		}
		db().insertToMsg("m1", "20", "10", 2, 1, "1700000000", 0, "http://x/p2_.jpg", 0, "http://x/p2.jpg", 0, 1,
				0, 0, "", "", 0, 0, 1);
		db().insertToMsg("m2", "30", "10", 1, 1, "1700000060", 0, "", 0, "http://x/v2.amr", 0, 1, 0, 0, "", "", 3,
				0, 1);
		// Deleting the rows for user "10" must also remove the local image and voice files named
		// after their URLs.
		db().delMsgListUpload("10");
		assertFalse(image.exists() || voice.exists());

		// Updating a peer that has no row yet stores nothing, so the lookup returns null rather
		// than an empty list.
		db().UpMsglist("20", "安娜", "a.jpg", 1, 0, "北京");
		assertEquals(null, db().getMsgInfolist("20"));
		// isExistMsglist creates the row; the second UpMsglist then overwrites the name, avatar,
		// vip and city.
		db().isExistMsglist("20", "安娜", "a.jpg", 0, 0, "北京");
		db().UpMsglist("20", "安娜娜", "b.jpg", 1, 0, "上海");
		MsgListInfoEntity peer = db().getMsgInfolist("20").get(0);
		assertEquals("安娜娜 b.jpg 1 上海", peer.getName() + " " + peer.getAvatar() + " " + peer.getVip() + " "
				+ peer.getCity());

		db().insertToReg(1, 1, "10", "小明同学", "pw", "", 0, 1, 1, 1, 1, 0, 23, 0, "");
		// Of the two URLs passed, the first is the one read back as the user photo.
		db().updateUserAvatar(db().getReg().get(0).getRid(), "http://x/me.jpg", "http://x/me_.jpg");
		assertEquals("http://x/me.jpg", db().getReg().get(0).getRuserphoto());
	}
}
