/*
 * Drives another user's profile as a logged-in viewer and checks that contact details and phoning
 * depend on the viewer's paid level. Each test registers a woman's account and logs in a viewer
 * through viewer. Some tests then raise the viewer's level with server.markPaid before the profile
 * is opened through open and a control is tapped. payPage follows an intent to the pay activity,
 * checks the URL its WebView loaded, and fetches that URL from the test server itself. The
 * assertion therefore sees the server's reply, not a rendered page. clipboard and dialogMessage
 * read what the app left on the system clipboard and in the newest dialog.
 */
package com.chat.citylove.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.AliPayWebViewActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.service.MainApplication;

/** Jobs 60-61 of jobs.md: contacts and phoning are for VIPs; others are sent to the pay page, which answers unpaid. */
public class PayTest extends ProfileTest {

	private static String clipboard() {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns null when no clip was ever set, so a test can assert that a tap copied nothing;
		// getText is read only after hasPrimaryClip confirms a clip exists.
		return clipboard.hasPrimaryClip() ? clipboard.getText().toString() : null;
	}

	/** Opens the pay page the intent asks for and returns what the server's page says. */
	private static String payPage(Intent pay, String uid) throws Exception {
		assertEquals(AliPayWebViewActivity.class.getName(), pay.getComponent().getClassName());
		AliPayWebViewActivity page = Robolectric.buildActivity(AliPayWebViewActivity.class, pay).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The URL must carry the viewer's uid and the session hash held in MainApplication.mHash;
		// for uid 7 and an mHash of abc it is server.url() + "pay.php?uid=7&hash=abc".
		assertEquals(server.url() + "pay.php?uid=" + uid + "&hash=" + MainApplication.mHash, url);
		// The shadowed WebView only records the URL it was given, so the page is requested over a
		// real HTTP connection to read what the server answers.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		return new String(connection.getInputStream().readAllBytes(), "UTF-8");
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Assumes the latest dialog uses the generic layout with a message view.
		return ((TextView) dialog.findViewById(R.id.dialog_generic_htv_message)).getText().toString();
	}

	@Test
	public void job60_contactsSendANonVipToThePayPageWhichStaysUnpaid() throws Exception {
		String uid = register("小美", 2).getString("uid");
		call("user", "saveMyInfo", "uid", uid, "hash", "h", "qq", "12345");
		String myUid = viewer("小明", 1, 0).getString("uid");
		UserInfoActivity page = open(uid);
		// As a non-VIP, tapping the QQ row must put nothing on the clipboard.
		page.findViewById(R.id.tv_qq_content).performClick();
		assertEquals(null, clipboard());

		// Tapping the contact title sends a non-VIP to payment; the next started activity is that
		// pay intent.
		page.findViewById(R.id.user_lianxi_title_oks).performClick();
		String html = payPage(shadowOf(page).getNextStartedActivity(), myUid);
		assertTrue(html.contains("支付未完成"));
		// After the pay page answers unpaid, the server's space reply still gives mvip 0, and a
		// freshly opened profile keeps the upgrade hint.
		assertEquals("0", call("user", "space", "uid", myUid, "puid", uid, "hash", "h").getJSONObject("data")
				.getString("mvip"));
		UserInfoActivity again = open(uid);
		assertEquals(" (升级VIP查看联系方式)", text(again, R.id.user_lianxi_title_oks));
	}

	@Test
	public void job60_aPaidViewerCopiesContacts() throws Exception {
		String uid = register("小美", 2).getString("uid");
		call("user", "saveMyInfo", "uid", uid, "hash", "h", "qq", "12345");
		String myUid = viewer("小明", 1, 0).getString("uid");
		// Level 1 is enough for contacts: the title switches to the copy hint, and the tap copies
		// the number and shows a toast.
		server.markPaid(myUid, 1);
		UserInfoActivity page = open(uid);
		assertEquals(" (点击即可复制联系方式)", text(page, R.id.user_lianxi_title_oks));
		page.findViewById(R.id.tv_qq_content).performClick();
		assertEquals("QQ号已复制", lastToast());
		assertEquals("12345", clipboard());
	}

	@Test
	public void job61_phoningSendsANonVipToThePayPage() throws Exception {
		String uid = register("小美", 2).getString("uid");
		String myUid = viewer("小明", 1, 0).getString("uid");
		UserInfoActivity page = open(uid);
		page.findViewById(R.id.ll_dianhuazhiliao).performClick();
		// A non-VIP who taps phoning first gets a dialog, and its OK button starts the pay page.
		assertEquals("亲！升级包年VIP可以与她电话直聊", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.bnt_ok).performClick();
		assertTrue(payPage(shadowOf(page).getNextStartedActivity(), myUid).contains("支付未完成"));
	}

	@Test
	public void job61_aVipBelowTheYearlyLevelIsToldToUpgrade() throws Exception {
		String uid = register("小美", 2).getString("uid");
		String myUid = viewer("小明", 1, 0).getString("uid");
		// Level 1 is below what phoning needs, so the dialog says so and no activity starts.
		server.markPaid(myUid, 1);
		UserInfoActivity page = open(uid);
		page.findViewById(R.id.ll_dianhuazhiliao).performClick();
		assertEquals("亲！您的VIP级别不够，请购买包年VIP", dialogMessage());
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void job61_aYearlyVipPhonesHer() throws Exception {
		String uid = register("小美", 2).getString("uid");
		// Her number is verified first: mobileCredit sends a code by SMS, and starCredit gets the
		// first four digits of that text after every non-digit is stripped, e.g. 4821 from a text
		// whose digits start 4821.
		call("misc", "mobileCredit", "uid", uid, "hash", "h", "mobile", "13800000003");
		call("misc", "starCredit", "uid", uid, "hash", "h", "code",
				server.lastSms("13800000003").replaceAll("\\D", "").substring(0, 4));
		String myUid = viewer("小明", 1, 0).getString("uid");
		server.markPaid(myUid, 2);
		UserInfoActivity page = open(uid);
		page.findViewById(R.id.ll_dianhuazhiliao).performClick();
		// At level 2 the tap starts an ACTION_CALL intent to the verified number directly, with no
		// dialog.
		Intent phone = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, phone.getAction());
		assertEquals("tel:13800000003", phone.getDataString());
	}
}
