package com.chat.citylove.ranking;

import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.chat.citylove.AppTest;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.util.DESUtil;
import com.chat.citylove.view.XListView;

/** The "发现" tab as the main screen shows it: helpers shared by the ranking and feed tests. */
abstract class FindTabTest extends AppTest {


	/** Registers an account (with a place) on the server. */
	static JSONObject account(String nickname, int sex, String province, String city) throws Exception {
		return call("user", "register", "nickname", nickname, "sex", String.valueOf(sex), "birth", "25", "province",
				province, "city", city, "hash", "h").getJSONObject("data");
	}

	/**
	 * Makes the account the app's logged-in user, as the login screen leaves it: its reg_info row, the session
	 * hash and BaseActivity's application (which MainActivity reads).
	 */
	static String logIn(JSONObject account) throws Exception {
		return logIn(account, 0);
	}

	/** The main screen of the logged-in user (its first tab is the ranking). */
	static MainActivity mainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		return main;
	}

	/** Runs the main looper past the lists' 500 ms delays, then until the condition holds. */
	static void after(long millis, java.util.function.BooleanSupplier done) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		waitFor(done);
	}

	/** The rows a list shows (without the pull header and the load-more footer). */
	static int rows(XListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet counts 0 rows. For example, 3 posts with one header and one
		// footer give 5 - 1 - 1 = 3.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of row i, bound as the list binds it. */
	static View row(XListView list, int i) {
		// Each call binds a fresh view (no convertView), so a later call shows the adapter's
		// current state rather than an earlier view's.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls the list down far and lets go, as a finger does. */
	static void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Fifteen moves in steps of 50 drag the finger gradually from 100 to 800, a 750-pixel pull
		// from the down point at 50.
		for (int y = 100; y <= 800; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
	}

	/** The texts of the messages the server holds for a user (message.readMsg), decrypted as the app does. */
	static List<String> inbox(JSONObject account) throws Exception {
		JSONArray data = call("message", "readMsg", "uid", account.getString("uid"), "hash", "h").getJSONArray("data");
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++)
			texts.add(data.getJSONObject(i).getString("uid") + ":"
					+ DESUtil.decrypt(data.getJSONObject(i).getString("message"), "CHANGEME"));
		return texts;
	}

	static JSONObject uploadPhoto(JSONObject account, String name) throws Exception {
		// The file body is "photo " + name; FeedTest reads it back from the served url.
		return upload("user", "uploadPic", new String[] { "uid", account.getString("uid"), "hash", "h" }, "file",
				name + ".jpg", ("photo " + name).getBytes(StandardCharsets.UTF_8));
	}

	static JSONObject uploadVideo(JSONObject account, String description) throws Exception {
		// The file part holds "video " + description, which FeedTest reads back from the video
		// url.
		return upload("video", "uploadVideoNew",
				new String[] { "uid", account.getString("uid"), "hash", "h", "description", description }, "cover",
				"cover.jpg", "cover".getBytes(StandardCharsets.UTF_8), "file", "clip.mp4",
				("video " + description).getBytes(StandardCharsets.UTF_8));
	}
}
