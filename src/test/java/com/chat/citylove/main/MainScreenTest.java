/*
 * Builds MainActivity under Robolectric against the test server and the local database, and checks
 * what a guest and a logged-in user see. It also covers how the back key exits and a few side
 * effects that run beside the screen. Some tests clear static recorders on library classes before
 * acting, because those values outlive each test.
 */
package com.chat.citylove.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.AppTest;
import com.chat.citylove.R;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.bean.RankingEntity;
import com.chat.citylove.bean.TopItemEntity;
import com.chat.citylove.register.RegisterActivity;
import com.chat.citylove.sqlite.DbDataOperation;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Jobs 9, 11, 33, 85 and 86 of jobs.md: the main screen with its five tabs, and what runs beside it. */
public class MainScreenTest extends AppTest {

	/**
	 * Returns only the data items. The list's header and footer views are left out by asking the
	 * wrapped adapter. While no adapter is set yet (the reply has not arrived), an empty list
	 * comes back, so waitFor keeps polling instead of failing.
	 */
	private static List<Object> items(View tab, int listId) {
		ListView list = tab.findViewById(listId);
		List<Object> items = new ArrayList<>();
		if (list.getAdapter() == null)
			return items;
		// ListView wraps its adapter in a HeaderViewListAdapter when it has header or footer
		// views, which this cast relies on.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++)
			items.add(adapter.getWrappedAdapter().getItem(i));
		return items;
	}

	@Test
	public void job9_guestBrowsesTheListsAndIsAskedToLogIn() throws Exception {
		// Two accounts exist on the server. The ranking is expected to list both, while the top
		// list is expected to hold only the second one.
		register("张先生", 1);
		String woman = register("李小姐", 2).getString("uid");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View ranking = main.findViewById(R.id.frag_ranking);
		View top = main.findViewById(R.id.frag_top);
		// Both lists are filled by replies from worker threads, so the check polls until both
		// sizes match.
		waitFor(() -> items(ranking, R.id.Ranking_listcontent).size() == 2
				&& items(top, R.id.xListView).size() == 1);
		List<String> names = new ArrayList<>();
		for (Object item : items(ranking, R.id.Ranking_listcontent))
			names.add(((RankingEntity) item).getNickname());
		assertTrue(names.contains("张先生") && names.contains("李小姐"));
		assertEquals(woman, ((TopItemEntity) items(top, R.id.xListView).get(0)).getYh_id());

		// No reg_info row was saved, so both the message tab and the me tab show their
		// not-logged-in panel.
		for (int tab : new int[] { R.id.frag_msg, R.id.frag_me }) {
			View panel = main.findViewById(tab);
			assertEquals(View.VISIBLE, panel.findViewById(R.id.my_unlogin).getVisibility());
			panel.findViewById(R.id.LoginBtn).performClick();
			// getNextStartedActivity removes the intent it returns, so the check after the next
			// click sees only that click's intent.
			assertEquals(LoginActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			panel.findViewById(R.id.RegisBtn).performClick();
			assertEquals(RegisterActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void job11_backTwiceWithinTwoSecondsExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The same ACTION_DOWN event serves for both presses. No clock time passes between them,
		// so the second press falls inside the two-second window.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowToast.showedToast("再按一次退出程序！"));
		// The first press only shows the toast and does not finish the screen.
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void job33_msgTabBadgeCountsUnreadMessages() throws Exception {
		// VIP level 0. The saved row and hash make the screen open as logged in.
		String uid = logIn(register("王先生", 1), 0);
		DbDataOperation db = db();
		// This stores three incoming messages from the same sender to the logged-in uid, and the
		// badge is expected to count them.
		for (int i = 1; i <= 3; i++) {
			db.insertToMsg("" + i, "20001", uid, 0, 0, "1700000000", 0, "", 0, "你好" + i, 0, 1, 0, 0L, "", "", 0, 0, 1);
			db.isExistMsglist("20001", "李小姐", server.url() + "noavatar.jpg", 0, 1, "北京");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = main.findViewById(R.id.tab_btn_msgnum);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge shows the count as text, so 3 messages give "3".
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void job85_weChatRegistrationRunsOnItsBroadcast() {
		// Clearing the static first makes waitFor wait for this broadcast's registration, not one
		// left from an earlier test.
		WXAPIFactory.registeredAppId = null;
		RuntimeEnvironment.getApplication()
				.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The broadcast reaches its receiver only as the main looper runs, so the test polls.
		waitFor(() -> WXAPIFactory.registeredAppId != null);
		assertEquals("YOUR_WEIXIN_APP_ID", WXAPIFactory.registeredAppId);
	}

	@Test
	public void job86_screensReportToAnalytics() {
		// pageEvents accumulates across tests and has to start empty here.
		StatService.pageEvents.clear();
		// setup() runs create, start and resume, and pause() adds the second event. Exactly these
		// two events are expected, in this order.
		Robolectric.buildActivity(LoginActivity.class).setup().pause();
		assertEquals(List.of("resume:LoginActivity", "pause:LoginActivity"), StatService.pageEvents);
	}
}
