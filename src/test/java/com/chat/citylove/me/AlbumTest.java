/*
 * Logs an account in, prepares the server through calls and uploads, then drives the profile
 * preview and the album screen and checks both the views and the server's myAlbum reply. Adding a
 * photo follows the app's own chain of gallery pick, crop screen (run by AvatarTest.crop) and
 * upload. Deleting goes through the album's delete mode.
 */
package com.chat.citylove.me;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.citylove.DeviceMedia;
import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.MeInfoActivity;
import com.chat.citylove.activity.Me_PhotoActivity;
import com.chat.citylove.adapter.PhotoManagerAdapter;

/** Jobs 40 and 44: my public profile and my album. */
public class AlbumTest extends MeTest {

	/**
	 * Lists the logged-in uid's album as the server holds it. The hash "h" is the one every
	 * account registers with.
	 */
	private JSONArray album() throws Exception {
		return call("user", "myAlbum", "uid", uid, "hash", "h").getJSONArray("data");
	}

	/** The photo views shown in the album grid, in order. */
	private static java.util.List<View> photos(Me_PhotoActivity screen) {
		// Only children holding a view tagged USERPHOTOVIEW count. Other children of the grid are
		// skipped, so the size is the number of photos.
		ViewGroup panel = screen.findViewById(R.id.flv_myphotos);
		java.util.List<View> found = new java.util.ArrayList<View>();
		for (int i = 0; i < panel.getChildCount(); i++) {
			View photo = panel.getChildAt(i).findViewWithTag(PhotoManagerAdapter.USERPHOTOVIEW);
			if (photo != null)
				found.add(photo);
		}
		return found;
	}

	@Test
	public void job40_previewMyPublicProfile() throws Exception {
		login("小雪同学", 2);
		// The profile fields are saved before the screen opens, so its first load already shows
		// them.
		call("user", "saveMyInfo", "uid", uid, "hash", "h", "ask", "喜欢旅行", "qq", "888888", "height", "165");
		uploadPic(300, 300);
		MainActivity main = openMeTab();
		// The me tab must finish loading the nickname before its profile row is tapped.
		waitFor(() -> ((TextView) me(main).findViewById(R.id.tv_item_nick)).length() > 0);
		MeInfoActivity info = tap(main, R.id.me_ll_userinfo, MeInfoActivity.class);
		waitFor(() -> text(info, R.id.tv_item_nick).length() > 0);
		assertEquals("小雪同学", text(info, R.id.tv_item_nick));
		// Only the end is compared, so any text the view puts before the declaration is not
		// checked.
		assertTrue(text(info, R.id.user_xuanyan_content).endsWith(space().getString("ask")));
		assertEquals("Q Q 账号:888888", text(info, R.id.tv_qq_content));
		assertEquals("165cm", text(info, R.id.iv_item_height));
		// The count in brackets must equal the picnum the server reports.
		assertEquals("生活照（" + space().getString("picnum") + "）", text(info, R.id.user_who_user_num));
		assertEquals(1, ((ViewGroup) info.findViewById(R.id.ll_topphoto)).getChildCount());
	}

	@Test
	public void job44_addAPictureToMyAlbum() throws Exception {
		login("小云同学", 2);
		MainActivity main = openMeTab();
		Me_PhotoActivity screen = tap(main, R.id.user_Rl_me_photo, Me_PhotoActivity.class);
		// The add tile becomes visible once the album load has finished.
		waitFor(() -> screen.findViewById(R.id.ll_oneadd).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.ll_oneadd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick(); // 相册添加
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Installing the provider lets the app resolve the picked content Uri to the 640x480
		// JPEG's path.
		Uri picked = DeviceMedia.install().addPicture(new File(screen.getCacheDir(), "gallery.jpg"), 640, 480);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
		// This feeds the crop screen's own result back, as Android would after the crop finishes.
		shadowOf(screen).receiveResult(cropping.intent, Activity.RESULT_OK, AvatarTest.crop(cropping.intent));
		waitFor(() -> photos(screen).size() == 1);
		assertEquals("上传成功", lastToast());
		JSONArray album = album();
		assertEquals(1, album.length());
		// Removing ".thumb.jpg" gives the full picture's URL. As in the avatar test, a 640x480
		// picture comes back 480 wide.
		assertEquals(480, AvatarTest.download(album.getJSONObject(0).getString("url").replace(".thumb.jpg", ""))
				.getWidth());
	}

	@Test
	public void job44_deleteSeveralPictures() throws Exception {
		login("小雨同学", 2);
		for (int i = 0; i < 3; i++)
			uploadPic(200, 200);
		// Of the three photos the middle one is kept, and the first and third are chosen for
		// deletion below.
		String kept = album().getJSONObject(1).getString("picid");
		Me_PhotoActivity screen = Robolectric.buildActivity(Me_PhotoActivity.class,
				new Intent().putExtra("uid", uid)).setup().get();
		waitFor(() -> photos(screen).size() == 3);
		// Delete mode comes first. The two photo clicks after it mark them, and ibtn_many_delete
		// sends the deletion.
		screen.findViewById(R.id.but_delphoto).performClick();
		photos(screen).get(0).performClick();
		photos(screen).get(2).performClick();
		screen.findViewById(R.id.ibtn_many_delete).performClick();
		// The grid shrinks only after the server's reply, so the test polls until one photo is
		// left.
		waitFor(() -> photos(screen).size() == 1);
		JSONArray album = album();
		assertEquals(1, album.length());
		assertEquals(kept, album.getJSONObject(0).getString("picid"));
	}

	@Test
	public void job44_deleteWithNothingChosenIsRefused() throws Exception {
		login("小星同学", 2);
		uploadPic(200, 200);
		Me_PhotoActivity screen = Robolectric.buildActivity(Me_PhotoActivity.class,
				new Intent().putExtra("uid", uid)).setup().get();
		waitFor(() -> photos(screen).size() == 1);
		screen.findViewById(R.id.but_delphoto).performClick();
		// With no photo marked, the delete is refused with a toast and no request removes
		// anything, as the album count below shows.
		screen.findViewById(R.id.ibtn_many_delete).performClick();
		assertEquals("请选择要删除的照片", lastToast());
		assertEquals(1, album().length());
	}
}
