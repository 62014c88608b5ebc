package com.chat.citylove.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.chat.citylove.AppTest;
import com.chat.citylove.R;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.StartActivity;
import com.chat.citylove.android.BackService;
import com.chat.citylove.util.DESUtil;

/** The msg tab's tests: a saved account goes the app's own way (start, auto-login) to the main screen. */
public abstract class MessagesTest extends AppTest {


	/**
	 * Saves the account (auto-login, sound and vibration on), starts the background service the application
	 * asked for, then the launcher, which logs in and opens the main screen.
	 */
	/** The main screen that openMain opened, to send it to the background. */
	protected static ActivityController<MainActivity> mainScreen;

	protected static MainActivity openMain(JSONObject account) throws Exception {
		db().insertToReg(1, 1, account.getString("uid"), account.getString("nickname"),
				account.getString("password"), "", 0, account.getInt("sex"), 1, 1, 1, 0, 23, 0, "");
		// Robolectric only records started services, so the one the application asked for is taken
		// from the queue and created by hand.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BackService.class, service).create();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Each screen is built from the intent the previous one started, following the app's own
		// path.
		LoginActivity login = Robolectric
				.buildActivity(LoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		// The login screen starts the main screen only after the server answers; peek leaves the
		// intent in the queue for the line below.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The controller is kept so tests can move the main screen through its lifecycle, as
		// PushTest does.
		mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		return mainScreen.get();
	}

	/** Another user sends me a chat message through the server, as ChatActivity does (DES text). */
	protected static String send(JSONObject from, JSONObject to, int isaudio, String text) throws Exception {
		JSONObject reply = call("message", "send", "uid", from.getString("uid"), "hash", "h", "puid",
				to.getString("uid"), "isaudio", String.valueOf(isaudio), "message",
				DESUtil.encrypt(text, "CHANGEME"));
		// The reply is used as the failure message, so a refused send shows what the server said.
		assertEquals(reply.toString(), true, reply.getBoolean("status"));
		return reply.getString("mid");
	}

	/** The list shown now in the msg tab's content area. */
	protected static ListView msgTabList(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle(); // a tab change replaces the list's fragment
		return (ListView) main.findViewById(R.id.frag_msg).findViewById(R.id.my_content)
				.findViewById(R.id.xListView);
	}

	/** The list's data rows as laid out on the screen (header and footer left out). */
	protected static List<View> rows(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		// The ListView needs a measure and layout pass before it has any child views; 2000px is
		// tall enough for the rows these tests use.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i sits at adapter position first visible plus i; headers fill the lowest
			// positions and footers the highest.
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount()
					&& position < list.getCount() - list.getFooterViewsCount())
				rows.add(list.getChildAt(i));
		}
		return rows;
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Idles the main looper for a while of real time, so replies that change nothing visible are handled. */
	protected static void settle() {
		// A 400 ms real-time wait: waitFor keeps running until the clock passes the end.
		long end = System.currentTimeMillis() + 400;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The main screen's tab indicator (0 ranking, 1 video, 2 msg, 3 top, 4 me). */
	protected static View tab(MainActivity main, int index) {
		return ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index);
	}

	/** The unread badge on the msg tab, or "" when it is hidden. */
	protected static String badge(MainActivity main) {
		TextView badge = (TextView) tab(main, 2).findViewById(R.id.tab_btn_msgnum);
		// A hidden badge reads as "", so callers can test it with isEmpty.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** Lets the delayed work of the screens (pull-to-refresh waits 500 ms) run. */
	protected static void later(long millis) {
		// idleFor moves the looper's clock forward and runs what is due, without waiting in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
