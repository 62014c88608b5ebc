/*
 * Checks that the VIP entries on the Me tab and on the video tab open the pay screen with the
 * right URL. The test also fetches that page directly to confirm that an unpaid order grants no
 * VIP. A second test marks an order paid on the server and calls the page's JavaScript bridge by
 * reflection. It then follows the forced re-login that this triggers and checks that the account
 * comes back as VIP.
 */
package com.chat.citylove.roses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.chat.citylove.R;
import com.chat.citylove.activity.AliPayWebViewActivity;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.bean.Reg;
import com.chat.citylove.service.MainApplication;

/** Job 75 of jobs.md: the VIP buttons open the pay page (the billing stand-in). */
public class PayTest extends RosesTest {

	/**
	 * The pay screen's WebView, whose Robolectric shadow records the last URL it was asked to
	 * load.
	 */
	private static WebView page(AliPayWebViewActivity pay) {
		return pay.findViewById(R.id.webview);
	}

	/**
	 * Reads the whole HTTP response as UTF-8 text; try-with-resources closes the stream even when
	 * reading fails.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void job75_vipButtonsOpenThePayPageWhichAnswersUnpaid() throws Exception {
		String uid = logIn("买会员先生", 1);
		MainActivity main = mainScreen("买会员先生");
		// Both pay entries must load the same URL: the app's pay URL with the logged-in uid and
		// the session hash that logIn stored in MainApplication.mHash.
		String expected = MainApplication.mPayurl + "?uid=" + uid + "&hash=" + MainApplication.mHash;
		// The pay URL must point at the test server's pay.php, so the page fetched below comes
		// from that server.
		assertEquals(server.url() + "pay.php", MainApplication.mPayurl);

		AliPayWebViewActivity fromMe = openFromMe(main, R.id.ll_go_vippage_nan, AliPayWebViewActivity.class);
		assertEquals(expected, shadowOf(page(fromMe)).getLastLoadedUrl());
		// The video tab's pay entry is looked up inside frag_video and must be visible, because
		// open() taps it and expects an activity to start.
		View videoTabPay = main.findViewById(R.id.frag_video).findViewById(R.id.ll_left_action_1);
		assertEquals(View.VISIBLE, videoTabPay.getVisibility());
		AliPayWebViewActivity fromVideos = open(main, videoTabPay, AliPayWebViewActivity.class);
		assertEquals(expected, shadowOf(page(fromVideos)).getLastLoadedUrl());

		// With no payment recorded, the page reports an unfinished payment, and VIP stays off both
		// on the server (mvip "0") and in the app (VIP() is 0).
		assertTrue(fetch(expected).contains("支付未完成"));
		assertEquals("0", mySpace(uid).getString("mvip"));
		assertEquals(0, ((MainApplication) RuntimeEnvironment.getApplication()).VIP());
	}

	/** Only a paid order (the test's own markPaid) lets the page call qiai.Payok: the app exits and logs in again. */
	@Test
	public void job75_paidOrderLogsInAgainAsVip() throws Exception {
		String uid = logIn("付款先生", 1);
		// The stored account is read before the app exits, because its username and password are
		// typed into the login screen later.
		Reg account = db().getReg().get(0);
		MainActivity main = mainScreen("付款先生");
		AliPayWebViewActivity pay = openFromMe(main, R.id.ll_go_vippage_nan, AliPayWebViewActivity.class);
		// The order is marked paid before Payok is invoked, since only a paid order may upgrade
		// the account.
		server.markPaid(uid, 1);

		// The interface object is reached by reflection because its class is not visible here; the
		// annotation check proves that page JavaScript can call Payok at all.
		Object qiai = shadowOf(page(pay)).getJavascriptInterface("qiai");
		assertTrue(qiai.getClass().getMethod("Payok", String.class).isAnnotationPresent(JavascriptInterface.class));
		qiai.getClass().getMethod("Payok", String.class).invoke(qiai, "1");
		assertTrue(main.isFinishing());
		Intent relogin = shadowOf(pay).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
		// The default of true makes this assertion fail if the backlogin extra is missing, not
		// only if it is set to true.
		assertFalse(relogin.getBooleanExtra("backlogin", true));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
		type(login, R.id.UserName, account.getRusername());
		type(login, R.id.Password, account.getRpassword());
		login.findViewById(R.id.LoginBtn).performClick();
		// The login has finished once LoginActivity starts its next screen; only then are the
		// app's VIP flag and the server's mvip checked.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(1, ((MainApplication) RuntimeEnvironment.getApplication()).VIP());
		assertEquals("1", mySpace(uid).getString("mvip"));
	}
}
