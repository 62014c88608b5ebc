/*
 * Builds rose rankings on the server by registering accounts and having one giver send roses as
 * chat messages. It then opens the main screen on the top tab and reads the ranking lists as they
 * are drawn. TagTop holds one fragment per sex, Nvfragment and Nanfragment, switched by
 * NanRadioBtn. Each fragment shows a ListView whose data rows are bound through the adapter and
 * checked for order, nickname, rose count and sex. Expected counts are confirmed on the server as
 * well.
 */
package com.chat.citylove.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.fragment.TagTop;
import com.chat.citylove.util.DESUtil;

/** Jobs 35 and 36 of jobs.md: the top tab's rose rankings of women and of men. */
public class TopListTest extends VideoAreaTest {

	private static TagTop topTab(MainActivity main) {
		return (TagTop) main.getFragmentManager().findFragmentById(R.id.frag_top);
	}

	private static ListView list(Fragment fragment) {
		// getView() is null until the fragment's view exists, so callers wait for it first when
		// the fragment only appears after a switch.
		return (ListView) fragment.getView().findViewById(R.id.xListView);
	}

	/** Gives roses as the chat does (message.send, isaudio 4); the giver earns 10 roses by uploading a video. */
	private static void giveRoses(JSONObject from, JSONObject to, int roses) throws Exception {
		// Each pass sends one message, and so one rose; a refused send fails the test with the
		// server's reply as the message.
		for (int i = 0; i < roses; i++) {
			JSONObject reply = call("message", "send", "uid", from.getString("uid"), "hash", from.getString("hash"),
					"puid", to.getString("uid"), "isaudio", "4", "message", DESUtil.encrypt("送你一朵玫瑰", "CHANGEME"));
			assertEquals(reply.toString(), true, reply.getBoolean("status"));
		}
	}

	private static String rosesReceived(JSONObject account) throws Exception {
		return call("user", "space", "uid", "0", "puid", account.getString("uid")).getJSONObject("data")
				.getString("rose");
	}

	@Test
	public void job35_womenAreRankedByRosesReceived() throws Exception {
		// The accounts get 0, 2 and 1 roses in registration order, so an order by registration
		// would fail; the expected ranking is 2, 1, 0.
		JSONObject none = register("没玫瑰", 2), most = register("玫瑰最多", 2), one = register("一朵玫瑰", 2);
		JSONObject giver = register("送花人", 1);
		uploadVideo(giver, "赚玫瑰");
		giveRoses(giver, most, 2);
		giveRoses(giver, one, 1);
		// The viewer is a man, so he is absent from the women's list of three.
		logIn(register("小刚", 1), 0);
		MainActivity main = openMain("tab_top");
		TagTop tab = topTab(main);
		ListView list = list(tab.Nvfragment);
		waitFor(() -> rows(list).size() == 3);
		List<View> rows = rows(list);
		assertEquals("玫瑰最多", text(rows.get(0), R.id.tv_item_4_nick));
		assertEquals("2", text(rows.get(0), R.id.tv_item_4_mg));
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.tv_item_4_rank).getVisibility()); // medal
		assertEquals("一朵玫瑰", text(rows.get(1), R.id.tv_item_4_nick));
		assertEquals("没玫瑰", text(rows.get(2), R.id.tv_item_4_nick));
		assertEquals("2", rosesReceived(most));
		assertEquals("1", rosesReceived(one));

		// Tapping a row opens that woman's profile, identified by the UserUid extra.
		rows.get(0).findViewById(R.id.rl_item_four).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(most.getString("uid"), profile.getStringExtra("UserUid"));
	}

	@Test
	public void job36_menAreRankedByRosesReceived() throws Exception {
		JSONObject few = register("阿强", 1), many = register("阿明", 1);
		JSONObject giver = register("送花姑娘", 2);
		uploadVideo(giver, "赚玫瑰");
		giveRoses(giver, few, 1);
		giveRoses(giver, many, 3);
		logIn(register("小刚", 1), 0);
		MainActivity main = openMain("tab_top");
		TagTop tab = topTab(main);
		// A man starts on the women's ranking, so after the switch the test waits for the men's
		// fragment view.
		tab.NanRadioBtn.performClick();
		waitFor(() -> tab.Nanfragment.getView() != null && rows(list(tab.Nanfragment)).size() == 3);
		List<View> rows = rows(list(tab.Nanfragment));
		assertEquals("阿明", text(rows.get(0), R.id.tv_item_4_nick));
		assertEquals("3", text(rows.get(0), R.id.tv_item_4_mg));
		assertEquals("阿强", text(rows.get(1), R.id.tv_item_4_nick));
		// The logged-in viewer has no roses, so he is ranked among the men and comes last; the
		// switch hides the women's list with GONE.
		assertEquals("小刚", text(rows.get(2), R.id.tv_item_4_nick));
		assertEquals("♂", text(rows.get(2), R.id.moving_tv_item_sex));
		assertEquals(View.GONE, tab.Nvfragment.getView().getVisibility());
		assertEquals("3", rosesReceived(many));
	}

	@Test
	public void job35_aGuestSeesTheWomensRankingToo() throws Exception {
		JSONObject her = register("小美", 2), giver = register("送花人", 1);
		uploadVideo(giver, "赚玫瑰");
		giveRoses(giver, her, 1);
		// There is no logIn here: a guest still gets the women's ranking.
		TagTop tab = topTab(openMain("tab_top"));
		ListView list = list(tab.Nvfragment);
		waitFor(() -> rows(list).size() == 1);
		assertEquals("小美", text(rows(list).get(0), R.id.tv_item_4_nick));
		assertEquals("1", text(rows(list).get(0), R.id.tv_item_4_mg));
	}

	@Test
	public void job35_aFullPageLetsTheNextPageLoad() throws Exception {
		JSONObject giver = register("送花人", 1);
		uploadVideo(giver, "赚玫瑰");
		// Eleven women, ten of them with one rose each, so the first page fills with ten rows and
		// the roseless eleventh is left for the next page.
		for (int i = 1; i <= 11; i++) {
			JSONObject her = register("女士" + i, 2);
			if (i <= 10)
				giveRoses(giver, her, 1);
		}
		logIn(register("小刚", 1), 0);
		ListView list = list(topTab(openMain("tab_top")).Nvfragment);
		waitFor(() -> rows(list).size() == 10);
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the load-more footer
		// Advances the main looper's clock by half a second, so that tasks the click posted for
		// later become due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		waitFor(() -> rows(list).size() == 11);
		assertEquals("女士11", text(rows(list).get(10), R.id.tv_item_4_nick));
		assertEquals("0", text(rows(list).get(10), R.id.tv_item_4_mg));
	}

	@Test
	public void job36_aWomanStartsOnTheMensRanking() throws Exception {
		register("阿强", 1);
		logIn(register("小美", 2), 0);
		TagTop tab = topTab(openMain("tab_top"));
		// A woman starts with the men's button checked, and the women's fragment is never added.
		assertTrue(tab.NanRadioBtn.isChecked());
		ListView list = list(tab.Nanfragment);
		waitFor(() -> rows(list).size() == 1);
		assertEquals("阿强", text(rows(list).get(0), R.id.tv_item_4_nick));
		assertFalse(tab.Nvfragment.isAdded());
	}
}
