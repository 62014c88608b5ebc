/*
 * Checks the feed list of the find tab against posts made through the test server. The tests log
 * in a man, create accounts with account and make posts with uploadPhoto, uploadVideo or
 * saveMyInfo. They then open the main screen and switch to the feed with feed, which taps its
 * button and waits until the list view exists. From the rows they follow taps into greeting, the
 * photo browser and the video player. Each result is confirmed on the server side or by fetching
 * the served file with get.
 */
package com.chat.citylove.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.PhotoBrowserActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.activity.UserVideoActivity;
import com.chat.citylove.bean.UserPhotoEntity;
import com.chat.citylove.view.ScrollViewPager;
import com.chat.citylove.view.XListView;

/** Jobs 16-19 of jobs.md: the feed ("动态") of the "发现" tab, its photos and videos. */
public class FeedTest extends FindTabTest {

	private static View findTab(MainActivity main) {
		// The tab is the main activity's fragment under frag_ranking; its root view holds the feed
		// button and the filter action.
		return main.getFragmentManager().findFragmentById(R.id.frag_ranking).getView();
	}

	/** Checks the "动态" button of the tab and returns its list. */
	private static XListView feed(MainActivity main) {
		findTab(main).findViewById(R.id.movinglist_radiobtn).performClick();
		// The list view exists only once the feed is shown, so it is looked up from the activity
		// after the wait.
		waitFor(() -> main.findViewById(R.id.moveing_listcontent) != null);
		return main.findViewById(R.id.moveing_listcontent);
	}

	private static String get(String url) throws Exception {
		// Reads the whole body as UTF-8, and the stream is closed even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void job16_feedListsThePostsMadeByUploads() throws Exception {
		logIn(account("阿强", 1, "广东", "广州"));
		JSONObject mei = account("小美", 2, "广东", "广州");
		JSONObject fang = account("小芳", 2, "广东", "广州");
		JSONObject li = account("小丽", 2, "广东", "广州");
		uploadPhoto(mei, "a");
		uploadPhoto(mei, "b");
		uploadVideo(fang, "周末去爬山");
		call("user", "saveMyInfo", "uid", li.getString("uid"), "hash", "h", "ask", "想找个人一起看电影");
		XListView list = feed(mainScreen());
		// Four posts by three accounts give three rows: the two photos of one account share a row,
		// then come the video and the profile text.
		waitFor(() -> rows(list) == 3);

		// Rows run newest first: the profile text saved last is on top, and the photos uploaded
		// first are at the bottom.
		View ask = row(list, 0), video = row(list, 1), photos = row(list, 2);
		assertEquals("小丽", text(ask, R.id.moving_tv_item_nick));
		assertEquals("更新了交友宣言", text(ask, R.id.moving_tv_item_type));
		assertEquals("想找个人一起看电影", text(ask, R.id.moving_tv_item_content));
		assertEquals("发布了视频", text(video, R.id.moving_tv_item_type));
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_btn_nor_1).getVisibility());
		assertEquals("小美", text(photos, R.id.moving_tv_item_nick));
		assertEquals("上传了照片", text(photos, R.id.moving_tv_item_type));
		// A two-photo post shows the second photo slot, leaves the third invisible rather than
		// gone, and shows the count 2.
		assertEquals(View.VISIBLE, photos.findViewById(R.id.moving_ll_photo_2).getVisibility());
		assertEquals(View.INVISIBLE, photos.findViewById(R.id.moving_ll_photo_3).getVisibility());
		assertEquals("2", text(photos, R.id.moving_tv_item_photonum));
		// The server album still holds both photos while the feed shows them as one row.
		assertEquals(2, call("user", "myAlbum", "uid", mei.getString("uid"), "hash", "h").getJSONArray("data").length());
	}

	@Test
	public void job13_feedFilterShowsTheChosenSex() throws Exception {
		logIn(account("阿强", 1, "广东", "广州"));
		uploadPhoto(account("小美", 2, "广东", "广州"), "a");
		uploadPhoto(account("阿伟", 1, "广东", "广州"), "b");
		MainActivity main = mainScreen();
		// feed is called inside the wait, so the feed button is tapped on each check; only one of
		// the two posters shows before filtering, and choosing men must leave exactly the male
		// poster's row.
		waitFor(() -> rows(feed(main)) == 1);
		findTab(main).findViewById(R.id.ll_right_action).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.bnt_men).performClick();
		filter.findViewById(R.id.bnt_ok).performClick();
		waitFor(() -> rows(main.findViewById(R.id.moveing_listcontent)) == 1
				&& "阿伟".equals(text(row(main.findViewById(R.id.moveing_listcontent), 0), R.id.moving_tv_item_nick)));
	}

	@Test
	public void job17_greetingFromTheFeed() throws Exception {
		String me = logIn(account("阿强", 1, "广东", "广州"));
		JSONObject mei = account("小美", 2, "广东", "广州");
		uploadPhoto(mei, "a");
		XListView list = feed(mainScreen());
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.moving_hello_button).performClick();
		waitFor(() -> "等待TA的回复吧".equals(lastToast()));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.moving_nohello_button).getVisibility());
		// The greeting reaches her inbox as the sender uid followed by the fixed greeting text,
		// and the first hello recorded in the local database is to her uid.
		assertEquals(List.of(me + ":你好，很高兴认识你，可以交个朋友吗？"), inbox(mei));
		assertEquals(mei.getString("uid"), db().getisHelloMsg(me).get(0).getto_id());
	}

	/**
	 * On a tall screen the wait requires more than two list children, so children 1 and 2 exist
	 * before the test uses them.
	 */
	@Test
	@Config(qualifiers = "w360dp-h1280dp")
	public void job17_greetingMarksEveryPostOfThatUserOnScreen() throws Exception {
		logIn(account("阿强", 1, "广东", "广州"));
		JSONObject mei = account("小美", 2, "广东", "广州");
		uploadPhoto(mei, "a");
		uploadVideo(mei, "周末去爬山");
		XListView list = feed(mainScreen());
		waitFor(() -> rows(list) == 2 && list.getChildCount() > 2);
		list.getChildAt(1).findViewById(R.id.moving_hello_button).performClick();
		waitFor(() -> "等待TA的回复吧".equals(lastToast()));
		// Greeting from one of her posts must switch the hello button on her other post too, while
		// only one message is sent.
		waitFor(() -> list.getChildAt(2).findViewById(R.id.moving_nohello_button).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.moving_hello_button).getVisibility());
		assertEquals(1, inbox(mei).size());
	}

	@Test
	public void job18_feedPhotoOpensFullScreenAndPagesThroughThePost() throws Exception {
		logIn(account("阿强", 1, "广东", "广州"));
		JSONObject mei = account("小美", 2, "广东", "广州");
		uploadPhoto(mei, "a");
		uploadPhoto(mei, "b");
		MainActivity main = mainScreen();
		XListView list = feed(main);
		waitFor(() -> rows(list) == 1);
		// Tapping the second photo opens the browser on it at position 1, shown as 2/2; paging to
		// 0 changes the label to 1/2.
		row(list, 0).findViewById(R.id.moving_ll_photo_2).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoBrowserActivity.class.getName(), intent.getComponent().getClassName());

		PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
		TextView number = browser.findViewById(R.id.tv_pagernum);
		ScrollViewPager pager = browser.findViewById(R.id.svp_photopager);
		assertEquals("2/2", number.getText().toString());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals("1/2", number.getText().toString());
		List<UserPhotoEntity> photos = intent.getParcelableArrayListExtra("photoList");
		// Each big-photo path is fetched from the test server, whose body names the upload it came
		// from.
		assertEquals("photo a", get(photos.get(0).getBigPhotoPath()));
		assertEquals("photo b", get(photos.get(1).getBigPhotoPath()));
	}

	@Test
	public void job19_feedVideoOpensTheVideoScreenAndPlaysItsUrl() throws Exception {
		logIn(account("阿强", 1, "广东", "广州"));
		JSONObject fang = account("小芳", 2, "广东", "深圳");
		uploadVideo(fang, "周末去爬山");
		MainActivity main = mainScreen();
		XListView list = feed(main);
		waitFor(() -> rows(list) == 1);
		// The first photo slot of a video post starts the video screen.
		row(list, 0).findViewById(R.id.moving_ll_photo_1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserVideoActivity.class.getName(), intent.getComponent().getClassName());

		UserVideoActivity player = Robolectric.buildActivity(UserVideoActivity.class, intent).setup().get();
		VideoView video = player.findViewById(R.id.mVideoView);
		waitFor(() -> shadowOf(video).getVideoURIString() != null);
		String url = call("video", "getMemberVideos", "uid", "0", "hash", "h", "puid", fang.getString("uid"))
				.getJSONArray("data").getJSONObject(0).getString("url");
		assertEquals(url, shadowOf(video).getVideoURIString());
		// The played URL is the one getMemberVideos lists, and fetching it returns the uploaded
		// video's body.
		assertEquals("video 周末去爬山", get(url));
		assertEquals("小芳", ((TextView) player.findViewById(R.id.name)).getText().toString());
		assertEquals("深圳", ((TextView) player.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("周末去爬山", ((TextView) player.findViewById(R.id.tv_content)).getText().toString());

		// The poster's info area leads back to her profile, with her uid as UserUid.
		player.findViewById(R.id.ll_userinfo).performClick();
		Intent profile = shadowOf(player).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(fang.getString("uid"), profile.getStringExtra("UserUid"));
	}

	@Test
	public void job19_aVideoDeletedMeanwhileIsReportedGone() throws Exception {
		logIn(account("阿强", 1, "广东", "广州"));
		JSONObject fang = account("小芳", 2, "广东", "广州");
		uploadVideo(fang, "周末去爬山");
		MainActivity main = mainScreen();
		XListView list = feed(main);
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.moving_ll_photo_1).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		String vid = call("video", "getVideos", "uid", fang.getString("uid"), "hash", "h").getJSONArray("data")
				.getJSONObject(0).getString("vid");
		// The video is deleted after the intent is taken but before the player is built, so the
		// player finds it gone, shows a toast and sets no URI.
		call("video", "deleteVideo", "uid", fang.getString("uid"), "hash", "h", "vid", vid);

		UserVideoActivity player = Robolectric.buildActivity(UserVideoActivity.class, intent).setup().get();
		waitFor(() -> "该视频已不存在".equals(lastToast()));
		assertNull(shadowOf((VideoView) player.findViewById(R.id.mVideoView)).getVideoURIString());
	}
}
