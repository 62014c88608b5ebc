/*
 * Exercises another user's profile page end to end against the test server. Each test prepares the
 * profiled account through server calls and uploads, logs in a viewer, opens the page with open
 * and waits on the UI. It then checks the result a second time from the server side, through
 * readMsg, lookMe, myFocus or space. received decrypts the messages one user sent another, so
 * greetings and invitations can be checked by content. shown tests whether a view is visible, and
 * pinkness samples the rendered age badge.
 */
package com.chat.citylove.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.PhotoBrowserActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.bean.UserPhotoEntity;
import com.chat.citylove.util.DESUtil;

/** Jobs 51-54 and 56-58 of jobs.md: another user's profile, greeting, follow, block, photos, invitations. */
public class UserInfoTest extends ProfileTest {

	/** The texts of the messages uid has been sent, as message.readMsg hands them out. */
	private static ArrayList<String> received(String uid, String from) throws Exception {
		// readMsg returns the messages for uid; the loop keeps only those whose sender uid equals
		// from and decrypts each body with DESUtil. The guest test passes 0 as the sender.
		JSONArray data = call("message", "readMsg", "uid", uid, "hash", "h").getJSONArray("data");
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			if (data.getJSONObject(i).getString("uid").equals(from))
				texts.add(DESUtil.decrypt(data.getJSONObject(i).getString("message"), "CHANGEME"));
		}
		return texts;
	}

	private static boolean shown(UserInfoActivity page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void job51_profileShowsInfoTagsAndPhotosAndRecordsTheVisit() throws Exception {
		JSONObject she = register("小美", 2);
		String uid = she.getString("uid");
		call("user", "saveMyInfo", "uid", uid, "hash", "h", "ask", "喜欢旅行", "qq", "12345", "province", "广东",
				"city", "深圳");
		// Hobby codes 1 and 3 stored in ah appear on the profile as two hobby tags, in that order.
		call("user", "updateInfo", "uid", uid, "hash", "h", "f", "1", "ah", "1,3");
		// Two uploads give two photos, which the counter label and the strip of thumbnails must
		// both show.
		upload("user", "uploadPic", uid, "", "file");
		upload("user", "uploadPic", uid, "", "file");
		JSONObject me = viewer("小明", 1, 0);

		UserInfoActivity page = open(uid);
		assertEquals("小美", text(page, R.id.tv_item_nick));
		assertTrue(text(page, R.id.tv_item_age).startsWith("♀"));
		assertEquals("广东深圳", text(page, R.id.iv_item_city));
		assertTrue(text(page, R.id.user_xuanyan_content).endsWith("喜欢旅行"));
		assertEquals("Q Q 账号:12345", text(page, R.id.tv_qq_content));
		ViewGroup hobbies = page.findViewById(R.id.fl_RL_ah);
		assertEquals(2, hobbies.getChildCount());
		assertEquals("唱歌", ((TextView) hobbies.getChildAt(0)).getText().toString());
		assertEquals("旅游", ((TextView) hobbies.getChildAt(1)).getText().toString());
		assertEquals("生活照（2）", text(page, R.id.user_who_user_num));
		assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_topphoto)).getChildCount());

		// Opening the profile records a visit, so the viewer is the first entry in her list of
		// visitors.
		JSONArray visitors = call("user", "lookMe", "uid", uid, "hash", "h", "page", "1").getJSONArray("data");
		assertEquals(me.getString("uid"), visitors.getJSONObject(0).getString("uid"));
	}

	/** Red minus blue at the middle of the badge behind the age: above 0 pink, below 0 blue. */
	private static int pinkness(UserInfoActivity page) {
		// Reads the pixel at (12, 12) of the badge background; the cast assumes a BitmapDrawable,
		// and native graphics mode is what puts real pixels there.
		int colour = ((BitmapDrawable) page.findViewById(R.id.ll_item_age).getBackground()).getBitmap()
				.getPixel(12, 12);
		// For example, a pink pixel with red 240 and blue 180 gives 60, and a blue one with red 60
		// and blue 200 gives -140.
		return Color.red(colour) - Color.blue(colour);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the badges drawn as on a phone
	public void job51_aWomansAgeBadgeIsPinkAndAMansBlue() throws Exception {
		String her = register("小美", 2).getString("uid"), him = register("小刚", 1).getString("uid");
		viewer("小明", 1, 0);
		assertTrue(pinkness(open(her)) > 0);
		assertTrue(pinkness(open(him)) < 0);
	}

	@Test
	public void job51_pullingDownReloadsTheProfile() throws Exception {
		String uid = register("小美", 2).getString("uid");
		viewer("小明", 1, 0);
		UserInfoActivity page = open(uid);
		// The text is changed after the page has loaded, so only a reload can show it.
		call("user", "saveMyInfo", "uid", uid, "hash", "h", "ask", "周末一起爬山");
		View pull = page.findViewById(R.id.refresh_root);
		long t = SystemClock.uptimeMillis();
		// A down, a drag of 990 pixels from y=10 to y=1000, and an up, 100 ms apart, form the pull
		// gesture; the main looper is then run one second ahead so delayed refresh work can run.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 1000, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> text(page, R.id.user_xuanyan_content).endsWith("周末一起爬山"));
	}

	@Test
	public void job51_aGuestIsAskedToLogInBeforeActing() throws Exception {
		String uid = register("小美", 2).getString("uid");
		UserInfoActivity page = open(uid);
		// No viewer is logged in here: the tap must show the login dialog and send nothing,
		// checked by asking for messages from sender 0.
		page.findViewById(R.id.iv_item_hello_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您还没有登录，请登录后操作！",
				((TextView) dialog.findViewById(R.id.dialog_generic_htv_message)).getText().toString());
		assertTrue(received(uid, "0").isEmpty());
	}

	@Test
	public void job52_greetingReachesTheUserAndTheButtonStaysGreeted() throws Exception {
		String uid = register("小美", 2).getString("uid");
		String myUid = viewer("小明", 1, 0).getString("uid");
		UserInfoActivity page = open(uid);
		page.findViewById(R.id.iv_item_hello_button).performClick();
		// After a greeting the greeted button replaces the hello button, and a newly opened page
		// must show the same state.
		waitFor(() -> shown(page, R.id.iv_item_nohello_button));
		assertEquals("等待TA的回复吧", lastToast());
		assertEquals(1, received(uid, myUid).size());

		UserInfoActivity again = open(uid);
		assertTrue(shown(again, R.id.iv_item_nohello_button));
		assertTrue(!shown(again, R.id.iv_item_hello_button));
	}

	@Test
	public void job52_aUserWhoBlockedTheViewerRefusesTheGreeting() throws Exception {
		String uid = register("小美", 2).getString("uid");
		String myUid = viewer("小明", 1, 0).getString("uid");
		// She blacklists the viewer, so the greeting is refused with a toast, the hello button
		// stays, and no message arrives.
		call("misc", "addBlackList", "uid", uid, "puid", myUid, "hash", "h");
		UserInfoActivity page = open(uid);
		page.findViewById(R.id.iv_item_hello_button).performClick();
		waitFor(() -> "对方已把你加入黑名单".equals(lastToast()));
		assertTrue(shown(page, R.id.iv_item_hello_button));
		assertTrue(received(uid, myUid).isEmpty());
	}

	@Test
	public void job53_followAndUnfollow() throws Exception {
		String uid = register("小美", 2).getString("uid");
		String myUid = viewer("小明", 1, 0).getString("uid");
		UserInfoActivity page = open(uid);
		assertTrue(shown(page, R.id.iv_item_guanzhu_button));
		page.findViewById(R.id.iv_item_guanzhu_button).performClick();
		// Follow and unfollow swap two buttons; myFocus confirms each swap, with her as the first
		// entry after following and an empty list after unfollowing.
		waitFor(() -> shown(page, R.id.iv_item_noguanzhu_button));
		assertEquals("添加关注成功", lastToast());
		JSONArray followed = call("user", "myFocus", "uid", myUid, "hash", "h", "page", "1").getJSONArray("data");
		assertEquals(uid, followed.getJSONObject(0).getString("uid"));

		page.findViewById(R.id.iv_item_noguanzhu_button).performClick();
		waitFor(() -> shown(page, R.id.iv_item_guanzhu_button));
		assertEquals("取消关注成功", lastToast());
		assertEquals(0, call("user", "myFocus", "uid", myUid, "hash", "h", "page", "1").getJSONArray("data").length());
	}

	@Test
	public void job54_blockAndUnblock() throws Exception {
		String uid = register("小美", 2).getString("uid");
		String myUid = viewer("小明", 1, 0).getString("uid");
		UserInfoActivity page = open(uid);
		assertEquals("加入黑名单", text(page, R.id.btn_heimingdang));
		page.findViewById(R.id.btn_heimingdang).performClick();
		// The button text toggles between the two labels, and the space reply's inBlackList flag,
		// 1 and then 0, confirms each change on the server.
		waitFor(() -> "解除黑名单".equals(text(page, R.id.btn_heimingdang)));
		assertEquals("1", call("user", "space", "uid", myUid, "puid", uid, "hash", "h").getJSONObject("data")
				.getString("inBlackList"));

		page.findViewById(R.id.btn_heimingdang).performClick();
		waitFor(() -> "加入黑名单".equals(text(page, R.id.btn_heimingdang)));
		assertEquals("解除黑名单成功", lastToast());
		assertEquals("0", call("user", "space", "uid", myUid, "puid", uid, "hash", "h").getJSONObject("data")
				.getString("inBlackList"));
	}

	@Test
	public void job56_photosAndTheBigAvatarOpenInTheBrowser() throws Exception {
		String uid = register("小美", 2).getString("uid");
		upload("user", "uploadAvatar", uid, "", "file");
		upload("user", "uploadPic", uid, "", "file");
		upload("user", "uploadPic", uid, "", "file");
		viewer("小明", 1, 0);
		UserInfoActivity page = open(uid);
		// A space call with uid 0 fetches her photo and avatar URLs as the server gives them out,
		// to compare with what the page passes to the browser.
		JSONObject space = call("user", "space", "uid", "0", "puid", uid, "hash", "h");

		((ViewGroup) page.findViewById(R.id.ll_topphoto)).getChildAt(1).performClick();
		Intent photos = shadowOf(page).getNextStartedActivity();
		assertEquals(PhotoBrowserActivity.class.getName(), photos.getComponent().getClassName());
		PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, photos).setup().get();
		assertEquals("2/2", text(browser, R.id.tv_pagernum));
		ArrayList<UserPhotoEntity> list = photos.getParcelableArrayListExtra("photoList");
		assertEquals(space.getJSONObject("data").getJSONArray("pics").getJSONObject(1).getString("burl"), list.get(1).getBigPhotoPath());

		// The uploaded avatar opens alone in the browser as 1/1, with avatar_big as its path.
		page.findViewById(R.id.user_avatar_box_frame).performClick();
		Intent avatar = shadowOf(page).getNextStartedActivity();
		PhotoBrowserActivity big = Robolectric.buildActivity(PhotoBrowserActivity.class, avatar).setup().get();
		assertEquals("1/1", text(big, R.id.tv_pagernum));
		ArrayList<UserPhotoEntity> one = avatar.getParcelableArrayListExtra("photoList");
		assertEquals(space.getJSONObject("data").getString("avatar_big"), one.get(0).getBigPhotoPath());
	}

	@Test
	public void job57_tappingTheDefaultAvatarAsksForAnAvatar() throws Exception {
		String uid = register("小美", 2).getString("uid");
		String myUid = viewer("小明", 1, 0).getString("uid");
		UserInfoActivity page = open(uid);
		// Without an avatar the same tap starts no activity and sends her one invitation message
		// that mentions the avatar.
		page.findViewById(R.id.user_avatar_box_frame).performClick();
		waitFor(() -> "邀请上传头像成功".equals(lastToast()));
		assertEquals(null, shadowOf(page).getNextStartedActivity());
		assertEquals(1, received(uid, myUid).size());
		assertTrue(received(uid, myUid).get(0).contains("头像"));
	}

	@Test
	public void job58_aUserWithFewPhotosCanBeAskedForMore() throws Exception {
		String uid = register("小美", 2).getString("uid");
		upload("user", "uploadPic", uid, "", "file");
		String myUid = viewer("小明", 1, 0).getString("uid");
		UserInfoActivity page = open(uid);
		// With a single photo the ask-for-photos button is visible, and its tap sends one message
		// about the album.
		assertTrue(shown(page, R.id.iv_suoyao_photo));
		page.findViewById(R.id.iv_suoyao_photo).performClick();
		waitFor(() -> "发送成功".equals(lastToast()));
		assertEquals(1, received(uid, myUid).size());
		assertTrue(received(uid, myUid).get(0).contains("相册"));
	}
}
