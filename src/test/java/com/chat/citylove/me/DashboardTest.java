/*
 * Tests the me tab of the main screen against the server: the account dashboard, reporting the
 * phone's position, refreshing roses after a broadcast, and the guest view. Each test logs in
 * through MeTest, sets up server state with call, opens the tab with openMeTab, and then polls
 * with waitFor until the asynchronous replies have reached the views before it asserts anything.
 */
package com.chat.citylove.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.android.BackService;
import com.chat.citylove.service.MainApplication;

/** Jobs 37 and 83: the me tab of the main screen. */
public class DashboardTest extends MeTest {

	/**
	 * Searches only the me fragment's view, so a matching id in another tab's rows is never read
	 * by mistake.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) me(main).findViewById(id)).getText().toString();
	}

	@Test
	public void job37_dashboardShowsMyAccountFromTheServer() throws Exception {
		login("小美同学", 2);
		// Marks the account as paid, which is why the VIP group name and the avatar's VIP box are
		// expected further down.
		server.markPaid(uid, 1);
		call("misc", "mobileCredit", "uid", uid, "hash", "h", "mobile", "13800000001");
		// The SMS text is cut down to its digits, which gives the verification code that
		// starCredit expects.
		String code = server.lastSms("13800000001").replaceAll("\\D", "");
		call("misc", "starCredit", "uid", uid, "hash", "h", "code", code);
		// The visitor then opens my space, which should leave exactly one entry in "who viewed
		// me".
		JSONObject visitor = register("看客一号", 1);
		call("user", "space", "uid", visitor.getString("uid"), "hash", "h", "puid", uid);

		MainActivity main = openMeTab();
		// Both conditions are needed because the nickname and the visitor row can arrive in
		// separate replies.
		waitFor(() -> text(main, R.id.tv_item_nick).length() > 0
				&& ((LinearLayout) me(main).findViewById(R.id.ll_topvisitor)).getChildCount() > 0);
		JSONObject mine = mySpace();
		assertEquals("小美同学", text(main, R.id.tv_item_nick));
		assertEquals(uid, text(main, R.id.iv_item_id));
		assertEquals("VIP会员", text(main, R.id.iv_item_group_name));
		assertEquals(View.VISIBLE, me(main).findViewById(R.id.me_avatar_vip_box).getVisibility());
		assertEquals(mine.getString("rose"), text(main, R.id.tv_mg_num));
		// The rose count must match the server and also equal 10, the amount that the phone credit
		// above grants.
		assertEquals("10", text(main, R.id.tv_mg_num));
		assertEquals("谁看过我（1）", text(main, R.id.user_who_me_num));
		assertEquals(1, ((LinearLayout) me(main).findViewById(R.id.ll_topvisitor)).getChildCount());
		assertTrue(((LinearLayout) me(main).findViewById(R.id.sampleView1)).getChildCount() > 0);
	}

	@Test
	public void job83_openingTheMeTabReportsMyPosition() throws Exception {
		login("小兰同学", 2);
		// The position is placed in the application's static fields before the tab opens, so
		// opening the tab is what sends it.
		MainApplication.mProvince = "广东";
		MainApplication.mCity = "深圳";
		MainApplication.mAddress = "广东省深圳市南山区";
		openMeTab();
		waitFor(() -> {
			try {
				return space().getString("city").equals("深圳");
			} catch (Exception e) {
				// Any call or JSON failure inside the condition is wrapped in an AssertionError,
				// which fails the test.
				throw new AssertionError(e);
			}
		});
		JSONObject me = space();
		assertEquals("广东", me.getString("province"));
		assertEquals("广东省深圳市南山区", me.getString("address"));
	}

	@Test
	public void job83_aPositionThatArrivesAfterStartIsReported() throws Exception {
		login("小青同学", 2);
		// This user is registered at the same coordinates that are simulated below, so a reported
		// position should give a distance of 0.0km.
		JSONObject near = call("user", "register", "nickname", "附近的人", "sex", "1", "birth", "25", "lat", "39.9",
				"lng", "116.4", "hash", "h").getJSONObject("data");
		Location here = new Location(LocationManager.GPS_PROVIDER); // the phone had none when the app started
		here.setLatitude(39.9);
		here.setLongitude(116.4);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		// Runs the main looper so the location update is delivered before the tab opens.
		shadowOf(Looper.getMainLooper()).idle();
		openMeTab();
		waitFor(() -> {
			try {
				// Reads this user's space from my side; a distance of "0.0km" shows that my late
				// position reached the server.
				return call("user", "space", "uid", near.getString("uid"), "puid", uid, "hash", "h")
						.getJSONObject("data").getString("distance").equals("0.0km");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void job37_rosesRefreshWhenAPurchaseIsAnnounced() throws Exception {
		login("小玉同学", 2);
		Robolectric.buildService(BackService.class).create(); // the service the application starts
		MainActivity main = openMeTab();
		// Waits for 0 first, so that the 10 seen later can only come from the refresh.
		waitFor(() -> text(main, R.id.tv_mg_num).equals("0"));
		call("misc", "mobileCredit", "uid", uid, "hash", "h", "mobile", "13800000002");
		String code = server.lastSms("13800000002").replaceAll("\\D", "");
		call("misc", "starCredit", "uid", uid, "hash", "h", "code", code);
		// Announces the purchase in the same way the app does; the tab is expected to reload the
		// roses.
		main.sendBroadcast(new Intent("ME_RECEIVED_ACTION"));
		waitFor(() -> text(main, R.id.tv_mg_num).equals("10"));
		assertEquals(10, mySpace().getInt("rose"));
	}

	@Test
	public void job37_guestSeesTheLoginPanel() {
		// Nothing is logged in here, so the tab shows the guest layout.
		MainActivity main = openMeTab();
		assertEquals(View.VISIBLE, me(main).findViewById(R.id.my_unlogin).getVisibility());
		assertEquals(View.GONE, me(main).findViewById(R.id.refresh_root).getVisibility());
	}
}
