/*
 * Tests the msg tab's conversation list: unread counts and the last message, fetching on
 * pull-down, deleting a conversation together with its files, the tab badge, rose messages, and
 * messages fetched at start. Each test registers two users and seeds messages either straight into
 * the local database or through send on the server. It then starts the app with openMain. Rows are
 * read after a forced layout, and results are checked in the local database and on the server.
 * pullDown fakes the drag gesture, and shows tests for a single conversation row.
 */
package com.chat.citylove.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chat.citylove.R;
import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.android.Constants;
import com.chat.citylove.view.Roesview;

/** Jobs 23-25, 33, 34 and 81 of jobs.md: the conversation list, fetching messages, the badge, the rose rain. */
public class MsgListTest extends MessagesTest {

	private static void pullDown(ListView list) {
		// All three events share one down time, so the list treats them as one gesture that drags
		// 400 pixels down.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
		later(500);
	}

	private static boolean shows(ListView list, String lastMessage) {
		// True only when there is exactly one conversation and its last message matches.
		return rows(list).size() == 1 && text(rows(list).get(0), R.id.tv_last_message).equals(lastMessage);
	}

	@Test
	public void job23_conversationsShowUnreadCountsAndLastMessage() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		String uid = me.getString("uid"), peer = anna.getString("uid");
		// Two messages from the same peer, the second 60 seconds later, should form one row with a
		// count of 2 and the later text.
		db().insertToMsg("m1", peer, uid, 0, 0, "1700000000", 0, "", 0, "你好", 0, 1, 0, 0, "", "", 0, 0, 1);
		db().insertToMsg("m2", peer, uid, 0, 0, "1700000060", 0, "", 0, "在吗？", 0, 1, 0, 0, "", "", 0, 0, 1);
		MainActivity main = openMain(me);
		ListView list = msgTabList(main);
		waitFor(() -> rows(list).size() == 1 && text(rows(list).get(0), R.id.user_item_tv_nickname).equals("安娜"));
		View row = rows(list).get(0);
		assertEquals("2", text(row, R.id.tv_new_msgcount));
		assertEquals("在吗？", text(row, R.id.tv_last_message));
		// The server must also return the peer's nickname for the getMemberInfo call.
		assertEquals("安娜", call("user", "getMemberInfo", "uid", uid, "puid", peer).getJSONArray("data")
				.getJSONObject(0).getString("nickname"));
	}

	@Test
	public void job24_pullDownFetchesANewMessageOnce() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		MainActivity main = openMain(me);
		// Lets the fetch at startup finish, so the message sent next can arrive only through the
		// pull.
		settle();
		tab(main, 2).performClick();
		send(anna, me, 0, "晚上一起吃饭吧");
		ListView list = msgTabList(main);
		pullDown(list);
		waitFor(() -> shows(list, "晚上一起吃饭吧"));
		// An empty readMsg shows that the fetched message was acknowledged on the server.
		assertEquals(0, call("message", "readMsg", "uid", me.getString("uid"), "hash", "h").getJSONArray("data")
				.length());
		// A second pull must not store or count the same message again.
		pullDown(list);
		settle();
		assertEquals(1, db().getMsg().size());
		assertEquals("1", text(rows(list).get(0), R.id.tv_new_msgcount));
	}

	@Test
	public void job25_deletingAConversationDeletesItsFiles() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		String uid = me.getString("uid"), peer = anna.getString("uid");
		File image = new File(Constants.IMAGESFOLDER_PATH + "p1.jpg"), thumb = new File(Constants.IMAGESFOLDER_PATH
				+ "p1_.jpg"), voice = new File(Constants.VOICEFOLDER_PATH + "v1.amr");
		for (File f : new File[] { image, thumb, voice }) {
			f.getParentFile().mkdirs();
			// createNewFile returns false for a file that already exists, so either outcome is
			// accepted.
			assertTrue(f.createNewFile() || f.exists());
		}
		String base = server.url() + "upload/";
		// The image message links a thumbnail and a full picture, and the later voice message
		// makes the last message "[语音]".
		db().insertToMsg("m1", peer, uid, 2, 1, "1700000000", 0, base + "p1_.jpg", 0, base + "p1.jpg", 0, 1, 0, 0,
				"", "", 0, 0, 1);
		db().insertToMsg("m2", peer, uid, 1, 1, "1700000060", 0, "", 0, base + "v1.amr", 0, 1, 0, 0, "", "", 3, 0,
				1);
		MainActivity main = openMain(me);
		tab(main, 2).performClick();
		ListView list = msgTabList(main);
		settle();
		waitFor(() -> shows(list, "[语音]"));
		// A long click asks for confirmation, and bnt_ok confirms the delete.
		rows(list).get(0).findViewById(R.id.message_rowlist_layout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_ok).performClick();
		assertEquals(0, rows(list).size());
		assertTrue(db().getMsgList(uid).isEmpty());
		// The image, its thumbnail and the voice file must all be deleted with the conversation.
		assertFalse(image.exists() || thumb.exists() || voice.exists());
	}

	@Test
	public void job33_badgeCountsNewMessagesAndClearsWhenRead() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		// Both messages wait on the server before the app starts, so the badge comes from the
		// fetch at startup.
		send(anna, me, 0, "你好");
		send(anna, me, 0, "在吗？");
		MainActivity main = openMain(me);
		waitFor(() -> badge(main).equals("2"));

		tab(main, 2).performClick();
		ListView list = msgTabList(main);
		rows(list).get(0).findViewById(R.id.message_rowlist_layout).performClick();
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Opening and closing the chat marks the conversation as read.
		Robolectric.buildActivity(ChatActivity.class, chat).setup().pause().stop().destroy();
		// Switching away and back to the msg tab refreshes the badge.
		tab(main, 0).performClick();
		tab(main, 2).performClick();
		waitFor(() -> badge(main).isEmpty());
		assertEquals(0, db().getMsgList(me.getString("uid")).get(0).getMsgNum());
	}

	@Test
	public void job34_aRoseMessageStartsTheRoseRain() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		call("misc", "mobileCredit", "uid", anna.getString("uid"), "hash", "h", "mobile", "13800000000");
		// Only the first four digits of the SMS are used as the code.
		String code = server.lastSms("13800000000").replaceAll("\\D", "").substring(0, 4);
		call("misc", "starCredit", "uid", anna.getString("uid"), "hash", "h", "code", code);
		// isaudio 4 marks the message as a rose.
		send(anna, me, 4, "送你一朵玫瑰");
		MainActivity main = openMain(me);
		ViewGroup layout = main.findViewById(R.id.main_layout);
		// The rose rain is added as the last child of the main layout.
		waitFor(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof Roesview);
		assertEquals("1", call("user", "space", "uid", anna.getString("uid"), "puid", me.getString("uid"))
				.getJSONObject("data").getString("rose"));
	}

	@Test
	public void job81_messagesFetchedAtStartAreStoredAcknowledgedAndListed() throws Exception {
		JSONObject me = register("小明同学", 1), anna = register("安娜", 2);
		send(anna, me, 0, "你好");
		String mid = send(anna, me, 0, "周末有空吗？");
		MainActivity main = openMain(me);
		ListView list = msgTabList(main);
		waitFor(() -> shows(list, "周末有空吗？"));
		// The later message is stored second; its to_id field holds the sender's uid.
		assertEquals(mid, db().getMsg().get(1).getmsg_id());
		assertEquals(anna.getString("uid"), db().getMsg().get(1).getto_id());
		assertEquals(0, call("message", "readMsg", "uid", me.getString("uid"), "hash", "h").getJSONArray("data")
				.length());
	}
}
