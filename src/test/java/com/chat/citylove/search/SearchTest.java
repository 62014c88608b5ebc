/*
 * Checks search from the search form to the results screen. Members are registered on the server
 * with a sex, age, province and city, and the searcher then logs in. The form's sex button and
 * city and age pickers must produce the right intent extras. The results list must page by ten and
 * open profiles, and a greeting must reach both the local database and the server inbox of the
 * person greeted.
 */
package com.chat.citylove.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.chat.citylove.AppTest;
import com.chat.citylove.R;
import com.chat.citylove.activity.SearchActivity;
import com.chat.citylove.activity.SearchDataActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.bean.RankingEntity;

/** Jobs 76-78 of jobs.md: search by nickname, sex, age and city; the paged results; greeting a result. */
public class SearchTest extends AppTest {

	/**
	 * The searcher's uid, set by logIn() and used to find the greeting that was sent.
	 */
	private String me;

	/**
	 * Registers a member through the server with the age sent as birth, plus province and city,
	 * and returns the new uid.
	 */
	private static String member(String nickname, int sex, int age, String province, String city) throws Exception {
		return call("user", "register", "nickname", nickname, "sex", "" + sex, "birth", "" + age, "hash", "h",
				"province", province, "city", city).getJSONObject("data").getString("uid");
	}

	private void logIn() throws Exception {
		// The searcher registers as sex 1, so the women filter does not match the searcher.
		me = logIn(register("搜索的人", 1), 0);
	}

	/**
	 * The results list has header and footer views, so its adapter is unwrapped to reach only the
	 * result items.
	 */
	private static ListAdapter results(SearchDataActivity screen) {
		return ((HeaderViewListAdapter) ((android.widget.ListView) screen.findViewById(R.id.Ranking_listcontent))
				.getAdapter()).getWrappedAdapter();
	}

	/** The picker dialog (with its 确认 button) that opens after the one given. */
	private static Dialog dialogAfter(Dialog before) {
		// Waits for a picker dialog other than the one passed in that is showing and has a 确认
		// button; passing null accepts the first picker.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bnt_ok) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void job76_searchByNicknameSexAgeAndCityOpensTheResults() throws Exception {
		// Only this member matches all the filters: the second has sex 1 and the third lives in
		// Shanghai.
		String wanted = member("北京小美", 2, 25, "北京", "朝阳");
		member("北京小美男", 1, 25, "北京", "朝阳");
		member("上海小美", 2, 25, "上海", "浦东");
		logIn();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("小美");
		search.findViewById(R.id.bnt_women).performClick();
		search.findViewById(R.id.rl_dbcity).performClick();
		Dialog city = dialogAfter(null);
		city.findViewById(R.id.bnt_ok).performClick(); // the dialog starts on 北京-朝阳 when the phone has no place
		assertEquals("北京-朝阳", ((TextView) search.findViewById(R.id.iv_dizhi)).getText().toString());
		search.findViewById(R.id.rl_dbage).performClick();
		// The age picker is confirmed with whatever range it opens on.
		dialogAfter(city).findViewById(R.id.bnt_ok).performClick();
		search.findViewById(R.id.search_button).performClick();
		// The results screen starts only after the server replies, so the test waits for the
		// intent before reading it.
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("sex"));
		assertEquals("朝阳", intent.getStringExtra("city"));

		SearchDataActivity found = Robolectric.buildActivity(SearchDataActivity.class, intent).setup().get();
		waitFor(() -> results(found).getCount() > 0);
		// The result count is checked only after the list has filled, so exactly one match means
		// the other two members were filtered out.
		assertEquals(1, results(found).getCount());
		assertEquals(wanted, ((RankingEntity) results(found).getItem(0)).getUid());
	}

	@Test
	public void job76_noHitsStaysWithTheServersWord() throws Exception {
		logIn();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("没有这个人");
		search.findViewById(R.id.search_button).performClick();
		// With no match, the server's message is shown as a toast and no results screen opens.
		waitFor(() -> "没有找到符合条件的用户".equals(lastToast()));
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void job77_resultsPageByTenAndOpenTheProfile() throws Exception {
		// Twelve matching members give a first page of 10, and the footer tap loads the last 2.
		for (int i = 0; i < 12; i++)
			member("翻页" + i, 2, 30, "北京", "朝阳");
		logIn();
		// The intent is built directly with the keys the search form sends, skipping the form
		// itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDataActivity.class)
				.putExtra("nickname", "翻页").putExtra("sex", "2").putExtra("Sage", "").putExtra("Eage", "")
				.putExtra("prov", "").putExtra("city", "");
		SearchDataActivity found = Robolectric.buildActivity(SearchDataActivity.class, intent).setup().get();
		waitFor(() -> results(found).getCount() == 10);
		found.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> results(found).getCount() == 12);

		// Row 11 is the twelfth result, from the second page; the avatar click must open that
		// member's profile.
		View row = results(found).getView(11, null, null);
		row.findViewById(R.id.ranking_avatar_box).performClick();
		Intent profile = shadowOf(found).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(((RankingEntity) results(found).getItem(11)).getUid(), profile.getStringExtra("UserUid"));
	}

	@Test
	public void job78_greetAResult() throws Exception {
		String her = member("打招呼的她", 2, 28, "北京", "朝阳");
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDataActivity.class)
				.putExtra("nickname", "打招呼的她").putExtra("sex", "0").putExtra("Sage", "").putExtra("Eage", "")
				.putExtra("prov", "").putExtra("city", "");
		SearchDataActivity found = Robolectric.buildActivity(SearchDataActivity.class, intent).setup().get();
		waitFor(() -> results(found).getCount() == 1);
		results(found).getView(0, null, null).findViewById(R.id.ranking_hello_button).performClick();
		// The greeting is saved locally as a hello message from the searcher, addressed to her
		// uid.
		waitFor(() -> db().getisHelloMsg(me).size() == 1);
		assertEquals(her, db().getisHelloMsg(me).get(0).getto_id());

		// Her server inbox holds exactly one message, sent by the searcher.
		JSONArray inbox = call("message", "readMsg", "uid", her, "hash", "h").getJSONArray("data");
		assertEquals(1, inbox.length());
		assertEquals(me, inbox.getJSONObject(0).getString("uid"));
	}
}
