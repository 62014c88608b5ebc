package com.chat.citylove.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.chat.citylove.AppTest;
import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.service.MainApplication;

/** What the me-tab tests share: a logged-in account. */
abstract class MeTest extends AppTest {
	protected String uid;
	protected JSONObject account;


	/** Registers on the server and keeps the account as a login does (reg_info row, session hash, rose switch). */
	protected JSONObject login(String nickname, int sex) throws Exception {
		// The registered account is passed on, so callers can also log in an account they
		// registered some other way.
		return login(register(nickname, sex), sex);
	}

	protected JSONObject login(JSONObject registered, int sex) throws Exception {
		account = registered;
		uid = account.getString("uid");
		logIn(account, 0);
		// Turns the rose switch on, as a login does.
		MainApplication.mMgState = 1;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		return account;
	}

	protected MainActivity openMeTab() {
		// Tab 4 is the me tab, the same index order that MessagesTest.tab lists.
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Tab", 4)).setup().get();
	}

	/** The me tab's own view (other tabs' rows use some of the same ids). */
	protected static View me(MainActivity main) {
		// Looks the view up through its fragment so that findViewById stays inside the me tab.
		return main.getFragmentManager().findFragmentById(R.id.frag_me).getView();
	}

	/** Taps a view of the me tab and opens the screen it starts. */
	protected static <T extends Activity> T tap(MainActivity main, int id, Class<T> screen) {
		me(main).findViewById(id).performClick();
		// getNextStartedActivity takes the intent off the queue, so each tap consumes exactly the
		// one it started.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The screen is built from the very intent the tap started, so its extras are kept.
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Uploads a picture to my album as the app does (multipart part "file"); returns the server's reply. */
	protected JSONObject uploadPic(int width, int height) throws Exception {
		// A blank RGB image of the requested size; for example, uploadPic(100, 50) sends a 100x50
		// JPEG.
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
				java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		return upload("user", "uploadPic", new String[] { "hash", "h", "uid", uid }, "file", "a.jpg", jpg.toByteArray());
	}

	protected JSONObject mySpace() throws Exception {
		return call("user", "mySpace", "uid", uid, "hash", "h").getJSONObject("data");
	}

	protected JSONObject space() throws Exception {
		return call("user", "space", "uid", uid, "hash", "h").getJSONObject("data");
	}
}
