/*
 * Checks the update prompt both when the user taps the check row in settings and when the main
 * screen opens after an automatic login. The version the server reports is driven by the system
 * property server.version. While the property is unset, the app is reported as current; set to 2,
 * the server offers a newer build. The @After method clears the property so no test leaks a newer
 * version into the next one. Dialogs and toasts are read through Robolectric's shadows, and the
 * download is followed from the offer dialog through the progress dialog to the install intent and
 * the file it points at.
 */
package com.chat.citylove.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;

import com.chat.citylove.R;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.SetingActivity;

/** Jobs 68 and 84: the update check, by hand in the settings and by itself when the main screen opens. */
public class UpdateTest extends SettingsTest {

	@After
	public void oneVersionAgain() {
		System.clearProperty("server.version");
	}

	private static AlertDialog latestAlert() {
		// Returns null when no alert dialog has been shown, which the up-to-date tests rely on.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void job68_upToDateSaysSo() throws Exception {
		logIn("最新的人");
		settings().findViewById(R.id.ll_bind_checkup).performClick();
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(latestAlert());
	}

	@Test
	public void job68_newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		logIn("更新的人");
		SetingActivity settings = settings();
		settings.findViewById(R.id.ll_bind_checkup).performClick();
		// The first check, with the property unset, is up to date; only after the property is set
		// does the same row produce the offer.
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("server.version", "2");
		settings.findViewById(R.id.ll_bind_checkup).performClick();
		waitFor(() -> latestAlert() != null);
		AlertDialog offer = latestAlert();
		assertEquals("软件更新", shadowOf(offer).getTitle().toString());
		// The offer's message must name the version that the server reports.
		JSONObject version = call("misc", "getVersion", "uid", "1", "hash", "h", "channel", "1").getJSONObject("data");
		assertTrue(shadowOf(offer).getMessage().toString().contains(version.getString("name")));

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the offer replaces the latest alert with the download dialog.
		waitFor(() -> latestAlert() != offer);
		AlertDialog download = latestAlert();
		assertEquals("正在更新", shadowOf(download).getTitle().toString());
		ProgressBar progress = download.findViewById(R.id.update_progress);
		assertNotNull(progress);
		// The install intent appears only once the download ends, so progress is checked at 100
		// after it.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(100, progress.getProgress());
		byte[] served;
		try (InputStream in = new URL(version.getString("url")).openStream()) {
			served = in.readAllBytes();
		}
		// The saved file must match the served bytes exactly, and the served text must end with
		// version 2, showing that the property changed what was downloaded.
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertTrue(new String(served, "UTF-8").endsWith("version 2"));
	}

	/** The main screen as the app opens it for a saved account: after the automatic login. */
	private static void mainScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// LoginActivity logs the saved account in and starts MainActivity on its own, and the test
		// follows that intent rather than starting MainActivity directly.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	@Test
	public void job84_mainScreenOffersANewerVersionByItself() throws Exception {
		logIn("启动的人");
		System.setProperty("server.version", "2");
		mainScreen();
		waitFor(() -> latestAlert() != null);
		assertEquals("软件更新", shadowOf(latestAlert()).getTitle().toString());
	}

	@Test
	public void job84_mainScreenSaysNothingWhenUpToDate() throws Exception {
		logIn("安静的人");
		mainScreen();
		// A check that shows nothing gives no state to wait for, so the test waits one second of
		// wall-clock time before asserting silence.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(latestAlert());
		// A toast may never have been shown, so null passes; the automatic check must not announce
		// that the app is up to date.
		assertTrue(ShadowToast.getTextOfLatestToast() == null
				|| !ShadowToast.getTextOfLatestToast().equals("已是最新版本"));
	}
}
