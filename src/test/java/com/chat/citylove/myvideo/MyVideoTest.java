/*
 * Tests the my-videos flow end to end. A clip written to external storage and registered with
 * DeviceMedia is picked from the video grid and described in a dialog. It is uploaded when
 * Me_VideoActivity is rebuilt from the grid's intent. The test server's getVideos list is the
 * reference for what was stored, and the clip bytes are compared again when the player hands the
 * video to a viewer, before the tile is selected and deleted. Two short tests cover a clip whose
 * picture cannot be read and a phone with no videos.
 */
package com.chat.citylove.myvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chat.citylove.DeviceMedia;
import com.chat.citylove.R;
import com.chat.citylove.activity.ImageGridActivity;
import com.chat.citylove.activity.Me_VideoActivity;
import com.chat.citylove.activity.ShowVideoActivity;
import com.chat.citylove.adapter.VideoManagerAdapter;

/** Job 45: my videos: pick one on the phone, upload it with a description, play it, delete it. */
public class MyVideoTest extends MeTest {

	/**
	 * The same bytes are written to the device file and compared with the file the player opens,
	 * proving the played file holds the uploaded content.
	 */
	private static final byte[] CLIP = "a short mp4 made by the phone's camera".getBytes(StandardCharsets.UTF_8);

	private static JSONArray videosOnServer(JSONObject me) throws Exception {
		return call("video", "getVideos", "uid", me.getString("uid"), "hash", "h").getJSONArray("data");
	}

	/** The first video tile of the list (its picture is what a tap reaches). */
	private static View tile(Me_VideoActivity screen) {
		// The tile is found by the adapter's tag, so null means the list has not been filled yet;
		// the tests use that as their readiness signal.
		return screen.findViewById(R.id.flv_myvideo).findViewWithTag(VideoManagerAdapter.USERPHOTOVIEW);
	}

	@Test
	public void job45_pickUploadPlayAndDeleteAVideo() throws Exception {
		JSONObject me = logIn("拍视频的人", 2, 0);
		File clip = deviceFile(Environment.getExternalStorageDirectory() + "/DCIM/Camera/clip.mp4", CLIP);
		DeviceMedia.install().addVideo(clip.getPath(), CLIP.length);

		Me_VideoActivity videos = Robolectric.buildActivity(Me_VideoActivity.class).setup().get();
		// The add button only appears after the screen has loaded the server's list.
		waitFor(() -> videos.findViewById(R.id.ll_oneadd).getVisibility() == View.VISIBLE);
		videos.findViewById(R.id.ll_oneadd).performClick();
		Intent pick = shadowOf(videos).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());

		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
		GridView gridView = grid.findViewById(R.id.gridView);
		// The grid holds exactly the one video registered above.
		assertEquals(1, gridView.getAdapter().getCount());
		gridView.performItemClick(null, 0, 0);
		Dialog describe = ShadowDialog.getLatestDialog();
		((EditText) describe.findViewById(R.id.dialog_generic_et_message)).setText("我的第一个视频");
		describe.findViewById(R.id.bnt_ok).performClick();
		// Confirming the dialog starts the upload screen with the clip's path as the path extra.
		Intent upload = shadowOf(grid).getNextStartedActivity();
		assertEquals(clip.getPath(), upload.getStringExtra("path"));

		// Building the screen from that intent is what sends the upload.
		Me_VideoActivity uploaded = Robolectric.buildActivity(Me_VideoActivity.class, upload).setup().get();
		waitFor(() -> tile(uploaded) != null);
		assertEquals("视频发布成功,请等待审核", lastToast());
		assertEquals("视频审核中...", ((TextView) uploaded.findViewById(R.id.flv_myvideo)
				.findViewById(R.id.me_avatar_box_text)).getText().toString());
		JSONObject stored = videosOnServer(me).getJSONObject(0);
		assertEquals("我的第一个视频", stored.getString("description"));
		// A status of "0" is what the server stores for a new video, matching the under-review
		// text on the tile.
		assertEquals("0", stored.getString("status"));

		tile(uploaded).performClick();
		Intent play = shadowOf(uploaded).getNextStartedActivity();
		assertEquals(ShowVideoActivity.class.getName(), play.getComponent().getClassName());
		ShowVideoActivity player = Robolectric.buildActivity(ShowVideoActivity.class, play).setup().get();
		// The player starts the viewer intent after its own work, so the test polls with peek and
		// only then takes the intent.
		waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
		Intent view = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		assertArrayEquals(CLIP, Files.readAllBytes(new File(view.getData().getPath()).toPath()));

		// This button turns on delete mode; deleting with nothing selected only shows a toast.
		uploaded.findViewById(R.id.but_delphoto).performClick();
		uploaded.findViewById(R.id.ibtn_many_delete).performClick();
		assertEquals("请选择要删除的视频", lastToast());
		// In delete mode a tap on the tile selects it instead of playing it.
		tile(uploaded).performClick();
		uploaded.findViewById(R.id.ibtn_many_delete).performClick();
		waitFor(() -> uploaded.findViewById(R.id.ll_oneadd).getVisibility() == View.VISIBLE);
		assertEquals("删除成功", lastToast());
		assertEquals(0, videosOnServer(me).length());
	}

	@Test
	public void job45_videoWithoutAPictureIsNotPublished() throws Exception {
		JSONObject me = logIn("没封面的人", 2, 0);
		File clip = deviceFile(Environment.getExternalStorageDirectory() + "/DCIM/broken.mp4", CLIP);
		DeviceMedia.install().addUnreadableVideo(clip.getPath(), CLIP.length);
		// The intent carries the path and an empty content extra, as the grid would pass them.
		Intent upload = new Intent().putExtra("path", clip.getPath()).putExtra("content", "");
		Robolectric.buildActivity(Me_VideoActivity.class, upload).setup();
		assertEquals("该视频没有封面,不能发布", lastToast());
		// Waits 300 ms of wall time so any upload would have reached the server before the empty
		// list is checked.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(0, videosOnServer(me).length());
	}

	@Test
	public void job45_phoneWithoutVideosSaysSo() throws Exception {
		logIn("没视频的人", 2, 0);
		// Installed with no media, so the grid finds nothing and says so.
		DeviceMedia.install();
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
		assertEquals("手机里没有找到视频", lastToast());
		assertEquals(0, ((GridView) grid.findViewById(R.id.gridView)).getAdapter().getCount());
	}
}
