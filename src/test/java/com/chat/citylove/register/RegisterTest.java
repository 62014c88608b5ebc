/*
 * Tests job 6, the first registration screen where sex and age are picked, reached from either
 * caller. From LoginActivity, the intent passed to the nickname step must carry the sex, the age
 * and the login flags, and the account must reach the server. From SetingActivity as a guest, the
 * screen shows extra controls and keeps the new login locally.
 */
package com.chat.citylove.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.chat.citylove.R;
import com.chat.citylove.activity.SetingActivity;

/** Job 6 of jobs.md: registration starts on RegisterActivity (sex and age), from its callers. */
public class RegisterTest extends RegisterFlow {

	@Test
	public void job06_sexAndAgePickedGoToTheNicknameStep() throws Exception {
		// Six increments from the default age of 24 give 30, and the women button gives sex 2.
		RegisterName_1_Activity name = pickSexAndAge(R.id.btn_women_layout, 6);
		Intent intent = name.getIntent();
		assertEquals(2, intent.getIntExtra("sex", 0));
		assertEquals(30, intent.getIntExtra("age", 0));
		// The flags passed on keep the password saved but auto-login off, which matches
		// pickSexAndAge unchecking AutoLogin.
		assertTrue(intent.getBooleanExtra("save_pass", false));
		assertFalse(intent.getBooleanExtra("auto_login", true));
		// From the login path, the nickname step hides its back button, so quick registration is
		// not offered there.
		assertEquals(View.GONE, name.findViewById(R.id.Reg_back_button).getVisibility());

		((EditText) name.findViewById(R.id.Reg_Name_input)).setText("小芳同学");
		name.findViewById(R.id.Reg_Name_button).performClick();
		next(name, RegisterHeight_2_Activity.class);
		// The account is read back with uid "0" as the viewer and the new account as puid.
		JSONObject me = call("user", "space", "uid", "0", "puid", db().getReg().get(0).getRuserid())
				.getJSONObject("data");
		assertEquals("小芳同学", me.getString("nickname"));
		assertEquals(2, me.getInt("sex"));
		assertEquals(30, me.getInt("age"));
	}

	@Test
	public void job06_guestStartsFromSettingsAndTheAccountIsKeptForLogin() throws Exception {
		SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
		// With no one logged in, the settings screen shows its guest section, from which
		// registration starts.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.my_unlogin).getVisibility());
		RegisterActivity register = click(settings, R.id.RegisBtn, RegisterActivity.class);
		// Opened from settings, the sex screen hides RL_nl_frame, and tapping the men button shows
		// its selected mark btn_men_1.
		assertEquals(View.GONE, register.findViewById(R.id.RL_nl_frame).getVisibility());
		register.findViewById(R.id.btn_men_layout).performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.btn_men_1).getVisibility());
		// The age dialog is confirmed without increments, so the age stays at the default of 24.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_lmsg_dialog_sure).performClick();
		RegisterName_1_Activity name = next(register, RegisterName_1_Activity.class);
		assertEquals(View.VISIBLE, name.findViewById(R.id.Reg_back_button).getVisibility());
		((EditText) name.findViewById(R.id.Reg_Name_input)).setText("小明同学");
		name.findViewById(R.id.Reg_Name_button).performClick();
		next(name, RegisterHeight_2_Activity.class);
		// On this path, the nickname and the same password as the reg row are also saved in the
		// local user-info table, which is what keeps the account for the login screen.
		assertEquals("小明同学", db().getUserInfo().get(0).getuser());
		assertEquals(db().getReg().get(0).getRpassword(), db().getUserInfo().get(0).getpass());
		assertEquals(24, call("user", "space", "puid", db().getReg().get(0).getRuserid()).getJSONObject("data")
				.getInt("age"));
	}
}
