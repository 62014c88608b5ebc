/*
 * Tests the nickname step of registration, for jobs 7 and 8. It covers the refusals shown as
 * toasts, how a phone's saved local account is replaced, and quick registration with the back
 * button. Each test reaches the step through pickSexAndAge, then checks the toast, the local reg
 * table and the server's view of the account.
 */
package com.chat.citylove.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import android.widget.EditText;
import android.widget.TabHost;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;

/** Jobs 7 and 8 of jobs.md on the nickname step: refused names, the local account, quick registration. */
public class RegisterNameTest extends RegisterFlow {

	@Test
	public void job07_emptyOrTakenNicknameIsRefused() throws Exception {
		// A server account named 小明同学 exists before the flow starts, so the last attempt reaches
		// the server and is refused as already taken.
		register("小明同学", 1);
		RegisterName_1_Activity name = pickSexAndAge(R.id.btn_men_layout, 0);
		name.findViewById(R.id.Reg_Name_button).performClick();
		assertEquals("请填写昵称！", lastToast());
		((EditText) name.findViewById(R.id.Reg_Name_input)).setText("abc");
		name.findViewById(R.id.Reg_Name_button).performClick();
		assertEquals("昵称长度太短！", lastToast());
		((EditText) name.findViewById(R.id.Reg_Name_input)).setText("一二三四五六七八");
		name.findViewById(R.id.Reg_Name_button).performClick();
		assertEquals("昵称长度太长！", lastToast());
		((EditText) name.findViewById(R.id.Reg_Name_input)).setText("小明同学");
		name.findViewById(R.id.Reg_Name_button).performClick();
		waitFor(() -> "该昵称已被注册".equals(lastToast()));
		// After each refusal, no next screen is started and no local reg row is written.
		assertNull(shadowOf(name).getNextStartedActivity());
		assertNull(db().getReg());
	}

	@Test
	public void job07_registeringOnAPhoneWithASavedAccountReplacesIt() throws Exception {
		JSONObject old = register("老用户呀", 1);
		// A saved row for an older account stands in for an earlier login on this phone.
		db().insertToReg(0, 1, old.getString("uid"), old.getString("nickname"), old.getString("password"), "", 0, 1,
				1, 1, 1, 0, 23, 0, "");
		RegisterName_1_Activity name = pickSexAndAge(R.id.btn_women_layout, 0);
		((EditText) name.findViewById(R.id.Reg_Name_input)).setText("小芳同学");
		name.findViewById(R.id.Reg_Name_button).performClick();
		next(name, RegisterHeight_2_Activity.class);
		// After registering, the reg table still has one row, now holding the new nickname and sex
		// 2, and the server agrees on that sex.
		assertEquals(1, db().getReg().size());
		assertEquals("小芳同学", db().getReg().get(0).getRusername());
		assertEquals(2, db().getReg().get(0).getRsex());
		assertEquals(2, call("user", "space", "puid", db().getReg().get(0).getRuserid()).getJSONObject("data")
				.getInt("sex"));
	}

	@Test
	public void job08_quickRegistrationWithoutNickname() throws Exception {
		RegisterName_1_Activity name = pickSexAndAge(R.id.btn_men_layout, 0);
		// Leaving the nickname step by the back button still creates an account and opens
		// MainActivity on the ranking tab.
		name.findViewById(R.id.Reg_back_button).performClick();
		MainActivity main = next(name, MainActivity.class);
		assertEquals("tab_ranking", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		String uid = db().getReg().get(0).getRuserid();
		JSONObject me = call("user", "space", "uid", uid).getJSONObject("data");
		// With no nickname typed, the server uses the new uid as the nickname. The age is 24
		// because the age dialog was confirmed without any steps.
		assertEquals(uid, me.getString("nickname"));
		assertEquals(1, me.getInt("sex"));
		assertEquals(24, me.getInt("age"));
	}
}
