/*
 * Tests video verification. The verification screen starts the recorder and closes, and the
 * recorder's stop button starts a new verification screen with the file path. That screen uploads
 * the file and shows its review state. The URL from the test server's getVideoCreditStatus1 is
 * then what the play button must pass to the player.
 */
package com.chat.citylove.myvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.chat.citylove.DeviceMedia;
import com.chat.citylove.R;
import com.chat.citylove.activity.RecorderVideoActivity;
import com.chat.citylove.activity.RenZhengActivity;
import com.chat.citylove.activity.ShowVideoActivity;

/** Job 46: video verification: record a video with the camera, upload it, see its review state. */
public class RenZhengTest extends MeTest {

	@Test
	public void job46_recordAndUploadAVerificationVideo() throws Exception {
		JSONObject me = logIn("认证的人", 2, 0);
		// Registers camera 0 as front-facing so the recorder has a camera to open.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);

		RenZhengActivity credit = Robolectric.buildActivity(RenZhengActivity.class).setup().get();
		waitFor(() -> credit.findViewById(R.id.ll_oneadd).getVisibility() == View.VISIBLE);
		credit.findViewById(R.id.ll_oneadd).performClick();
		Intent record = shadowOf(credit).getNextStartedActivity();
		assertEquals(RecorderVideoActivity.class.getName(), record.getComponent().getClassName());
		// The verification screen finishes as it hands over to the recorder; the recorder later
		// starts a new one.
		assertTrue(credit.isFinishing());

		RecorderVideoActivity recorder = Robolectric.buildActivity(RecorderVideoActivity.class, record).setup().get();
		recorder.findViewById(R.id.recorder_start).performClick();
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.recorder_stop).getVisibility());
		recorder.findViewById(R.id.recorder_stop).performClick();
		Intent upload = shadowOf(recorder).getNextStartedActivity();
		assertEquals(RenZhengActivity.class.getName(), upload.getComponent().getClassName());
		String path = upload.getStringExtra("path");
		assertTrue(path.endsWith(".mp4"));
		// what the camera recorded into that file on a phone
		deviceFile(path, "recorded mp4".getBytes(StandardCharsets.UTF_8));
		// The size 12 matches the twelve UTF-8 bytes of "recorded mp4".
		DeviceMedia.install().addVideo(path, 12);

		// Building this screen from the recorder's intent sends the upload.
		RenZhengActivity uploaded = Robolectric.buildActivity(RenZhengActivity.class, upload).setup().get();
		TextView state = uploaded.findViewById(R.id.tv_state);
		waitFor(() -> state.getText().length() > 0);
		assertEquals("视频审核中", state.getText().toString());
		assertEquals("视频发布成功,请等待审核", lastToast());
		assertEquals(View.VISIBLE, uploaded.findViewById(R.id.fl_showvideo).getVisibility());
		JSONObject stored = call("misc", "getVideoCreditStatus1", "uid", me.getString("uid"), "hash", "h");
		assertTrue(stored.getBoolean("status"));

		uploaded.findViewById(R.id.video_icon).performClick();
		Intent play = shadowOf(uploaded).getNextStartedActivity();
		assertEquals(ShowVideoActivity.class.getName(), play.getComponent().getClassName());
		// The player gets the URL the server stored, not the local path.
		assertEquals(stored.getJSONObject("data").getString("url"), play.getStringExtra("videourl"));
		// Starting the player leaves the verification screen open.
		assertFalse(uploaded.isFinishing());
	}
}
