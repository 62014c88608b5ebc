package com.chat.citylove.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.citylove.AppTest;
import com.chat.citylove.R;
import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.android.BackService;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.PushReceiver;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.DESUtil;
import com.chat.citylove.view.XListView;

/** Job 26 of jobs.md: the chat screen, opened from a conversation or a profile; sending and receiving. */
public class ChatTest extends AppTest {
	static final String KEY = "CHANGEME";
	String me, peer;

	static DbDataOperation db() {
		return new DbDataOperation(RuntimeEnvironment.getApplication());
	}

	/** 阿明 is logged in on this phone; 小美 is the one he chats with. */
	@Before
	public void accounts() throws Exception {
		JSONObject a = register("阿明", 1);
		me = a.getString("uid");
		peer = register("小美", 2).getString("uid");
		db().insertToReg(1, 1, me, "阿明", a.getString("password"), "", 0, 1, 1, 1, 1, 0, 23, 0, "");
		MainApplication.mHash = "h";
		BaseActivity.mApplication = (MainApplication) RuntimeEnvironment.getApplication(); // set by the screens before it
	}

	static ChatActivity openChat(String uid, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("toChatUserUid", uid).putExtra("toChatUsername", name).putExtra("toChatUseravatarUrl", "");
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	static ChatActivity open(Intent started) {
		assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ChatActivity.class, started).setup().get();
	}

	static ListView list(ChatActivity chat) {
		return chat.findViewById(R.id.list);
	}

	static MsgEntity item(ChatActivity chat, int position) {
		return (MsgEntity) list(chat).getAdapter().getItem(position);
	}

	/** The row as the chat's list draws it. */
	static View row(ChatActivity chat, int position) {
		return list(chat).getAdapter().getView(position, null, list(chat));
	}

	static String text(View row) {
		return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
	}

	static int count(ChatActivity chat) {
		return list(chat).getAdapter().getCount();
	}

	/** The local copy of what the chat with peer holds, oldest first. */
	static ArrayList<MsgEntity> stored(String me, String peer) {
		return db().getChatList(peer, me, 100);
	}

	/** What the server holds for uid (message.readMsg): the undelivered messages. */
	static JSONArray inbox(String uid) throws Exception {
		return call("message", "readMsg", "uid", uid, "hash", "h").getJSONArray("data");
	}

	/** peer sends a text to uid through the server (message.send). */
	static String sendAs(String from, String to, String text) throws Exception {
		JSONObject r = call("message", "send", "uid", from, "hash", "h", "puid", to, "isaudio", "0", "message",
				DESUtil.encrypt(text, KEY));
		assertTrue(r.toString(), r.getBoolean("status"));
		return r.getString("mid");
	}

	static void type(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).append(text);
	}

	static void waitSent(ChatActivity chat) {
		waitFor(() -> item(chat, count(chat) - 1).getis_sendok() == 1);
	}

	@Test
	public void job26_opensFromAConversationAndFromAProfile() throws Exception {
		db().insertToMsg("1", peer, me, 0, 0, "1700000000", 0, "", 0, "在吗", 0, 1, 0, 0L, "", "", 0, 0, 1);
		String avatar = call("user", "getMemberInfo", "uid", me, "puid", peer, "hash", "h").getJSONArray("data")
				.getJSONObject(0).getString("avatar");
		db().isExistMsglist(peer, "小美", avatar, 0, 1, "北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView conversations = main.findViewById(R.id.frag_msg).findViewById(R.id.xListView);
		waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() > 2);
		View conversation = conversations.getAdapter().getView(1, null, conversations);
		conversation.findViewById(R.id.message_rowlist_layout).performClick();
		ChatActivity chat = open(shadowOf(main).getNextStartedActivity());
		assertEquals("小美", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
		assertEquals("在吗", text(row(chat, count(chat) - 1)));
		assertEquals(View.GONE, chat.findViewById(R.id.wenti).getVisibility());

		Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("UserUid", peer);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
		waitFor(() -> "加入黑名单".equals(((TextView) info.findViewById(R.id.btn_heimingdang)).getText().toString()));
		info.findViewById(R.id.ll_chat).performClick();
		Intent started = shadowOf(info).getNextStartedActivity();
		assertEquals(peer, started.getStringExtra("toChatUserUid"));
		assertEquals("小美", started.getStringExtra("toChatUsername"));
		assertEquals("小美", ((TextView) open(started).findViewById(R.id.top_title)).getText().toString());
	}
}
