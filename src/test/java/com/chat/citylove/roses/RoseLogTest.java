/*
 * Checks the rose source screen reached from the Me tab. Rose givers are set up through the
 * server: they register, obtain roses and send a rose message to her. The list on her screen, the
 * server's roseSource pages, her balance and the profile opened from a row must all agree.
 * Pagination is checked with eleven givers against the server's page size of 10.
 */
package com.chat.citylove.roses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.RoseLogActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.util.DESUtil;

/** Job 69 of jobs.md: where my roses came from. */
public class RoseLogTest extends RosesTest {

	/** A man earns 10 roses by binding his mobile (the bindmobile task), then sends n of them to her. */
	private static String sendRoses(String nickname, String to, int n) throws Exception {
		// The giver registers as sex 1, which the row later shows as ♂.
		String uid = register(nickname, 1).getString("uid");
		call("misc", "mobileCredit", "uid", uid, "hash", "h", "mobile", "13800000000");
		// The SMS text is stripped to its digits, and those digits are sent back as the
		// verification code that completes the binding.
		String code = server.lastSms("13800000000").replaceAll("\\D", "");
		call("misc", "starCredit", "uid", uid, "hash", "h", "code", code);
		// Each message with isaudio "4" is one rose; the 10 roses from binding cover n up to 10.
		for (int i = 0; i < n; i++)
			call("message", "send", "uid", uid, "hash", "h", "puid", to, "isaudio", "4", "message",
					DESUtil.encrypt("送你一朵玫瑰", "CHANGEME")); // as ChatActivity sends a rose
		return uid;
	}

	@Test
	public void job69_roseLogListsWhoGaveMeRoses() throws Exception {
		String me = logIn("玫瑰小姐", 2);
		String giver = sendRoses("送花先生", me, 2);
		MainActivity main = mainScreen("玫瑰小姐");
		// The Me tab's rose count already reflects the two received roses.
		assertEquals("2", text(main.findViewById(R.id.frag_me), R.id.tv_mg_num));

		RoseLogActivity log = openFromMe(main, R.id.ll_mg_log, RoseLogActivity.class);
		ListView list = list(log, 1);
		View row = row(list, 0);
		assertEquals("送花先生", text(row, R.id.tv_item_4_nick));
		// Roses from one giver are summed into a single row, so two sends give one row that shows
		// 2.
		assertEquals("2", text(row, R.id.tv_item_4_mg));
		assertEquals("♂", text(row, R.id.moving_tv_item_sex));
		JSONArray source = call("misc", "roseSource", "uid", me, "hash", "h", "page", "1").getJSONArray("data");
		assertEquals(1, source.length());
		assertEquals(giver, source.getJSONObject(0).getString("uid"));
		assertEquals("2", source.getJSONObject(0).getString("rose"));
		assertEquals(2, mySpace(me).getInt("rose"));

		// Tapping the row opens that giver's profile; the uid travels in the UserUid extra.
		row.findViewById(R.id.rl_item_four).performClick();
		Intent profile = shadowOf(log).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(giver, profile.getStringExtra("UserUid"));
	}

	/** The server pages who gave roses by 10: the list's footer loads the next page. */
	@Test
	public void job69_moreThanAPageOfGiversLoadsPageByPage() throws Exception {
		String me = logIn("人气小姐", 2);
		// Eleven separate givers, each granted exactly 1 rose by the server and each sending it,
		// give eleven source rows: one more than a page.
		for (int i = 1; i <= 11; i++) {
			String giver = register("送花先生" + i, 1).getString("uid");
			server.giveRoses(giver, 1);
			call("message", "send", "uid", giver, "hash", "h", "puid", me, "isaudio", "4", "message",
					DESUtil.encrypt("送你一朵玫瑰", "CHANGEME"));
		}
		RoseLogActivity log = openFromMe(mainScreen("人气小姐"), R.id.ll_mg_log, RoseLogActivity.class);
		// The first load stops at 10 rows, and the footer that loads more must be visible.
		ListView list = list(log, 10);
		View more = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The screen waits a second before loading the next page, so the main looper's clock is
		// advanced by that much.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen loads after a second
		list(log, 11);
		// Page 2 holds the one remaining giver: 11 givers minus the 10 on page 1.
		assertEquals(1, call("misc", "roseSource", "uid", me, "hash", "h", "page", "2").getJSONArray("data").length());
	}
}
