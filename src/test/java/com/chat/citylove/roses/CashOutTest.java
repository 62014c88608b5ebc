/*
 * Tests cashing roses out to Alipay, reached from the "me" tab through the shop's first row. Each
 * test gives a logged-in woman roses on the server and opens the exchange form. It fills in the
 * account, picks a package from a picker whose options come from the server, and submits. The
 * results are checked through the rose balance, the saved Alipay account and the exchange log on
 * the server. Some submissions are refused by the form's own checks and others by the server.
 */
package com.chat.citylove.roses;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MyExchangeActivity;
import com.chat.citylove.activity.ShopActivity;

/** Job 71 of jobs.md: cashing out roses to Alipay (the shop's first row). */
public class CashOutTest extends RosesTest {

	private static MyExchangeActivity cashOut(ShopActivity shop) {
		// The shop's first row is the cash-out entry, and its button opens MyExchangeActivity.
		ListView list = list(shop, 7);
		return open(shop, row(list, 0).findViewById(R.id.ranking_button), MyExchangeActivity.class);
	}

	/** Opens the package picker (its rules come from the server), moves it up `steps` times and confirms. */
	private static void pickPackage(MyExchangeActivity form, int steps) {
		// The picker is built only after its rules arrive from the server. Keeping the previous
		// dialog lets the wait pass only once a new one is showing with a numberPicker, not on the
		// dialog already there.
		Dialog before = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.ll_type).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker) != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		// Package 0 is 300 roses for 30 yuan, and one step up is 500 roses for 50 yuan.
		for (int i = 0; i < steps; i++)
			picker.findViewById(R.id.np__increment).performClick();
		picker.findViewById(R.id.bnt_ok).performClick();
	}

	@Test
	public void job71_cashOutRosesToAlipay() throws Exception {
		String uid = logIn("提现小姐", 2);
		server.giveRoses(uid, 300);
		MyExchangeActivity form = cashOut(openFromMe(mainScreen("提现小姐"), R.id.ll_go_mg, ShopActivity.class));
		// The form shows the 300 roses given on the server.
		assertEquals("玫瑰数量：300朵", text(form, R.id.user_log_num));
		assertEquals(View.GONE, form.findViewById(R.id.ll_alipaytitle).getVisibility()); // no saved account yet
		pickPackage(form, 0);
		assertEquals("300玫瑰兑换30元现金", text(form, R.id.htv_info_exchangetype));
		type(form, R.id.et_my_phone, "fang@example.com");
		type(form, R.id.et_my_qrphone, "fang@example.com");
		tapUntilToast(form.findViewById(R.id.btn_save), "兑换申请已提交，我们会尽快处理");

		// The 300-rose package spends the whole balance of 300, leaving 0. The typed account is
		// then saved as the user's alipay, and one log entry records 30 yuan.
		assertEquals(0, mySpace(uid).getInt("rose"));
		assertEquals("fang@example.com", mySpace(uid).getString("alipay"));
		JSONArray log = call("misc", "exchangeLog", "uid", uid, "hash", "h").getJSONArray("data");
		assertEquals(1, log.length());
		assertEquals("30", log.getJSONObject(0).getString("price"));
	}

	/** The screen lets any package through once there are roses; the server refuses one above the balance. */
	@Test
	public void job71_packageAboveTheBalanceIsRefused() throws Exception {
		String uid = logIn("差点小姐", 2);
		server.giveRoses(uid, 300);
		MyExchangeActivity form = cashOut(openFromMe(mainScreen("差点小姐"), R.id.ll_go_mg, ShopActivity.class));
		// One step up picks 500 roses. The form accepts it with 300 roses in the account, but the
		// server refuses, so the balance stays 300 and the log stays empty.
		pickPackage(form, 1);
		assertEquals("500玫瑰兑换50元现金", text(form, R.id.htv_info_exchangetype));
		type(form, R.id.et_my_phone, "fang@example.com");
		type(form, R.id.et_my_qrphone, "fang@example.com");
		tapUntilToast(form.findViewById(R.id.btn_save), "您的玫瑰不足");
		assertEquals(300, mySpace(uid).getInt("rose"));
		assertEquals(0, call("misc", "exchangeLog", "uid", uid, "hash", "h").getJSONArray("data").length());
	}

	@Test
	public void job71_accountAndPackageMustBeGiven() throws Exception {
		String uid = logIn("漏填小姐", 2);
		server.giveRoses(uid, 300);
		MyExchangeActivity form = cashOut(openFromMe(mainScreen("漏填小姐"), R.id.ll_go_mg, ShopActivity.class));
		// The form's checks run in order, each stopping the submit with its own toast: an empty
		// account, then two accounts that differ, then no package picked. None of them changes the
		// balance.
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("支付宝账号不能为空", lastToast());
		type(form, R.id.et_my_phone, "fang@example.com");
		type(form, R.id.et_my_qrphone, "fang@example.org");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("两次号码输入不一致", lastToast());
		type(form, R.id.et_my_qrphone, "fang@example.com");
		form.findViewById(R.id.btn_save).performClick();
		assertEquals("请选择兑换套餐", lastToast());
		assertEquals(300, mySpace(uid).getInt("rose"));
	}

	/** A saved account is shown instead of the two fields, and stays saved after a cash-out with it. */
	@Test
	public void job71_savedAccountIsUsedAndKept() throws Exception {
		String uid = logIn("老客小姐", 2);
		server.giveRoses(uid, 900);
		// An exchange made directly on the server stores the alipay account before the form is
		// opened.
		call("misc", "exchangeRose", "uid", uid, "hash", "h", "id", "1", "alipay", "fang@example.com");
		ShopActivity shop = openFromMe(mainScreen("老客小姐"), R.id.ll_go_mg, ShopActivity.class);
		MyExchangeActivity form = cashOut(shop);
		assertEquals("提现账号：fang@example.com", text(form, R.id.user_mg_title1));
		// With a saved account, the form shows it as a title and hides the input fields, so only a
		// package has to be picked.
		assertEquals(View.GONE, form.findViewById(R.id.et_my_phone).getVisibility());
		pickPackage(form, 0);
		tapUntilToast(form.findViewById(R.id.btn_save), "兑换申请已提交，我们会尽快处理");

		// The shop is still open, so a second form is opened from it to check the account is still
		// shown after a cash-out that used it.
		MyExchangeActivity again = cashOut(shop);
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_alipaytitle).getVisibility());
		assertEquals("提现账号：fang@example.com", text(again, R.id.user_mg_title1));
		JSONArray log = call("misc", "exchangeLog", "uid", uid, "hash", "h").getJSONArray("data");
		assertEquals(2, log.length());
		assertEquals("fang@example.com", log.getJSONObject(0).getString("mobile"));
		// Starting from 900, the direct exchange and the form's 300-rose package leave 300, with
		// two log entries that both carry the saved account.
		assertEquals(300, mySpace(uid).getInt("rose"));
	}
}
