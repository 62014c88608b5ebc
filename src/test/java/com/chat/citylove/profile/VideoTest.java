/*
 * Covers the video entry on another user's profile for three viewers: a VIP when videos exist, a
 * viewer with no VIP level, and a VIP when there are none. The VIP path follows the intents from
 * the profile to UserVideoListActivity to UserVideoActivity. Each activity is built from the
 * intent the previous one started. The vid and URL are checked against what getMemberVideos
 * returns.
 */
package com.chat.citylove.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.chat.citylove.R;
import com.chat.citylove.activity.AliPayWebViewActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.activity.UserVideoActivity;
import com.chat.citylove.activity.UserVideoListActivity;
import com.chat.citylove.service.MainApplication;

/** Job 59 of jobs.md: a man watches the videos of the woman whose profile he opened. */
public class VideoTest extends ProfileTest {

	@Test
	public void job59_aVipViewerWatchesTheirVideos() throws Exception {
		String uid = register("小美", 2).getString("uid");
		// The upload carries a description, a cover part and a file part; the description is what
		// the player shows later.
		upload("video", "uploadVideoNew", uid, "海边", "cover", "file");
		// The last argument of viewer is the VIP level the viewer logs in with; level 1 unlocks
		// the videos here, while level 0 in the pay test does not.
		viewer("小明", 1, 1);
		UserInfoActivity page = open(uid);
		assertEquals("视频秀", text(page, R.id.bt_msg));
		page.findViewById(R.id.ll_lianxifangshi).performClick();
		Intent list = shadowOf(page).getNextStartedActivity();
		assertEquals(UserVideoListActivity.class.getName(), list.getComponent().getClassName());

		UserVideoListActivity videos = Robolectric.buildActivity(UserVideoListActivity.class, list).setup().get();
		ViewGroup panel = videos.findViewById(R.id.flv_myvideo);
		// The list loads from the server asynchronously; one uploaded video gives one panel child,
		// showing zero plays.
		waitFor(() -> panel.getChildCount() == 1);
		assertEquals("0播放", ((TextView) panel.getChildAt(0).findViewById(R.id.me_avatar_box_text)).getText()
				.toString());
		((ViewGroup) panel.getChildAt(0).findViewById(R.id.ll_picture)).getChildAt(0).performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(UserVideoActivity.class.getName(), play.getComponent().getClassName());

		JSONObject video = call("video", "getMemberVideos", "uid", "0", "puid", uid, "hash", "h")
				.getJSONArray("data").getJSONObject(0);
		// The player is opened by vid, and its URL must be the one the server lists for that
		// video.
		assertEquals(video.getString("vid"), play.getStringExtra("Vid"));
		UserVideoActivity player = Robolectric.buildActivity(UserVideoActivity.class, play).setup().get();
		assertEquals("海边", text(player, R.id.tv_content));
		VideoView view = player.findViewById(R.id.mVideoView);
		// The video URI is set only after a server round trip, so the test waits for it before
		// comparing.
		waitFor(() -> shadowOf(view).getVideoURIString() != null);
		assertEquals(video.getString("url"), shadowOf(view).getVideoURIString());
	}

	@Test
	public void job59_aViewerWithoutVipOrRosesGetsThePayPrompt() throws Exception {
		String uid = register("小美", 2).getString("uid");
		upload("video", "uploadVideoNew", uid, "", "cover", "file");
		viewer("小明", 1, 0);
		UserInfoActivity page = open(uid);
		page.findViewById(R.id.ll_lianxifangshi).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("亲！升级VIP可以免费观看所有美女视频",
				((TextView) prompt.findViewById(R.id.dialog_generic_htv_message)).getText().toString());
		prompt.findViewById(R.id.bnt_ok).performClick();
		Intent pay = shadowOf(page).getNextStartedActivity();
		assertEquals(AliPayWebViewActivity.class.getName(), pay.getComponent().getClassName());
		// The pay intent carries MainApplication.mPayurl as PayUrl, and no other activity starts
		// after it.
		assertEquals(MainApplication.mPayurl, pay.getStringExtra("PayUrl"));
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void job59_aUserWithoutVideosIsInvitedToPostOne() throws Exception {
		String uid = register("小美", 2).getString("uid");
		viewer("小明", 1, 1);
		UserInfoActivity page = open(uid);
		page.findViewById(R.id.ll_lianxifangshi).performClick();
		// With no videos, the tap only shows an invitation toast and opens nothing.
		assertEquals("邀请发布视频...", lastToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
