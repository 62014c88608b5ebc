/*
 * Tests the ranking list of the "发现" tab on a fully built MainActivity, driving it the way a user
 * would and checking the result against both the server and the local database. Each test
 * registers accounts on the server, logs one in or stays a guest, and builds the main screen. It
 * then taps rows, the list footer, the pull header or the filter dialog, and runs the looper until
 * the list or a toast settles. Greetings are checked in three places: the row's buttons, the
 * recipient's server inbox and the local greeting records.
 */
package com.chat.citylove.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.view.XListView;

/** Jobs 12-15 of jobs.md: the ranking of the "发现" tab, its filter and its greetings. */
public class RankingTest extends FindTabTest {

	/**
	 * The ranking XListView lives in the activity's layout, so it is found by id from the activity
	 * itself.
	 */
	private static XListView ranking(MainActivity main) {
		return main.findViewById(R.id.Ranking_listcontent);
	}

	/**
	 * The adapter is a HeaderViewListAdapter because the list adds a header and a footer, and its
	 * last position is the load-more footer. Clicking that footer's view is how a user asks for
	 * the next page.
	 */
	private static void loadMore(XListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	@Test
	public void job12_rankingListsUsersPagedWithRefreshAndLoadMore() throws Exception {
		// The logged-in user is a man in 广东广州. The default list shows only women, so of the 13
		// accounts registered after him, 阿伟 never appears while the filter is untouched.
		logIn(account("阿强", 1, "广东", "广州"));
		for (int i = 0; i < 12; i++)
			account("小美" + i, 2, "广东", "广州");
		account("阿伟", 1, "广东", "广州");
		XListView list = ranking(mainScreen());
		// A page holds 10 rows, newest account first. Of 小美0..小美11, row 0 is 小美11 and row 9 is 11
		// − 9 = 小美2.
		waitFor(() -> rows(list) == 10);
		assertEquals("小美11", text(row(list, 0), R.id.ranking_tv_item_nick));
		assertEquals("小美2", text(row(list, 9), R.id.ranking_tv_item_nick));
		assertEquals("♀", text(row(list, 0), R.id.ranking_tv_item_sex));

		loadMore(list);
		// The 600 ms passes the list's 500 ms delay. The second page adds the remaining 2 women,
		// for 12 rows with the oldest account, 小美0, last.
		after(600, () -> rows(list) == 12);
		assertEquals("小美0", text(row(list, 11), R.id.ranking_tv_item_nick));

		account("小丽", 2, "广东", "广州");
		pullDown(list);
		// A pull-down refresh goes back to the first page of 10 and puts the newest account, 小丽,
		// at row 0.
		after(600, () -> rows(list) == 10 && "小丽".equals(text(row(list, 0), R.id.ranking_tv_item_nick)));
	}

	@Test
	public void job13_filterChangesWhoIsListed() throws Exception {
		logIn(account("阿强", 1, "广东", "广州"));
		account("小美", 2, "广东", "深圳");
		account("小芳", 2, "湖南", "长沙");
		account("阿伟", 1, "广东", "广州");
		MainActivity main = mainScreen();
		// The default filter keeps women of the user's province: 小美 (广东深圳) is listed, while 小芳
		// (湖南) and the man 阿伟 are not.
		waitFor(() -> rows(ranking(main)) == 1);
		assertEquals("小美", text(row(ranking(main), 0), R.id.ranking_tv_item_nick)); // women of my province

		findTab(main).findViewById(R.id.ll_right_action).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.bnt_sex).performClick(); // 全部
		filter.findViewById(R.id.bnt_addall).performClick(); // 全部 places
		filter.findViewById(R.id.bnt_ok).performClick();
		// With sex and place both set to 全部, every other account is listed, newest first, so 阿伟
		// comes before 小芳.
		waitFor(() -> rows(ranking(main)) == 3);
		assertEquals("阿伟", text(row(ranking(main), 0), R.id.ranking_tv_item_nick));
		assertEquals("小芳", text(row(ranking(main), 1), R.id.ranking_tv_item_nick));
		assertFalse(filter.isShowing());

		// The dialog reopens with sex still 全部, so choosing only 同城 lists just the man in 广州, 阿伟,
		// and drops 小美 in 深圳.
		findTab(main).findViewById(R.id.ll_right_action).performClick();
		filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.bnt_city).performClick(); // 同城, keeping 全部 for sex
		filter.findViewById(R.id.bnt_ok).performClick();
		waitFor(() -> rows(ranking(main)) == 1);
		assertEquals("阿伟", text(row(ranking(main), 0), R.id.ranking_tv_item_nick));
	}

	@Test
	public void job13_aChoiceLeftByCancelIsNotApplied() throws Exception {
		logIn(account("阿强", 1, "广东", "广州"));
		account("小芳", 2, "湖南", "长沙");
		account("阿伟", 1, "湖南", "长沙");
		MainActivity main = mainScreen();
		waitFor(() -> true);
		findTab(main).findViewById(R.id.ll_right_action).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.bnt_sex).performClick(); // 全部
		// Choosing 全部 and then cancelling must leave the filter unchanged.
		filter.findViewById(R.id.bnt_quxiao).performClick();
		assertFalse(filter.isShowing());

		findTab(main).findViewById(R.id.ll_right_action).performClick();
		filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.bnt_addall).performClick(); // all places, sex as shown: 女
		filter.findViewById(R.id.bnt_ok).performClick();
		// The list may still be loading when it first has a row. Running the looper 300 ms more
		// lets any late rows land before the exact count is checked: only the woman 小芳 must be
		// listed, which shows the cancelled 全部 was dropped.
		waitFor(() -> rows(ranking(main)) >= 1);
		after(300, () -> true);
		assertEquals(1, rows(ranking(main)));
		assertEquals("小芳", text(row(ranking(main), 0), R.id.ranking_tv_item_nick));
	}

	@Test
	public void job14_greetingOneUserMarksThemGreetedAndTheServerHoldsIt() throws Exception {
		String me = logIn(account("阿强", 1, "广东", "广州"));
		JSONObject her = account("小美", 2, "广东", "广州");
		XListView list = ranking(mainScreen());
		waitFor(() -> rows(list) == 1);
		// row() binds a fresh view each time, so after greeting, row 0 is bound again to read the
		// button state the list now holds.
		row(list, 0).findViewById(R.id.ranking_hello_button).performClick();
		waitFor(() -> "等待TA的回复吧".equals(lastToast()));
		View greeted = row(list, 0);
		assertEquals(View.GONE, greeted.findViewById(R.id.ranking_hello_button).getVisibility());
		assertEquals(View.VISIBLE, greeted.findViewById(R.id.ranking_nohello_button).getVisibility());
		assertEquals(List.of(me + ":你好，很高兴认识你，可以交个朋友吗？"), inbox(her));
		// The greeting must be stored twice: once on the server, as one fixed text from this user
		// in her inbox, and once in the local greeting records, keyed by the recipient's uid.
		assertEquals(her.getString("uid"), db().getisHelloMsg(me).get(0).getto_id());
	}

	@Test
	public void job14_greetingTheSameUserTwiceIsRefused() throws Exception {
		String me = logIn(account("阿强", 1, "广东", "广州"));
		JSONObject her = account("小美", 2, "广东", "广州");
		// The poke goes straight to the server, so the app's local records know nothing of it. The
		// app must learn of the earlier greeting from the server's refusal.
		call("message", "poke", "uid", me, "hash", "h", "puid", her.getString("uid")); // from another phone
		XListView list = ranking(mainScreen());
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.ranking_hello_button).performClick();
		waitFor(() -> "你已经和TA打过招呼了".equals(lastToast()));
		// Her inbox still holds only the earlier poke, and no local greeting record is written for
		// a refused greeting.
		assertEquals(1, inbox(her).size());
		assertTrue(db().getisHelloMsg(me).isEmpty());
	}

	@Test
	public void job15_greetingAllListedUsers() throws Exception {
		String me = logIn(account("阿强", 1, "广东", "广州"));
		JSONObject a = account("小美", 2, "广东", "广州"), b = account("小芳", 2, "广东", "广州");
		XListView list = ranking(mainScreen());
		waitFor(() -> rows(list) == 2);
		// The greet-all button is found on row 0, but it must greet every listed user: both rows
		// switch to the greeted button, each inbox gets one message, and two local records are
		// written.
		row(list, 0).findViewById(R.id.ranking_helloall_button).performClick();
		waitFor(() -> "等待TA的回复吧".equals(lastToast()));
		for (int i = 0; i < 2; i++)
			assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.ranking_nohello_button).getVisibility());
		assertEquals(1, inbox(a).size());
		assertEquals(1, inbox(b).size());
		assertEquals(2, db().getisHelloMsg(me).size());
	}

	@Test
	public void job15_greetingAllAfterGreetingOneGreetsTheOthers() throws Exception {
		logIn(account("阿强", 1, "广东", "广州"));
		JSONObject a = account("小美", 2, "广东", "广州"), b = account("小芳", 2, "广东", "广州");
		XListView list = ranking(mainScreen());
		waitFor(() -> rows(list) == 2);
		// Row 1 is 小美, because she registered before 小芳 and the list is newest first.
		row(list, 1).findViewById(R.id.ranking_hello_button).performClick(); // 小美
		waitFor(() -> "等待TA的回复吧".equals(lastToast()));
		// Clearing the toasts means the next wait can only match the toast from greet-all, not the
		// one left by the single greeting.
		ShadowToast.reset();
		row(list, 0).findViewById(R.id.ranking_helloall_button).performClick();
		waitFor(() -> lastToast() != null);
		assertEquals("等待TA的回复吧", lastToast());
		// Each inbox holds exactly one message, so greet-all did not greet 小美 a second time.
		assertEquals(1, inbox(a).size());
		assertEquals(1, inbox(b).size());
	}

	@Test
	public void job15_whenEveryoneListedWasGreetedTheServerTipIsShown() throws Exception {
		String me = logIn(account("阿强", 1, "广东", "广州"));
		JSONObject her = account("小美", 2, "广东", "广州");
		call("message", "poke", "uid", me, "hash", "h", "puid", her.getString("uid"));
		XListView list = ranking(mainScreen());
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.ranking_helloall_button).performClick();
		// When every listed user has already been greeted, the server's tip is shown and no
		// message is added.
		waitFor(() -> "这一页的人你都已经打过招呼了".equals(lastToast()));
		assertEquals(1, inbox(her).size());
	}

	@Test
	public void job14_aGuestIsAskedToLogInInsteadOfGreeting() throws Exception {
		JSONObject her = account("小美", 2, "广东", "广州");
		// No account is logged in here, so the city is set on MainApplication directly before the
		// main screen is built.
		MainApplication.mCity = "广州";
		XListView list = ranking(mainScreen());
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.ranking_hello_button).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您还没有登录，请登录后操作！",
				((TextView) ask.findViewById(R.id.dialog_generic_htv_message)).getText().toString());
		waitFor(() -> true);
		// No request is sent while the login prompt is showing, so her inbox stays empty.
		assertTrue(inbox(her).isEmpty());
	}

	/**
	 * The filter button sits in the frag_ranking fragment's view, so the fragment is looked up
	 * through the activity's FragmentManager.
	 */
	private static View findTab(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.frag_ranking).getView();
	}
}
