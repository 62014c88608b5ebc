package com.chat.citylove.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.citylove.AppTest;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.StartActivity;

/** What the tests of the video and top tabs share: a logged-in app user, uploads, the rows a list shows. */
abstract class VideoAreaTest extends AppTest {


	/**
	 * Starts the app at its launcher, StartActivity, and follows the screens it hands on to (LoginActivity logs
	 * a saved account in; a guest goes straight on) until MainActivity shows; then picks the tab.
	 */
	static MainActivity openMain(String tab) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
		while (true) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			if (screen instanceof MainActivity) {
				MainActivity main = (MainActivity) screen;
				// mainHost is static, so it belongs to the MainActivity built last.
				MainActivity.mainHost.setCurrentTabByTag(tab); // what a tap on the tab does
				assertEquals(tab, MainActivity.mainHost.getCurrentTabTag());
				return main;
			}
			// Each screen before MainActivity must start another, or the wait here never ends in a
			// MainActivity.
			waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
			intent = shadowOf(screen).getNextStartedActivity();
		}
	}

	/** Uploads a video as the app's Me_VideoActivity does (video.uploadVideoNew, parts cover and file). */
	static void uploadVideo(JSONObject account, String description) throws Exception {
		// The description's UTF-8 bytes serve as both cover and file, so each upload's content
		// differs by its description.
		byte[] content = description.getBytes(StandardCharsets.UTF_8);
		JSONObject reply = upload("video", "uploadVideoNew", new String[] { "uid", account.getString("uid"), "hash",
				account.getString("hash"), "description", description }, "cover", "cover.jpg", content, "file",
				"video.mp4", content);
		if (!reply.getBoolean("status"))
			throw new AssertionError(reply);
	}

	/** The uploader's videos as the server keeps them (video.getMemberVideos), in the order of upload. */
	static JSONArray videosOf(JSONObject account) throws Exception {
		return call("video", "getMemberVideos", "uid", account.getString("uid"), "puid", account.getString("uid"),
				"hash", "h").getJSONArray("data");
	}

	/** Downloads a stored file, as a player streaming it would. */
	static void fetch(String url) throws Exception {
		// VideoListTest counts each fetch of a video's url as one play on the server.
		try (InputStream in = new URL(url).openConnection().getInputStream()) {
			in.readAllBytes();
		}
	}

	/** The data rows of a list (headers and footers left out), each bound as the list shows it. */
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		// With 1 header, 10 data rows and 1 footer, getCount() is 12, so i runs from 1 to 10.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
			rows.add(list.getAdapter().getView(i, null, list));
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
