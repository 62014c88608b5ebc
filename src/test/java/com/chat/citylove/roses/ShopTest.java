/*
 * Checks the rose shop opened from the Me tab. It compares the listed items with the server's
 * giftList and checks that a cash-out costing more than the balance is refused on the screen. It
 * also tests gift redemption through the exchange form, including its required-field checks and
 * the server's refusal when the balance is too low. Each test starts a woman with a balance
 * granted through the server and reads the results back with mySpace, giftList and exchangeLog.
 */
package com.chat.citylove.roses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;

import android.view.View;
import android.widget.ListView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MyExchangeShopActivity;
import com.chat.citylove.activity.ShopActivity;

/** Jobs 70-72 of jobs.md: the rose shop, its refusal of a cash-out beyond my roses, exchanging roses for a gift. */
public class ShopTest extends RosesTest {

	/**
	 * Logs in a new woman, has the server grant her the given roses, then opens the shop from the
	 * Me tab, so the screen loads with that balance.
	 */
	private static ShopActivity shop(String nickname, int roses) throws Exception {
		String uid = logIn(nickname, 2);
		server.giveRoses(uid, roses);
		return openFromMe(mainScreen(nickname), R.id.ll_go_mg, ShopActivity.class);
	}

	/**
	 * The exchange button inside one row of the shop list.
	 */
	private static View button(ListView list, int row) {
		return row(list, row).findViewById(R.id.ranking_button);
	}

	@Test
	public void job70_shopListsTheGifts() throws Exception {
		ShopActivity shop = shop("商城小姐", 0);
		// The list must show exactly as many rows as the server returns. Row 0 is the cash
		// exchange with its own fixed texts, and row 1 mirrors the server's second gift.
		JSONArray gifts = call("gift", "giftList", "uid", "0", "hash", "h").getJSONArray("data");
		ListView list = list(shop, gifts.length());
		assertEquals("玫瑰兑换现金", text(row(list, 0), R.id.tv_item_name));
		assertEquals("支持兑换30、50、100元现金", text(row(list, 0), R.id.iv_item_id_mgnum));
		View phoneCredit = row(list, 1);
		assertEquals(gifts.getJSONObject(1).getString("name"), text(phoneCredit, R.id.tv_item_name));
		assertEquals("100玫瑰", text(phoneCredit, R.id.iv_item_id_mgnum));
		assertEquals("RMB 10", text(phoneCredit, R.id.iv_item_jiage));
		// No one has exchanged this gift yet, so its counter reads 0.
		assertEquals("0人兑换", text(phoneCredit, R.id.iv_item_group_duihuannum));
	}

	@Test
	public void job71_cashOutBeyondMyRosesIsRefusedInTheShop() throws Exception {
		ShopActivity shop = shop("花少小姐", 150);
		// list(shop, 7) waits for all seven items; 150 roses fall short of 300, so the tap only
		// shows a toast and starts no screen.
		button(list(shop, 7), 0).performClick(); // the cash exchange costs 300
		assertEquals("您的玫瑰不足", lastToast());
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void job72_exchangeRosesForAGift() throws Exception {
		ShopActivity shop = shop("兑换小姐", 150);
		String uid = db().getReg().get(0).getRuserid();
		// Row 1 is the 10元话费 phone credit costing 100 roses, which 150 can pay.
		MyExchangeShopActivity form = open(shop, button(list(shop, 7), 1), MyExchangeShopActivity.class);
		assertEquals("当前玫瑰数量：150朵", text(form, R.id.user_log_num));
		assertEquals("商品名称：10元话费", text(form, R.id.user_mg_name));
		assertEquals("商品需要玫瑰：100朵", text(form, R.id.user_mg_jiage));
		assertEquals(View.GONE, form.findViewById(R.id.et_my_address).getVisibility()); // phone credit: no address
		type(form, R.id.et_my_username, "王芳");
		type(form, R.id.et_my_qrphone, "13912345678");
		tapUntilToast(form.findViewById(R.id.btn_save), "兑换成功，我们会尽快为您发放");
		// 150 minus 100 leaves 50, and the gift's hits counter rises from 0 to "1".
		assertEquals(50, mySpace(uid).getInt("rose"));
		assertEquals("1", call("gift", "giftList", "uid", uid, "hash", "h").getJSONArray("data").getJSONObject(1)
				.getString("hits"));
	}

	@Test
	public void job72_missingPhoneOrAddressIsRefused() throws Exception {
		ShopActivity shop = shop("地址小姐", 800);
		String uid = db().getReg().get(0).getRuserid();
		// Row 5 needs a postal address, and 800 roses are enough, so only missing fields can stop
		// the redemption.
		MyExchangeShopActivity form = open(shop, button(list(shop, 7), 5), MyExchangeShopActivity.class); // 毛绒玩具熊
		assertEquals(View.VISIBLE, form.findViewById(R.id.et_my_address).getVisibility());
		type(form, R.id.et_my_username, "王芳");
		form.findViewById(R.id.btn_save).performClick();
		// The phone number is checked before the address, so the address error only appears once a
		// phone is typed.
		assertEquals("手机号码不能为空", lastToast());
		type(form, R.id.et_my_qrphone, "13912345678");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("收货地址不能为空", lastToast());
		// Neither refusal spent roses or wrote an exchange record.
		assertEquals(800, mySpace(uid).getInt("rose"));
		assertEquals(0, call("misc", "exchangeLog", "uid", uid, "hash", "h").getJSONArray("data").length());
	}

	/** The screen knows the balance from the Me tab; the server still refuses to go below zero. */
	@Test
	public void job72_redemptionBeyondTheBalanceIsRefusedByTheServer() throws Exception {
		ShopActivity shop = shop("再换小姐", 150);
		String uid = db().getReg().get(0).getRuserid();
		MyExchangeShopActivity form = open(shop, button(list(shop, 7), 1), MyExchangeShopActivity.class);
		type(form, R.id.et_my_username, "王芳");
		type(form, R.id.et_my_qrphone, "13912345678");
		tapUntilToast(form.findViewById(R.id.btn_save), "兑换成功，我们会尽快为您发放");
		// The form still shows the balance of 150 it opened with, but the server now holds 50,
		// which is below the 100-rose price, so the second tap is refused. The balance stays 50
		// and only one record exists.
		tapUntilToast(form.findViewById(R.id.btn_save), "您的玫瑰不足");
		assertEquals(50, mySpace(uid).getInt("rose"));
		assertEquals(1, call("misc", "exchangeLog", "uid", uid, "hash", "h").getJSONArray("data").length());
	}
}
