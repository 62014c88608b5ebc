/*
 * Checks the exchange history screen against the server for a woman who holds 400 roses and spends
 * them in two ways. She makes one cash-out through the exchangeRose call and one gift redemption
 * through the addGiftLog call. She then opens the history from the shop's right-hand action. The
 * two rows shown, the server's exchangeLog and the remaining balance must all agree.
 */
package com.chat.citylove.roses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.chat.citylove.R;
import com.chat.citylove.activity.ExchangeLogActivity;
import com.chat.citylove.activity.ShopActivity;

/** Job 73 of jobs.md: my exchange history, opened from the shop. */
public class ExchangeLogTest extends RosesTest {

	@Test
	public void job73_historyListsCashOutsAndGifts() throws Exception {
		String uid = logIn("记录小姐", 2);
		server.giveRoses(uid, 400);
		call("misc", "exchangeRose", "uid", uid, "hash", "h", "id", "1", "alipay", "fang@example.com");
		call("gift", "addGiftLog", "uid", uid, "hash", "h", "eid", "1", "phone", "13912345678", "address", "",
				"username", "王芳");
		ShopActivity shop = openFromMe(mainScreen("记录小姐"), R.id.ll_go_mg, ShopActivity.class);
		ExchangeLogActivity history = open(shop, shop.findViewById(R.id.ll_Right_action), ExchangeLogActivity.class);

		ListView list = list(history, 2);
		// The rows are gathered into a set, so the test does not depend on the order in which the
		// list shows the two records.
		Set<String> shown = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			shown.add(text(row, R.id.tv_log_price_name) + " " + text(row, R.id.tv_log_phone_number));
			assertEquals("处理中", text(row, R.id.tv_log_status));
			// Each row's time must read as a full date and time, for example 时间：2024-01-02
			// 03:04:05.
			assertTrue(text(row, R.id.tv_log_add_time).matches("时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}
		assertEquals(Set.of("套餐：300玫瑰兑换30现金 fang@example.com", "套餐：100玫瑰兑换10现金 13912345678"), shown);
		JSONArray log = call("misc", "exchangeLog", "uid", uid, "hash", "h").getJSONArray("data");
		assertEquals(2, log.length());
		// The 300-rose cash-out plus the 100-rose gift use up all 400 roses, so the balance is 0.
		assertEquals(0, mySpace(uid).getInt("rose"));
	}
}
