package com.chat.citylove.settings;

import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;

import com.chat.citylove.AppTest;
import com.chat.citylove.activity.SetingActivity;

/** The settings screens, reached as the app reaches them: a logged-in account, then SetingActivity. */
public abstract class SettingsTest extends AppTest {


	/** An account on the server, saved on the phone as after a login (auto-login, notification, sound, vibrate on). */
	protected static JSONObject logIn(String nickname) throws Exception {
		// Registers the account and logs it in on the server first, so the row saved below holds
		// the nickname and password the server knows.
		JSONObject account = register(nickname, 1);
		logIn(account, 0);
		db().insertToUserInfo(account.getString("nickname"), account.getString("password"), "1,1");
		return account;
	}

	protected static SetingActivity settings() {
		return Robolectric.buildActivity(SetingActivity.class).setup().get();
	}

	/** Clicks a row of the settings screen and opens the screen it starts. */
	protected static <T extends Activity> T open(SetingActivity settings, int row, Class<T> screen) {
		// Robolectric only records the started intent and never creates the next screen, so the
		// screen is built here from that intent.
		settings.findViewById(row).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		// This fails if the row starts a screen other than the one the test expects.
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
