/*
 * Tests binding a phone number. The screen requests an SMS code, and the test reads the code the
 * test server recorded for that number, enters a wrong code, then the right one. Bad input is
 * refused on the phone before any request, and reopening the screen after binding shows only the
 * bound number.
 */
package com.chat.citylove.myvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.PhoneBanActivity;

/** Job 47: binding a phone number with an SMS code. */
public class PhoneBanTest extends MeTest {

	private static PhoneBanActivity open() {
		PhoneBanActivity screen = Robolectric.buildActivity(PhoneBanActivity.class).setup().get();
		// The bottom bar text fills once the screen has asked the server for the current binding,
		// so tests start from a loaded screen.
		waitFor(() -> ((TextView) screen.findViewById(R.id.bar_bottom_text)).getText().length() > 0);
		return screen;
	}

	private static JSONObject bound(JSONObject me) throws Exception {
		// A status of false means no number is bound; once bound, data.mobile holds the number.
		return call("misc", "getBindMobile", "uid", me.getString("uid"), "hash", "h", "sex", "2");
	}

	private static void type(PhoneBanActivity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	@Test
	public void job47_requestACodeRefuseAWrongOneBindWithTheRightOne() throws Exception {
		JSONObject me = logIn("绑手机的人", 2, 0);
		PhoneBanActivity screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_phone).getVisibility());

		type(screen, R.id.et_phonenum, "13800138000");
		screen.findViewById(R.id.phone_save_button).performClick();
		waitFor(() -> "发送成功，请等待短信".equals(lastToast()));
		TextView resend = screen.findViewById(R.id.phone_save_button);
		// Right after sending, the button becomes a disabled resend button with a countdown
		// starting at 59.
		assertEquals("重发(59)", resend.getText().toString());
		assertFalse(resend.isEnabled());
		// Takes the first run of four digits in the last SMS to this number as the code.
		Matcher sms = Pattern.compile("\\d{4}").matcher(server.lastSms("13800138000"));
		assertTrue(sms.find());
		String code = sms.group();

		// The wrong code always differs from the real one: 0000, or 1111 when the real code is
		// 0000.
		type(screen, R.id.et_code, code.equals("0000") ? "1111" : "0000");
		screen.findViewById(R.id.code_save_button).performClick();
		waitFor(() -> "验证码错误".equals(lastToast()));
		assertFalse(bound(me).getBoolean("status"));

		type(screen, R.id.et_code, code);
		screen.findViewById(R.id.code_save_button).performClick();
		waitFor(() -> "绑定成功".equals(lastToast()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_phone_text).getVisibility());
		assertEquals("绑定手机号：13800138000",
				((TextView) screen.findViewById(R.id.tv_phone_text)).getText().toString());
		assertEquals("13800138000", bound(me).getJSONObject("data").getString("mobile"));

		PhoneBanActivity again = open();
		// Once bound, the number entry is hidden and the label wording differs from the one shown
		// right after binding.
		assertEquals(View.GONE, again.findViewById(R.id.ll_phone).getVisibility());
		assertEquals("绑定手机号为：13800138000",
				((TextView) again.findViewById(R.id.tv_phone_text)).getText().toString());
	}

	@Test
	public void job47_badNumberOrCodeIsRefusedBeforeAnyRequest() throws Exception {
		JSONObject me = logIn("输错号的人", 2, 0);
		PhoneBanActivity screen = open();
		screen.findViewById(R.id.phone_save_button).performClick();
		assertEquals("请填写手机号码", lastToast());
		type(screen, R.id.et_phonenum, "12800138000");
		// The number is checked as it is typed, so setText alone gives this toast; the click then
		// gives a second one.
		assertEquals("手机填写不正确", lastToast());
		screen.findViewById(R.id.phone_save_button).performClick();
		assertEquals("填写手机号码有误", lastToast());
		// No SMS was recorded for the refused number, so no request went out.
		assertNull(server.lastSms("12800138000"));

		// A three-digit code is refused on the phone.
		type(screen, R.id.et_code, "123");
		screen.findViewById(R.id.code_save_button).performClick();
		assertEquals("填写验证码有误", lastToast());
		assertFalse(bound(me).getBoolean("status"));
	}
}
