/*
 * Checks the video tab's two lists, newest and hot, by uploading videos on the server, opening the
 * main screen on that tab and reading the rows the adapter binds. Paging is driven by clicking the
 * load-more footer. Refreshing is driven either by a simulated pull-down gesture or by the
 * header's refresh button. The hot list is filled by streaming stored files, and each fetch counts
 * as one play.
 */
package com.chat.citylove.video;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.fragment.TagVideo;

/** Jobs 20 and 21 of jobs.md: the video tab's newest and hot lists. */
public class VideoListTest extends VideoAreaTest {

	private static TagVideo videoTab(MainActivity main) {
		return (TagVideo) main.getFragmentManager().findFragmentById(R.id.frag_video);
	}

	private static ListView list(android.app.Fragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.pListView);
	}

	@Test
	public void job20_newestVideosComeFirstAndLoadMoreAddsOlderOnes() throws Exception {
		JSONObject her = register("小美", 2);
		// Eleven uploads against a page of ten: the first page runs from 视频11 down to 视频2, leaving
		// 视频1 for load more.
		for (int i = 1; i <= 11; i++)
			uploadVideo(her, "视频" + i);
		logIn(register("小刚", 1), 0);
		MainActivity main = openMain("tab_video");
		ListView list = list(videoTab(main).Newfragment);
		waitFor(() -> rows(list).size() == 10);
		List<View> rows = rows(list);
		assertEquals("视频11", text(rows.get(0), R.id.chatting_city_iv));
		assertEquals("视频2", text(rows.get(9), R.id.chatting_city_iv));
		// No one has streamed the video yet, so the play count reads zero.
		assertEquals("0播放", text(rows.get(0), R.id.chatting_videonum));

		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the load-more footer
		waitFor(() -> rows(list).size() == 11);
		assertEquals("视频1", text(rows(list).get(10), R.id.chatting_city_iv));
		JSONArray stored = videosOf(her);
		assertEquals(11, stored.length());
	}

	@Test
	public void job21_hotVideosAreOrderedByViews() throws Exception {
		JSONObject her = register("小美", 2);
		uploadVideo(her, "没人看");
		uploadVideo(her, "看得最多");
		uploadVideo(her, "看过一次");
		JSONArray stored = videosOf(her);
		// In upload order the videos get 0, 2 and 1 views, which differs from the expected hot
		// order of 2, 1, 0.
		for (int i = 0; i < stored.length(); i++) {
			JSONObject video = stored.getJSONObject(i);
			// Each video's view count is chosen by its description, and each fetch of its URL adds
			// one play.
			int views = video.getString("description").equals("看得最多") ? 2
					: video.getString("description").equals("看过一次") ? 1 : 0;
			for (int n = 0; n < views; n++)
				fetch(video.getString("url"));
		}
		logIn(register("小刚", 1), 0);
		MainActivity main = openMain("tab_video");
		TagVideo tab = videoTab(main);
		tab.HotRadioBtn.performClick();
		waitFor(() -> tab.Hotfragment.getView() != null && rows(list(tab.Hotfragment)).size() == 3);
		List<View> rows = rows(list(tab.Hotfragment));
		assertEquals("看得最多", text(rows.get(0), R.id.chatting_city_iv));
		assertEquals("2播放", text(rows.get(0), R.id.chatting_videonum));
		assertEquals("看过一次", text(rows.get(1), R.id.chatting_city_iv));
		assertEquals("没人看", text(rows.get(2), R.id.chatting_city_iv));
		assertEquals(View.VISIBLE, tab.Hotfragment.getView().getVisibility());
	}

	@Test
	public void job20_pullingTheListDownShowsANewUploadOnTop() throws Exception {
		JSONObject her = register("小美", 2);
		uploadVideo(her, "旧视频");
		logIn(register("小刚", 1), 0);
		MainActivity main = openMain("tab_video");
		ListView list = list(videoTab(main).Newfragment);
		waitFor(() -> rows(list).size() == 1);
		uploadVideo(her, "新视频");
		// A drag on the list from y 100 to y 500, 400 pixels downward, with all three events
		// sharing one timestamp, is the gesture the list must take as a pull to refresh.
		long now = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 500, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 500, 0));
		// After the refresh the new upload must come first, with the old one second.
		waitFor(() -> text(rows(list).get(0), R.id.chatting_city_iv).equals("新视频"));
		assertEquals(2, rows(list).size());
		assertEquals("旧视频", text(rows(list).get(1), R.id.chatting_city_iv));
	}

	@Test
	public void job20_refreshInTheHeaderReloadsTheShowingList() throws Exception {
		JSONObject her = register("小美", 2);
		uploadVideo(her, "旧视频");
		logIn(register("小刚", 1), 0);
		MainActivity main = openMain("tab_video");
		TagVideo tab = videoTab(main);
		tab.HotRadioBtn.performClick();
		waitFor(() -> tab.Hotfragment.getView() != null && rows(list(tab.Hotfragment)).size() == 1);
		uploadVideo(her, "新视频");
		// The header refresh reloads only the list in view: the hot list grows to two while the
		// newest list keeps its single row.
		tab.getView().findViewById(R.id.ll_right_action).performClick(); // 刷新
		waitFor(() -> rows(list(tab.Hotfragment)).size() == 2);
		assertEquals(1, rows(list(tab.Newfragment)).size());
	}
}
