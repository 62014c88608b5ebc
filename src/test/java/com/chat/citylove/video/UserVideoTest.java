/*
 * Sets up uploads on the server, opens the video tab, and taps a listed video to get the intent
 * for UserVideoActivity, which each test then builds itself. The first test follows the page as it
 * loads the newest upload, sets its URL on the VideoView, starts once the shadow player reports it
 * prepared, and opens the uploader's profile. The second test deletes the video after it is
 * listed, then checks that the page reports it gone and sets no URL.
 */
package com.chat.citylove.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.activity.UserVideoActivity;
import com.chat.citylove.fragment.TagVideo;

/** Job 22 of jobs.md: a listed video plays in UserVideoActivity, whose uploader opens the profile. */
public class UserVideoTest extends VideoAreaTest {

	@Test
	public void job22_aListedVideoPlaysAndItsUploaderOpensTheProfile() throws Exception {
		JSONObject her = register("小美", 2);
		uploadVideo(her, "第一段视频");
		uploadVideo(her, "海边散步");
		logIn(register("小刚", 1), 0);
		MainActivity main = openMain("tab_video");
		TagVideo tab = (TagVideo) main.getFragmentManager().findFragmentById(R.id.frag_video);
		ListView list = (ListView) tab.Newfragment.getView().findViewById(R.id.pListView);
		waitFor(() -> rows(list).size() == 2);
		// The first row is the newer of the two uploads, as the description and URL checked below
		// confirm.
		rows(list).get(0).findViewById(R.id.imageView).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserVideoActivity.class.getName(), intent.getComponent().getClassName());

		UserVideoActivity page = Robolectric.buildActivity(UserVideoActivity.class, intent).setup().get();
		assertEquals("小美", ((TextView) page.findViewById(R.id.name)).getText().toString());
		assertEquals("海边散步", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
		ShadowVideoView video = shadowOf((VideoView) page.findViewById(R.id.mVideoView));
		String url = videosOf(her).getJSONObject(1).getString("url"); // her second upload, the newest
		// The URL is set only after the page has loaded the video, so the test waits for it
		// instead of checking at once.
		waitFor(() -> url.equals(video.getVideoURIString()));
		// Robolectric never prepares the player by itself, so the test calls the listener
		// directly, which means the listener must cope with a null player here.
		video.getOnPreparedListener().onPrepared(null); // the player has the stream ready
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		page.findViewById(R.id.ll_userinfo).performClick();
		Intent profile = shadowOf(page).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(her.getString("uid"), profile.getStringExtra("UserUid"));
	}

	@Test
	public void job22_aVideoDeletedSinceItWasListedIsReportedGone() throws Exception {
		JSONObject her = register("小美", 2);
		uploadVideo(her, "马上删掉");
		logIn(register("小刚", 1), 0);
		MainActivity main = openMain("tab_video");
		TagVideo tab = (TagVideo) main.getFragmentManager().findFragmentById(R.id.frag_video);
		ListView list = (ListView) tab.Newfragment.getView().findViewById(R.id.pListView);
		waitFor(() -> rows(list).size() == 1);
		// The delete runs after the list has loaded, so the row still shows a video that the
		// server no longer has.
		call("video", "deleteVideo", "uid", her.getString("uid"), "hash", her.getString("hash"), "vid",
				videosOf(her).getJSONObject(0).getString("vid"));
		// This test taps the row's video icon rather than its image; both start UserVideoActivity.
		rows(list).get(0).findViewById(R.id.video_icon).performClick();
		UserVideoActivity page = Robolectric
				.buildActivity(UserVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> "该视频已不存在".equals(lastToast()));
		// No URL reaches the player for a deleted video.
		assertNull(shadowOf((VideoView) page.findViewById(R.id.mVideoView)).getVideoURIString());
		assertEquals(0, videosOf(her).length());
	}
}
