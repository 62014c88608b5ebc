/*
 * Robolectric tests that drive ChatActivity through its widgets against a test server, then check
 * three views of each message: the chat's list adapter, the local database through stored(), and
 * the server's undelivered queue through inbox(). The @Before step registers two accounts and logs
 * in the first, so me is the sender and peer the receiver unless a test sends as peer through
 * sendAs or upload. Static helpers open the chat directly or from an intent another screen
 * started, read rows as the adapter draws them, and simulate typing, touches, gallery results and
 * push broadcasts, while waitFor polls until background work lands.
 */
package com.chat.citylove.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.citylove.AppTest;
import com.chat.citylove.DeviceMedia;
import com.chat.citylove.R;
import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.ShowBigImage;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.activity.WenTiActivity;
import com.chat.citylove.android.BackService;
import com.chat.citylove.android.Constants;
import com.chat.citylove.android.PushReceiver;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.fragmentinterface.VoicePlayClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.DESUtil;
import com.chat.citylove.view.XListView;

/** Job 26 of jobs.md: the chat screen, opened from a conversation or a profile; sending and receiving. */
public class ChatTest extends AppTest {
	/**
	 * DES key given to DESUtil for message bodies; the decrypt checks on what the app sent pass
	 * only if the app encrypts with this same key.
	 */
	static final String KEY = "CHANGEME";
	String me, peer;


	/** 阿明 is logged in on this phone; 小美 is the one he chats with. */
	@Before
	public void accounts() throws Exception {
		JSONObject a = register("阿明", 1);
		me = a.getString("uid");
		peer = register("小美", 2).getString("uid");
		logIn(a, 0);
		// Pictures and voice need mounted external storage; aPictureNeedsTheSdCard switches it to
		// removed for its own check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
	}

	/**
	 * Builds the chat with the three extras ChatActivity is opened with; setup() runs it through
	 * create, start and resume so its views and list are ready.
	 */
	static ChatActivity openChat(String uid, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("toChatUserUid", uid).putExtra("toChatUsername", name).putExtra("toChatUseravatarUrl", "");
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/**
	 * Fails early if another screen started something other than the chat, then builds the chat
	 * from that exact intent so its extras are the ones under test.
	 */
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
		// Passing null as convertView makes the adapter inflate a new row on each call, so the
		// result shows the item's state at that moment.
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
		// Reads at most 100 messages, enough for every test here, with the peer's uid given before
		// the local user's.
		return db().getChatList(peer, me, 100);
	}

	/** What the server holds for uid (message.readMsg): the undelivered messages. */
	static JSONArray inbox(String uid) throws Exception {
		return call("message", "readMsg", "uid", uid, "hash", "h").getJSONArray("data");
	}

	/** peer sends a text to uid through the server (message.send). */
	static String sendAs(String from, String to, String text) throws Exception {
		// isaudio 0 marks a text; the body is DES-encrypted with KEY, and the server's mid is
		// returned so a test can match it against the stored msg_id.
		JSONObject r = call("message", "send", "uid", from, "hash", "h", "puid", to, "isaudio", "0", "message",
				DESUtil.encrypt(text, KEY));
		assertTrue(r.toString(), r.getBoolean("status"));
		return r.getString("mid");
	}

	static void type(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).append(text);
	}

	static void waitSent(ChatActivity chat) {
		// Polls the newest row until the app marks it sent (is_sendok 1); it stays 0 when the
		// server refuses, as the blacklist test shows, and the list must hold at least one item.
		waitFor(() -> item(chat, count(chat) - 1).getis_sendok() == 1);
	}

	@Test
	public void job26_opensFromAConversationAndFromAProfile() throws Exception {
		// Seeds a local message 在吗 from peer so there is a conversation to open and a last line to
		// check.
		db().insertToMsg("1", peer, me, 0, 0, "1700000000", 0, "", 0, "在吗", 0, 1, 0, 0L, "", "", 0, 0, 1);
		// Takes the avatar the server holds so the conversation row saved next matches peer's
		// profile.
		String avatar = call("user", "getMemberInfo", "uid", me, "puid", peer, "hash", "h").getJSONArray("data")
				.getJSONObject(0).getString("avatar");
		db().isExistMsglist(peer, "小美", avatar, 0, 1, "北京");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView conversations = main.findViewById(R.id.frag_msg).findViewById(R.id.xListView);
		// Rows load in the background; the wait makes sure the adapter exists and has filled
		// before row 1 is drawn and clicked.
		waitFor(() -> conversations.getAdapter() != null && conversations.getAdapter().getCount() > 2);
		View conversation = conversations.getAdapter().getView(1, null, conversations);
		conversation.findViewById(R.id.message_rowlist_layout).performClick();
		ChatActivity chat = open(shadowOf(main).getNextStartedActivity());
		assertEquals("小美", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
		assertEquals("在吗", text(row(chat, count(chat) - 1)));
		// The question button stays hidden for an ordinary peer; job50 shows it for customer
		// service 1606.
		assertEquals(View.GONE, chat.findViewById(R.id.wenti).getVisibility());
		assertEquals(1, stored(me, peer).get(0).getis_readed()); // the conversation's unread count is cleared

		// Second route: the profile's chat button must start the chat with peer's uid and nickname
		// as extras.
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("UserUid", peer);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
		waitFor(() -> "小美".equals(((TextView) info.findViewById(R.id.tv_item_nick)).getText().toString()));
		info.findViewById(R.id.ll_chat).performClick();
		Intent started = shadowOf(info).getNextStartedActivity();
		assertEquals(peer, started.getStringExtra("toChatUserUid"));
		assertEquals("小美", started.getStringExtra("toChatUsername"));
		assertEquals("小美", ((TextView) open(started).findViewById(R.id.top_title)).getText().toString());
	}

	@Test
	public void job26_sendsTextWithEmoji() throws Exception {
		ChatActivity chat = openChat(peer, "小美");
		// Opening the face panel and idling 100 ms lets its pager and grid be laid out before the
		// first face is clicked.
		chat.findViewById(R.id.iv_emoticons_normal).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GridView faces = chat.findViewById(R.id.vPager).findViewById(R.id.gridview);
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		type(chat, "你好");
		chat.findViewById(R.id.btn_send).performClick();
		waitSent(chat);
		// Face 0 goes into the input as the code f000, then 你好 is appended, so the row's text
		// reads f000你好.
		assertEquals("f000你好", text(row(chat, 0)));
		assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		MsgEntity sent = stored(me, peer).get(0);
		assertEquals("f000你好", sent.getmsg_content());
		// Istomsg is 1 for a message this phone sent and 0 for one received, as the receiving test
		// checks.
		assertEquals(1, sent.getIstomsg());
		JSONObject got = inbox(peer).getJSONObject(0);
		assertEquals(me, got.getString("uid"));
		// The local msg_id equals the server's mid, which ties the two copies together.
		assertEquals(sent.getmsg_id(), got.getString("mid"));
		assertEquals("f000你好", DESUtil.decrypt(got.getString("message"), KEY));
	}

	@Test
	public void job26_emptyTextIsNotSent() throws Exception {
		ChatActivity chat = openChat(peer, "小美");
		// Spaces only: after clicking send nothing may appear in the list, the store or peer's
		// inbox.
		type(chat, "   ");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> true);
		assertEquals(0, count(chat));
		assertEquals(0, stored(me, peer).size());
		assertEquals(0, inbox(peer).length());
	}

	/** Sends a picture picked from the gallery, as the chat's 图片 button does. */
	static void sendPicture(ChatActivity chat) throws Exception {
		sendPicture(chat, 640, 480);
	}

	/**
	 * Installs a gallery picture of the given size, opens the more panel, clicks 图片, checks the
	 * picker intent and answers it with the picture's uri, then waits until the app reports it
	 * sent.
	 */
	static void sendPicture(ChatActivity chat, int width, int height) throws Exception {
		Uri picked = DeviceMedia.install()
				.addPicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"), width, height);
		chat.findViewById(R.id.btn_more).performClick();
		chat.findViewById(R.id.btn_picture).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(picked));
		waitSent(chat);
	}

	@Test
	public void job26_sendsAPictureFromTheGallery() throws Exception {
		ChatActivity chat = openChat(peer, "小美");
		sendPicture(chat);

		MsgEntity sent = stored(me, peer).get(0);
		// Type 2 is a picture locally, and the server records it as isaudio 2, the same code
		// upload() uses.
		assertEquals(2, sent.getmsg_type());
		JSONObject got = inbox(peer).getJSONObject(0);
		assertEquals(2, got.getInt("isaudio"));
		assertEquals(sent.getmsg_content(), got.getString("filepath"));
		// The copy saved on the phone must be byte for byte what the server serves at filepath, so
		// nothing changed between saving and uploading.
		byte[] local = Files.readAllBytes(new File(Constants.IMAGESFOLDER_PATH + sent.getLocalImage()).toPath());
		assertArrayEquals(local, fetch(got.getString("filepath")));
	}

	/** A big square picture is scaled down by its width, as a wide one is, before it is sent. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void job26_aBigSquarePictureIsSentScaledDown() throws Exception {
		// NATIVE graphics decode real pixels; a 1000 by 1000 picture must arrive 500 wide, half
		// its width.
		sendPicture(openChat(peer, "小美"), 1000, 1000);
		byte[] sent = fetch(inbox(peer).getJSONObject(0).getString("filepath"));
		assertEquals(500, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
	}

	@Test
	public void job25_deletingTheConversationDeletesMySentPicture() throws Exception {
		sendPicture(openChat(peer, "小美"));
		// The picture's local file is named by getLocalImage under the images folder.
		File local = new File(Constants.IMAGESFOLDER_PATH + stored(me, peer).get(0).getLocalImage());
		assertTrue(local.exists());
		db().delOneMsgListUpload(me, peer); // what deleting the conversation in the list does with its files
		assertFalse(local.exists());
	}

	@Test
	public void job26_sendsAVoiceMessage() throws Exception {
		ChatActivity chat = openChat(peer, "小美");
		// Switching to voice mode reveals the press-to-speak button, checked next.
		chat.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = chat.findViewById(R.id.btn_press_to_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// Robolectric's MediaRecorder records nothing: put the recording where the recorder was told to write it
		Field name = ChatActivity.class.getDeclaredField("voiceName");
		name.setAccessible(true);
		byte[] voice = "#!AMR\n0123456789".getBytes("UTF-8");
		Files.write(new File(Constants.VOICEFOLDER_PATH + name.get(chat)).toPath(), voice);
		// Holding just over a second keeps the recording above the minimum that
		// aVoiceTooShortOrSlidAwayIsNotSent hits, and its length is stored as 1 second.
		Thread.sleep(1100);
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		// Idling 300 ms runs the main-looper work queued by ACTION_UP before waiting for the send.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitSent(chat);

		MsgEntity sent = stored(me, peer).get(0);
		assertEquals(1, sent.getmsg_type());
		assertEquals(1, sent.getsound_length());
		assertEquals("1\"", ((TextView) row(chat, 0).findViewById(R.id.tv_length)).getText().toString());
		JSONObject got = inbox(peer).getJSONObject(0);
		assertEquals(1, got.getInt("isaudio"));
		// The server keeps the length as time 1, matching sound_length and the 1" label.
		assertEquals("1", got.getString("time"));
		assertEquals(sent.getmsg_content(), got.getString("filepath"));
		assertArrayEquals(voice, fetch(got.getString("filepath")));
	}

	@Test
	public void job26_receivesThePeersMessagesWhileOpen() throws Exception {
		// MainActivity and BackService are started so incoming messages are handled as in the
		// running app.
		Robolectric.buildActivity(MainActivity.class).setup();
		Robolectric.buildService(BackService.class).create(); // started by MainApplication
		ChatActivity chat = openChat(peer, "小美");
		// The message is first put on the server; the push broadcast then tells the app that peer
		// wrote.
		String mid = sendAs(peer, me, "晚上好f001");
		push(peer, "晚上好");
		waitFor(() -> count(chat) == 1);
		assertEquals("晚上好f001", text(row(chat, 0)));
		// Istomsg 0 marks a received message; is_readed is 1 because the chat was open when it
		// arrived.
		assertEquals(0, item(chat, 0).getIstomsg());
		assertEquals(mid, stored(me, peer).get(0).getmsg_id());
		assertEquals(1, stored(me, peer).get(0).getis_readed());
		// The app must then confirm delivery so the server drops the message from my queue.
		waitFor(() -> {
			try {
				return inbox(me).length() == 0; // acknowledged (message.setDowned)
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** The push service's broadcast telling that uid wrote (PushReceiver, action 10001). */
	static void push(String uid, String content) throws Exception {
		JSONObject extra = new JSONObject().put("uid", uid).put("nickname", "小美").put("avatar", "").put("mvip", 0)
				.put("city", "北京");
		JSONObject payload = new JSONObject().put("content", content).put("title", "小美").put("extra", extra);
		Bundle bundle = new Bundle();
		// Action 10001 and a UTF-8 JSON payload with content, title and extra are what this
		// broadcast carries; onReceive is called directly instead of through the system.
		bundle.putInt("action", 10001);
		bundle.putByteArray("payload", payload.toString().getBytes("UTF-8"));
		new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtras(bundle));
	}

	static MotionEvent touch(int action) {
		return touch(action, 10);
	}

	static MotionEvent touch(int action, float y) {
		// Down time and event time are both now; x is fixed at 10, and a negative y places the
		// touch above the button.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
	}

	static byte[] fetch(String url) throws Exception {
		// Reads the whole response body; try-with-resources closes the stream even if reading
		// fails.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** from sends a voice (1) or picture (2) to to through the server: message.send with a multipart part "file". */
	static JSONObject upload(String from, String to, int isaudio, String filename, byte[] data) throws Exception {
		// Every upload claims a length of time 3, whatever the file holds.
		return upload("message", "send", new String[] { "uid", from, "hash", "h", "puid", to, "isaudio",
				String.valueOf(isaudio), "time", "3" }, "file", filename, data);
	}

	/** The app starts (MainActivity loads the new messages) and the chat with peer is opened. */
	ChatActivity receiveAndOpen(int messages) {
		// Starting MainActivity makes the app pull new messages; waiting until exactly that many
		// are stored keeps the chat from opening before they arrive.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> stored(me, peer).size() == messages);
		return openChat(peer, "小美");
	}

	@Test
	public void job27_playsAVoiceMessage() throws Exception {
		byte[] voice = "#!AMR\nvoice".getBytes("UTF-8");
		String filepath = upload(peer, me, 1, "hello.amr", voice).getString("filepath");
		String local = Constants.VOICEFOLDER_PATH + filepath.substring(filepath.lastIndexOf("/"));
		// ShadowMediaPlayer needs media info for a path before it will play it: 3000 ms at the
		// local path the voice is expected to be saved to.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ChatActivity chat = receiveAndOpen(1);
		View row = row(chat, 0);
		assertEquals("3\"", ((TextView) row.findViewById(R.id.tv_length)).getText().toString());
		// The unread dot shows before playing and turns invisible once the voice plays, with
		// is_Listened stored as 1.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());
		row.findViewById(R.id.iv_voice).performClick();
		waitFor(() -> VoicePlayClickListener.isPlaying);
		assertArrayEquals(voice, Files.readAllBytes(new File(local).toPath()));
		// playMsgId names the message being played and returns to null when a second click stops
		// it.
		assertEquals(item(chat, 0).getmsg_id(), chat.playMsgId);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());
		assertEquals(1, stored(me, peer).get(0).getis_Listened());
		row.findViewById(R.id.iv_voice).performClick(); // a second click stops it
		assertEquals(false, VoicePlayClickListener.isPlaying);
		assertEquals(null, chat.playMsgId);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as on a phone
	public void job28_opensAPictureFullSize() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A real 640 by 480 JPEG made in memory at quality 90, so NATIVE mode can decode it.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String filepath = upload(peer, me, 2, "p.jpg", jpeg.toByteArray()).getString("filepath");
		ChatActivity chat = receiveAndOpen(1);
		// The thumbnail URL inserts an underscore before .jpg, for example .../p.jpg becomes
		// .../p_.jpg, and the message's small_img must equal it.
		String thumbnail = filepath.replace(".jpg", "_.jpg");
		assertEquals(thumbnail, item(chat, 0).getsmall_img());
		File local = new File(Constants.IMAGESFOLDER_PATH + thumbnail.substring(thumbnail.lastIndexOf("/") + 1));
		row(chat, 0); // draws the row: the thumbnail is downloaded
		// The thumbnail downloads in the background; the click listener is only looked for after
		// the file exists and the stored message's is_Listened flag is 1.
		waitFor(() -> local.exists() && stored(me, peer).get(0).getis_Listened() == 1);
		ImageView picture = row(chat, 0).findViewById(R.id.iv_sendPicture);
		waitFor(picture::hasOnClickListeners);
		picture.performClick();
		Intent big = shadowOf(chat).getNextStartedActivity();
		assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
		// The full-size screen gets the original picture URL, not the thumbnail, as msg_content.
		assertEquals(filepath, big.getStringExtra("msg_content"));
		Robolectric.buildActivity(ShowBigImage.class, big).setup();
	}

	/** Clicks the option of the message menu just opened. */
	static void menu(ChatActivity chat, int option) {
		// The menu is a DialogFragment under the tag ChartContextMenuDialog; waiting for it to go
		// away after the click keeps the next step from racing it.
		waitFor(() -> chat.getFragmentManager().findFragmentByTag("ChartContextMenuDialog") != null);
		DialogFragment dialog = (DialogFragment) chat.getFragmentManager().findFragmentByTag("ChartContextMenuDialog");
		dialog.getView().findViewById(option).performClick();
		waitFor(() -> chat.getFragmentManager().findFragmentByTag("ChartContextMenuDialog") == null);
	}

	@Test
	public void job29_copiesDeletesAndResendsFromTheLongPressMenu() throws Exception {
		// peer blacklists me on the server, so the first send must be refused with the 对方已把你加入黑名单
		// toast and stay unsent with its status icon showing.
		call("misc", "addBlackList", "uid", peer, "puid", me, "hash", "h");
		ChatActivity chat = openChat(peer, "小美");
		type(chat, "你好");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "对方已把你加入黑名单".equals(lastToast()));
		assertEquals(0, stored(me, peer).get(0).getis_sendok());
		View status = row(chat, 0).findViewById(R.id.msg_status);
		assertEquals(View.VISIBLE, status.getVisibility());

		call("misc", "delBlackList", "uid", peer, "puid", me, "hash", "h");
		// With the blacklist lifted, tapping the status icon opens the menu whose resend option
		// sends the same text again.
		status.performClick();
		menu(chat, R.id.ll_resend_true);
		waitSent(chat);
		assertEquals(1, stored(me, peer).get(0).getis_sendok());
		assertEquals("你好", DESUtil.decrypt(inbox(peer).getJSONObject(0).getString("message"), KEY));

		row(chat, 0).findViewById(R.id.tv_chatcontent).performLongClick();
		menu(chat, R.id.ll_text_copy);
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Removing deletes the message from both the list and the local store.
		row(chat, 0).findViewById(R.id.tv_chatcontent).performLongClick();
		menu(chat, R.id.ll_text_remove);
		assertEquals(0, count(chat));
		assertEquals(0, stored(me, peer).size());
	}

	@Test
	public void job29_aMenuOpenWhenTheScreenIsRecreatedCloses() throws Exception {
		// Keeps the ActivityController so the same screen can be recreated later, as a rotation
		// would.
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class,
				openChat(peer, "小美").getIntent()).setup();
		ChatActivity chat = screen.get();
		type(chat, "你好");
		chat.findViewById(R.id.btn_send).performClick();
		waitSent(chat);
		row(chat, 0).findViewById(R.id.tv_chatcontent).performLongClick();
		waitFor(() -> chat.getFragmentManager().findFragmentByTag("ChartContextMenuDialog") != null);
		ChatActivity again = screen.recreate().get();
		// After recreation the menu fragment must be gone, while the message is still shown from
		// the store.
		waitFor(() -> again.getFragmentManager().findFragmentByTag("ChartContextMenuDialog") == null);
		assertEquals("你好", text(row(again, 0)));
	}

	@Test
	public void job30_aCannedAnswerGoesIntoTheChat() throws Exception {
		// 1606 with no name is the customer-service chat, where the question button is offered.
		ChatActivity chat = openChat("1606", null);
		chat.findViewById(R.id.wenti).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick(); // 充值卡问题
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(WenTiActivity.class.getName(), asked.intent.getComponent().getClassName());
		WenTiActivity wenti = Robolectric.buildActivity(WenTiActivity.class, asked.intent).setup().get();
		assertEquals("充值卡问题", ((TextView) wenti.findViewById(R.id.tv_userinfo_title)).getText().toString());
		ListView answers = wenti.findViewById(R.id.list);
		TextView answer = answers.getAdapter().getView(0, null, answers).findViewById(R.id.tv_chatcontent);
		// A long press on an answer finishes WenTiActivity with a result; receiveResult then hands
		// that result to the chat, which shows it as a received message.
		answer.performLongClick();
		assertTrue(wenti.isFinishing());
		shadowOf(chat).receiveResult(asked.intent, shadowOf(wenti).getResultCode(), shadowOf(wenti).getResultIntent());
		assertEquals(1, count(chat));
		assertEquals(answer.getText().toString(), text(row(chat, 0)));
		assertEquals(0, item(chat, 0).getIstomsg());
		assertEquals(answer.getText().toString(), stored(me, "1606").get(0).getmsg_content());
	}

	@Test
	public void job50_customerServiceOpensAChatWith1606() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tagMe = main.findViewById(R.id.frag_me);
		// Whichever of the two customer-service rows is visible is clicked.
		View kefu = tagMe.findViewById(R.id.ll_kefu).getVisibility() == View.VISIBLE ? tagMe.findViewById(R.id.ll_kefu)
				: tagMe.findViewById(R.id.ll_kefu_nan);
		kefu.performClick();
		ChatActivity chat = open(shadowOf(main).getNextStartedActivity());
		// toChatUserUid is a static field on ChatActivity, read here after opening.
		assertEquals("1606", ChatActivity.toChatUserUid);
		assertEquals("客服", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.wenti).getVisibility());
		type(chat, "怎么充值");
		chat.findViewById(R.id.btn_send).performClick();
		waitSent(chat);
		assertEquals("怎么充值", DESUtil.decrypt(inbox("1606").getJSONObject(0).getString("message"), KEY));
	}

	@Test
	public void aRoseWithoutRosesIsRefused() throws Exception {
		MainApplication.mMgState = 1; // roses are on (user.login)
		ChatActivity chat = openChat(peer, "小美");
		chat.findViewById(R.id.btn_more).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_songhua).getVisibility());
		chat.findViewById(R.id.btn_songhua).performClick();
		waitFor(() -> "玫瑰不足".equals(lastToast()));
		// With no roses on the account the server refuses: the message is kept locally as type 4
		// and unsent, nothing reaches peer and the balance stays 0.
		assertEquals(4, stored(me, peer).get(0).getmsg_type());
		assertEquals(0, stored(me, peer).get(0).getis_sendok());
		assertEquals(0, inbox(peer).length());
		assertEquals(0, call("user", "mySpace", "uid", me, "hash", "h").getJSONObject("data").getInt("rose"));
	}

	@Test
	public void aVoiceTooShortOrSlidAwayIsNotSent() throws Exception {
		ChatActivity chat = openChat(peer, "小美");
		chat.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = chat.findViewById(R.id.btn_press_to_speak);
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// Releasing right after pressing gives a recording too short to send.
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals("录音时间太短", lastToast());

		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		Thread.sleep(1100);
		// After over a second, sliding up to y -50 switches the hint to the cancel text, and
		// releasing there drops the recording.
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -50));
		assertEquals("松开手指，取消发送", ((TextView) chat.findViewById(R.id.recording_hint)).getText().toString());
		speak.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -50));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0, count(chat));
		assertEquals(0, stored(me, peer).size());
		assertEquals(0, inbox(peer).length());
	}

	@Test
	public void aPictureNeedsTheSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ChatActivity chat = openChat(peer, "小美");
		chat.findViewById(R.id.btn_picture).performClick();
		assertEquals("发送图片需要sdcard支持！", lastToast());
		// With storage removed the 图片 button only shows a toast; no picker is started.
		assertEquals(null, shadowOf(chat).getNextStartedActivityForResult());
	}

	@Test
	public void olderMessagesLoadWhenScrolledToTheTop() throws Exception {
		// Seeds 25 messages 第1条 to 第25条 with rising timestamps 1700000001 to 1700000025.
		for (int i = 1; i <= 25; i++)
			db().insertToMsg("" + i, peer, me, 0, 1, "" + (1700000000 + i), 0, "", 0, "第" + i + "条", 0, 1, 0, 0L, "", "",
					0, 0, 1);
		ChatActivity chat = openChat(peer, "小美");
		// The first page holds the newest 20, so it runs from 第6条 to 第25条.
		assertEquals(20, count(chat));
		assertEquals("第6条", item(chat, 0).getmsg_content());
		assertEquals("第25条", item(chat, 19).getmsg_content());
		ListView list = list(chat);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// mOnScrollListener is private in AbsListView; reflection gets the chat's listener so an
		// idle scroll state at the top can be reported, which loads the 5 older messages in front.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true); // what the list tells when the user's scrolling stops
		((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(25, count(chat));
		assertEquals("第1条", item(chat, 0).getmsg_content());
	}
}
