/*
 * Tests the greeting settings: a VIP saves a text greeting, records a voice greeting by holding a
 * button, and picks, crops and uploads a picture, while a non-VIP is refused before the screen
 * opens. Each saved greeting is checked on the test server through getNewPoke, filtered by flag.
 * Voice recording is driven by synthetic touch events and real sleeps, and the test writes the
 * recorder's output file at a path read through reflection. Pictures come from a JPEG written to
 * external storage and registered with DeviceMedia. A separate screen loads and saves the simple
 * greeting text.
 */
package com.chat.citylove.myvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.citylove.DeviceMedia;
import com.chat.citylove.R;
import com.chat.citylove.activity.SetingActivity;
import com.chat.citylove.activity.SetingHelloActivity;
import com.chat.citylove.activity.SetingWomanHelloActivity;
import com.chat.citylove.imagefactory.ImageFactoryActivity;

/** Jobs 48 and 49: my greeting as text, recorded voice or picture (VIP), and the simple greeting text. */
public class HelloTest extends MeTest {

	/** The greetings the server keeps for me, by flag (0 text, 1 voice, 2 picture). */
	private static JSONObject greeting(JSONObject me, String flag) throws Exception {
		// The server returns every greeting kind in one array; the loop returns the first item
		// with the wanted flag, or null when there is none, which tests use to assert that nothing
		// was saved.
		JSONArray items = call("misc", "getNewPoke", "uid", me.getString("uid"), "hash", "h").getJSONArray("data");
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getString("flag").equals(flag))
				return items.getJSONObject(i);
		return null;
	}

	private static SetingHelloActivity openFromSettings() {
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
		settings.findViewById(R.id.ll_bind_hello).performClick();
		// The settings screen only starts the activity; the test asserts its target and then
		// builds it from that same intent so any extras carry over.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(SetingHelloActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SetingHelloActivity.class, intent).setup().get();
	}

	private static void touch(View v, int action) {
		touch(v, action, 10);
	}

	private static void touch(View v, int action, float y) {
		// Down time and event time are both 0 and x is fixed at 10; only the action and y vary,
		// and y is what separates a normal release from one dragged upward.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The file the activity's recorder writes to (SoundMeter keeps it), where a phone's microphone would write. */
	private static String recordingPath(SetingHelloActivity hello) throws Exception {
		// Reads the private mSensor field, then mRecorder on the meter's runtime class; renaming
		// either field makes this throw NoSuchFieldException.
		java.lang.reflect.Field sensor = SetingHelloActivity.class.getDeclaredField("mSensor");
		sensor.setAccessible(true);
		Object meter = sensor.get(hello);
		java.lang.reflect.Field recorder = meter.getClass().getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		return shadowOf((MediaRecorder) recorder.get(meter)).getOutputPath();
	}

	@Test
	public void job48_vipSetsTextVoiceAndPictureGreetings() throws Exception {
		JSONObject me = logIn("会员小美", 2, 1);
		SetingHelloActivity hello = openFromSettings();
		// The counter fills once the screen has loaded the stored greetings, so later edits are
		// not replaced by the load.
		waitFor(() -> ((TextView) hello.findViewById(R.id.text_view_num)).getText().length() > 0);

		((EditText) hello.findViewById(R.id.edit_text_xy)).setText("你好，交个朋友吧");
		hello.findViewById(R.id.me_xy_save_button).performClick();
		waitFor(() -> "保存成功,请等待审核".equals(lastToast()));
		assertEquals("你好，交个朋友吧", greeting(me, "0").getString("content"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's sdcard
		View talk = hello.findViewById(R.id.ll_yuyin_icon);
		touch(talk, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, hello.findViewById(R.id.hello_recording_container).getVisibility());
		// The file is written after the press, so it sits at the path the recorder chose for this
		// recording.
		deviceFile(recordingPath(hello), "#!AMR\n two seconds of voice".getBytes("UTF-8"));
		Thread.sleep(2100); // the press is timed by the wall clock: hold the button two seconds
		touch(talk, MotionEvent.ACTION_UP);
		// Idling the main looper for 300 ms runs the work posted on release before the voice
		// length is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		TextView seconds = hello.findViewById(R.id.yuyin_text);
		waitFor(() -> seconds.getText().length() > 0);
		assertEquals(View.VISIBLE, hello.findViewById(R.id.ll_yuyin_icon_pay).getVisibility());
		JSONObject voice = greeting(me, "1");
		// The shown length is the server's time field followed by two apostrophes; with a
		// 2.1-second hold the time is at least 2.
		assertEquals(seconds.getText().toString(), voice.getString("time") + "''");
		assertTrue(Integer.parseInt(voice.getString("time")) >= 2);

		File photo = deviceFile(Environment.getExternalStorageDirectory() + "/DCIM/Camera/me.jpg", new byte[0]);
		// A 640 by 480 picture passes the size check that the 80 by 80 picture in the last test
		// fails.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Uri inGallery = DeviceMedia.install().addImage(photo.getPath());
		hello.findViewById(R.id.ll_pic_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick(); // 相册添加
		Intent gallery = shadowOf(hello).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Feeding the gallery result back makes the screen start the crop activity instead of
		// uploading the raw picture.
		shadowOf(hello).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(inGallery));
		Intent crop = shadowOf(hello).getNextStartedActivity();
		assertEquals(ImageFactoryActivity.class.getName(), crop.getComponent().getClassName());
		ImageFactoryActivity factory = Robolectric.buildActivity(ImageFactoryActivity.class, crop).setup().get();
		factory.findViewById(R.id.imagefactory_btn_right).performClick();
		// The crop screen's own result code and intent are handed back to the greeting screen,
		// which then uploads and shows the picture.
		shadowOf(hello).receiveResult(crop, shadowOf(factory).getResultCode(), shadowOf(factory).getResultIntent());
		waitFor(() -> hello.findViewById(R.id.ll_pic_icon_show).getVisibility() == View.VISIBLE);
		assertEquals("保存成功,请等待审核", lastToast());
		assertTrue(greeting(me, "2").getString("url").endsWith(".jpg"));
	}

	@Test
	public void job48_memberWithoutVipIsToldSo() throws Exception {
		logIn("普通小美", 2, 0);
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
		settings.findViewById(R.id.ll_bind_hello).performClick();
		// The refusal happens on the settings screen, so no greeting screen is started at all.
		assertEquals("普通会员不能设置招呼", lastToast());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void job48_savedGreetingsShowAndEmptyTextIsRefused() throws Exception {
		JSONObject me = logIn("老会员", 2, 1);
		// The greeting is stored on the server before the screen opens, so the edit text must show
		// it once loading ends.
		call("misc", "setCustomPoke", "uid", me.getString("uid"), "hash", "h", "flag", "0", "content", "早上好");
		SetingHelloActivity hello = openFromSettings();
		EditText text = hello.findViewById(R.id.edit_text_xy);
		waitFor(() -> text.getText().length() > 0);
		assertEquals("早上好", text.getText().toString());
		text.setText("");
		hello.findViewById(R.id.me_xy_save_button).performClick();
		// The empty text is refused on the phone; the server still holds the earlier greeting.
		assertEquals("请填写招呼内容", lastToast());
		assertEquals("早上好", greeting(me, "0").getString("content"));
	}

	@Test
	public void job49_simpleGreetingTextLoadsAndSaves() throws Exception {
		JSONObject me = logIn("简单招呼", 2, 0);
		call("misc", "setPoke", "uid", me.getString("uid"), "hash", "h", "content", "你好呀");
		SetingWomanHelloActivity screen = Robolectric.buildActivity(SetingWomanHelloActivity.class).setup().get();
		EditText text = screen.findViewById(R.id.edit_text_xy);
		waitFor(() -> text.getText().length() > 0);
		assertEquals("你好呀", text.getText().toString());
		// With the three-character stored text loaded, the counter reads 57.
		assertEquals("57字", ((TextView) screen.findViewById(R.id.text_view_num)).getText().toString());

		text.setText("");
		screen.findViewById(R.id.me_xy_save_button).performClick();
		assertEquals("请填写交友宣言", lastToast());

		text.setText("周末一起爬山吗");
		screen.findViewById(R.id.me_xy_save_button).performClick();
		// A successful save closes the screen, so isFinishing is the signal to read the toast and
		// the server.
		waitFor(screen::isFinishing);
		assertEquals("保存成功", lastToast());
		// The simple greeting is read back from getPoke under the tips key, not from getNewPoke.
		assertEquals("周末一起爬山吗", call("misc", "getPoke", "uid", me.getString("uid"), "hash", "h")
				.getJSONObject("data").getString("tips"));
	}

	@Test
	public void job48_tooShortOrCancelledRecordingSendsNothing() throws Exception {
		JSONObject me = logIn("短语音", 2, 1);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetingHelloActivity hello = openFromSettings();
		waitFor(() -> ((TextView) hello.findViewById(R.id.text_view_num)).getText().length() > 0);
		View talk = hello.findViewById(R.id.ll_yuyin_icon);
		touch(talk, MotionEvent.ACTION_DOWN);
		// A release right after the press gives the too-short toast and sends nothing.
		touch(talk, MotionEvent.ACTION_UP);
		assertEquals("录音时间太短", lastToast());

		touch(talk, MotionEvent.ACTION_DOWN);
		deviceFile(recordingPath(hello), "#!AMR\n".getBytes("UTF-8"));
		// Held for over a second so this release is not the instant release of the first press;
		// the upward drag then decides the outcome.
		Thread.sleep(1100);
		// A y of -50 is above the button, which switches the hint to the cancel text.
		touch(talk, MotionEvent.ACTION_MOVE, -50);
		assertEquals("松开手指，取消发送", ((TextView) hello.findViewById(R.id.hello_recording_hint)).getText().toString());
		touch(talk, MotionEvent.ACTION_UP, -50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// An extra 300 ms of wall time lets any late upload reach the server before it is checked.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(View.INVISIBLE, hello.findViewById(R.id.hello_recording_container).getVisibility());
		assertEquals("", ((TextView) hello.findViewById(R.id.yuyin_text)).getText().toString());
		assertNull(greeting(me, "1"));
	}

	@Test
	public void job48_tooSmallPictureIsRefused() throws Exception {
		JSONObject me = logIn("小图片", 2, 1);
		File photo = deviceFile(Environment.getExternalStorageDirectory() + "/DCIM/icon.jpg", new byte[0]);
		// An 80 by 80 picture is refused straight after the gallery result, so no crop screen is
		// started and nothing is stored.
		ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Uri inGallery = DeviceMedia.install().addImage(photo.getPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetingHelloActivity hello = openFromSettings();
		hello.findViewById(R.id.ll_pic_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		shadowOf(hello).receiveResult(shadowOf(hello).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(inGallery));
		assertEquals("上传的图片太小，请重新选择上传", lastToast());
		assertNull(shadowOf(hello).getNextStartedActivity());
		assertNull(greeting(me, "2"));
	}
}
