/*
 * Tests the editors that the me tab opens: the nickname, basic info set through picker dialogs,
 * the dating declaration and the tags. It also checks that each Base dialog accepts a content view
 * and that a second button reports its own callback. An editor test opens its screen either
 * through tap, which checks the started intent, or by building the activity directly. It then
 * waits for the loaded data, drives the controls, and waits for the screen to finish. Last, it
 * reads the saved values back from the server. pick, selected and chosen translate between dialog
 * clicks and the server's lists, where chosen entries carry sel "1".
 */
package com.chat.citylove.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.activity.MeEditNameActivity;
import com.chat.citylove.activity.Me_EditInfoActivity;
import com.chat.citylove.activity.Me_XY_Activity;
import com.chat.citylove.activity.Me_ZY_Activity;
import com.chat.citylove.android.BackService;
import com.chat.citylove.android.BaseAgeDialog;
import com.chat.citylove.android.BaseCityDialog;
import com.chat.citylove.android.BaseExchangeDialog;
import com.chat.citylove.android.BaseHeightDialog;
import com.chat.citylove.android.BaseIsokDialog;
import com.chat.citylove.android.BaseJobDialog;
import com.chat.citylove.android.BaseNianDialog;
import com.chat.citylove.android.BaseNsrDialog;
import com.chat.citylove.android.BasePhotoDialog;
import com.chat.citylove.android.BaseProgressDialog;
import com.chat.citylove.android.BaseRankingSearchDialog;
import com.chat.citylove.android.BaseRowsDialog;
import com.chat.citylove.android.BaseSearchDialog;
import com.chat.citylove.android.BaseWentiDialog;
import com.chat.citylove.android.BasedbAgeDialog;
import com.chat.citylove.android.BaseokDialog;
import com.chat.citylove.android.BasevideoDialog;

/** Jobs 39, 41, 42, 43: the editors the me tab opens. */
public class ProfileTest extends MeTest {

	/** Steps a picker of the open dialog up, then confirms. */
	private static void pick(int picker, int steps) {
		// The latest dialog is the one that the click just before opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each click on the increment moves the picker by one entry, so with 0 steps the confirmed
		// value is the one already shown.
		for (int i = 0; i < steps; i++)
			dialog.findViewById(picker).findViewById(R.id.np__increment).performClick();
		dialog.findViewById(R.id.bnt_ok).performClick();
	}

	/** The name of the entry marked sel "1" in a myInfo list. */
	private static String selected(JSONArray list) throws Exception {
		// Returns the first entry marked "1"; if none is marked, the result is "".
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getString("sel").equals("1"))
				return list.getJSONObject(i).getString("name");
		return "";
	}

	private JSONObject myInfo() throws Exception {
		return call("user", "myInfo", "uid", uid, "hash", "h").getJSONObject("data");
	}

	@Test
	public void job39_setMyNickname() throws Exception {
		// Registers without a nickname, so the dashboard should show the set-name prompt that the
		// test waits for below.
		login(call("user", "registerNew1", "sex", "1", "birth", "30", "hash", "h").getJSONObject("data"), 1);
		Robolectric.buildService(BackService.class).create(); // the service the application starts
		MainActivity main = openMeTab();
		View prompt = me(main).findViewById(R.id.tv_et_name);
		waitFor(() -> prompt.getVisibility() == View.VISIBLE);
		// tap checks that the click starts MeEditNameActivity before it builds that screen.
		MeEditNameActivity edit = tap(main, R.id.tv_et_name, MeEditNameActivity.class);
		((EditText) edit.findViewById(R.id.Reg_Name_input)).setText("新名字阿强");
		edit.findViewById(R.id.Reg_Name_button).performClick();
		// The screen finishing is the sign that the save was accepted.
		waitFor(edit::isFinishing);
		assertEquals("新名字阿强", mySpace().getString("nickname"));
		// The nickname must also change in the local reg_info row, not only on the server.
		assertEquals("新名字阿强", db().getReg().get(0).getRusername());
		waitFor(() -> text(main, R.id.tv_item_nick).equals("新名字阿强"));
		assertEquals(View.GONE, prompt.getVisibility());
	}

	/**
	 * A MainActivity argument is more specific than Activity, so calls in this class bind to this
	 * overload, which reads from the me fragment.
	 */
	private static String text(MainActivity main, int id) {
		return ((android.widget.TextView) me(main).findViewById(id)).getText().toString();
	}

	@Test
	public void job39_emptyOrTakenNicknameIsRefused() throws Exception {
		// Another user takes the name first, so the server refuses it below.
		register("已有的名字", 2);
		login("原来的名字", 1);
		MeEditNameActivity edit = Robolectric.buildActivity(MeEditNameActivity.class).setup().get();
		// An empty input is refused at once with a toast, with no server call; the taken name
		// needs a reply, hence the waitFor after it.
		edit.findViewById(R.id.Reg_Name_button).performClick();
		assertEquals("请填写昵称！", lastToast());
		((EditText) edit.findViewById(R.id.Reg_Name_input)).setText("已有的名字");
		edit.findViewById(R.id.Reg_Name_button).performClick();
		waitFor(() -> "该昵称已被使用".equals(lastToast()));
		// A refused name keeps the screen open and leaves the server's nickname unchanged.
		assertFalse(edit.isFinishing());
		assertEquals("原来的名字", mySpace().getString("nickname"));
	}

	@Test
	public void job41_editBasicInfoThroughThePickers() throws Exception {
		login("小丽同学", 2);
		MainActivity main = openMeTab();
		Me_EditInfoActivity edit = tap(main, R.id.user_Rl_me_info, Me_EditInfoActivity.class);
		// The year line ends in 年 only once the profile has loaded.
		waitFor(() -> text(edit, R.id.tv_nian).endsWith("年"));

		edit.findViewById(R.id.ll_height).performClick();
		// An unmoved height picker gives 150cm, so 20 steps of one entry each give 170cm.
		pick(R.id.numberPicker, 20);
		assertEquals("170cm", text(edit, R.id.tv_height));
		edit.findViewById(R.id.ll_nian).performClick();
		// The exact year, income and job are not fixed here; later they are compared between the
		// screen and the server.
		pick(R.id.numberPicker, 1);
		edit.findViewById(R.id.ll_nsr).performClick();
		pick(R.id.numberPicker, 3);
		edit.findViewById(R.id.ll_job).performClick();
		pick(R.id.numberPicker, 2);
		edit.findViewById(R.id.ll_prov).performClick();
		// The province dialog can appear late, so the test waits until it shows the first picker.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dbnumberPickerd_1) != null);
		pick(R.id.dbnumberPickerd_1, 1);
		((EditText) edit.findViewById(R.id.et_qqnum)).setText("12345678");
		edit.findViewById(R.id.me_info_save_button).performClick();
		waitFor(edit::isFinishing);
		assertEquals("保存成功", lastToast());

		JSONObject info = myInfo();
		assertEquals("170", info.getString("height"));
		// The shown year must equal the server's birthyear with 年 added.
		assertEquals(text(edit, R.id.tv_nian), info.getInt("birthyear") + "年");
		// Income and job are stored as lists; the entry marked sel "1" must match the text shown
		// on the screen.
		assertEquals(text(edit, R.id.tv_nsr), selected(info.getJSONArray("lsr")));
		assertEquals(text(edit, R.id.tv_job), selected(info.getJSONArray("cszy")));
		assertEquals(text(edit, R.id.tv_prov), info.getString("province"));
		assertEquals(text(edit, R.id.tv_city), info.getString("city"));
		// Changing the province must also leave a city set.
		assertFalse(info.getString("city").isEmpty());
		assertEquals("12345678", info.getString("qq"));
	}

	/** A new profile has no height and no income: the income line is empty, and a picker confirmed unmoved gives what it shows. */
	@Test
	public void job41_unmovedPickersGiveTheEntryTheyShow() throws Exception {
		login("小芳同学", 2);
		Me_EditInfoActivity edit = tap(openMeTab(), R.id.user_Rl_me_info, Me_EditInfoActivity.class);
		waitFor(() -> text(edit, R.id.tv_nian).endsWith("年"));
		// A new profile shows an empty income line.
		assertEquals("", text(edit, R.id.tv_nsr));

		edit.findViewById(R.id.ll_height).performClick();
		pick(R.id.numberPicker, 0);
		assertEquals("150cm", text(edit, R.id.tv_height));
		edit.findViewById(R.id.ll_nsr).performClick();
		pick(R.id.numberPicker, 0);
		// With the picker unmoved, the first entry, 3万以下, is saved instead of the empty value.
		assertEquals("3万以下", text(edit, R.id.tv_nsr));
	}

	@Test
	public void job41_dialogsShowTheContentAndTheSecondButtonTheyAreGiven() throws Exception {
		// A plain activity is enough as the context for the dialogs.
		Context context = Robolectric.buildActivity(Activity.class).setup().get();
		// the pickers that read a list read it through getDialog; "" leaves the list empty
		Dialog[] dialogs = { new BaseAgeDialog(context), new BaseHeightDialog(context), new BaseIsokDialog(context),
				new BaseNianDialog(context), new BasePhotoDialog(context, "照片"), new BaseProgressDialog(context),
				new BaseRankingSearchDialog(context), new BaseRowsDialog(context), new BaseSearchDialog(context),
				new BaseWentiDialog(context, "问题"), new BasedbAgeDialog(context), new BaseokDialog(context),
				new BasevideoDialog(context), BaseCityDialog.getDialog(context, "", "", "", "", null, null, null, null),
				BaseExchangeDialog.getDialog(context, "", "", "", "", null, null, null, null),
				BaseJobDialog.getDialog(context, "", "", "", "", null, null, null, null),
				BaseNsrDialog.getDialog(context, "", "", "", "", null, null, null, null) };
		for (Dialog dialog : dialogs) {
			// Looked up by reflection on each runtime class so one loop covers them all; a class
			// with no such public method makes getMethod throw NoSuchMethodException.
			dialog.getClass().getMethod("setDialogContentView", int.class).invoke(dialog, R.layout.expression_gridview);
			// The class name is the failure message, so it names the dialog that failed.
			assertNotNull(dialog.getClass().getSimpleName(), dialog.findViewById(R.id.gridview));
		}

		// A one-element array lets the lambdas write the result, since captured locals must be
		// effectively final.
		int[] which = { 0 };
		BaseokDialog ok = BaseokDialog.getDialog(context, "提示", "内容", "确定", (d, w) -> which[0] = w);
		ok.setButton2("取消", (d, w) -> which[0] = w);
		assertEquals(View.VISIBLE, ok.findViewById(R.id.bnt_buxian).getVisibility());
		ok.findViewById(R.id.bnt_buxian).performClick();
		// The second button passes 2 as its "which" value to its own listener.
		assertEquals(2, which[0]);
		BaseProgressDialog progress = BaseProgressDialog.getDialog(context, "下载", "", "取消", (d, w) -> which[0] = w);
		// Adding 20 shows which listener ran: 22 means the second listener got which 2, not the
		// first.
		progress.setButton2("后台", (d, w) -> which[0] = 20 + w);
		progress.findViewById(R.id.bnt_buxian).performClick();
		assertEquals(22, which[0]);
	}

	@Test
	public void job42_editMyDeclaration() throws Exception {
		login("小红同学", 2);
		// Seeds an old declaration so the editor has text to load.
		call("user", "saveMyInfo", "uid", uid, "hash", "h", "ask", "旧的宣言");
		MainActivity main = openMeTab();
		Me_XY_Activity edit = tap(main, R.id.user_Rl_me_xuanyan, Me_XY_Activity.class);
		EditText box = edit.findViewById(R.id.edit_text_xy);
		waitFor(() -> box.getText().toString().equals("旧的宣言"));
		box.setText("真诚交友，寻找有缘人");
		edit.findViewById(R.id.me_xy_save_button).performClick();
		waitFor(edit::isFinishing);
		assertEquals("保存成功", lastToast());
		assertEquals("真诚交友，寻找有缘人",
				call("user", "ask", "uid", uid, "hash", "h").getJSONObject("data").getString("ask"));
	}

	@Test
	public void job42_emptyDeclarationIsRefused() throws Exception {
		login("小青同学", 2);
		call("user", "saveMyInfo", "uid", uid, "hash", "h", "ask", "原来的宣言");
		Me_XY_Activity edit = Robolectric.buildActivity(Me_XY_Activity.class,
				new android.content.Intent().putExtra("uid", uid)).setup().get();
		EditText box = edit.findViewById(R.id.edit_text_xy);
		// Waits until the saved text has loaded, so the box that gets submitted is really the
		// emptied one.
		waitFor(() -> box.length() > 0);
		box.setText("");
		edit.findViewById(R.id.me_xy_save_button).performClick();
		// An empty declaration is refused with a toast, before any server call.
		assertEquals("请填写交友宣言", lastToast());
		assertFalse(edit.isFinishing());
		assertEquals("原来的宣言", call("user", "ask", "uid", uid, "hash", "h").getJSONObject("data").getString("ask"));
	}

	@Test
	public void job43_editMyTags() throws Exception {
		login("小军同学", 1);
		MainActivity main = openMeTab();
		Me_ZY_Activity edit = tap(main, R.id.user_Rl_me_zy, Me_ZY_Activity.class);
		View first = edit.findViewById(R.id.step9_btn1);
		// The buttons get their tags once the options have loaded, so clicks before that would
		// have nothing to select.
		waitFor(() -> first.getTag() != null);
		// Picks one button in each of four groups and two hobbies; these map to whjr 1, gn 2, wm
		// 1, gx 3 and ah 1 and 4.
		for (int id : new int[] { R.id.step9_btn1, R.id.step8_btn2, R.id.step7_btn1, R.id.step6_btn3,
				R.id.hobby_btn1, R.id.hobby_btn4 })
			edit.findViewById(id).performClick();
		assertTrue(edit.findViewById(R.id.hobby_btn4).isSelected());
		edit.findViewById(R.id.me_zy_save_button).performClick();
		waitFor(edit::isFinishing);
		assertEquals("保存成功", lastToast());

		JSONObject set = call("user", "myFriendSet", "uid", uid, "hash", "h").getJSONObject("data");
		assertEquals("[1]", chosen(set.getJSONArray("whjr")));
		assertEquals("[2]", chosen(set.getJSONArray("gn")));
		assertEquals("[1]", chosen(set.getJSONArray("wm")));
		assertEquals("[3]", chosen(set.getJSONArray("gx")));
		assertEquals("[1, 4]", chosen(set.getJSONArray("ah")));
	}

	@Test
	public void job43_eachGroupNeedsAChoice() throws Exception {
		login("小刚同学", 1);
		Me_ZY_Activity edit = Robolectric.buildActivity(Me_ZY_Activity.class,
				new android.content.Intent().putExtra("uid", uid)).setup().get();
		View first = edit.findViewById(R.id.step9_btn1);
		waitFor(() -> first.getTag() != null);
		// Only the first group gets a choice, so the save is refused.
		edit.findViewById(R.id.step9_btn1).performClick();
		edit.findViewById(R.id.me_zy_save_button).performClick();
		assertEquals("至少选择一项交友观念", lastToast());
		assertFalse(edit.isFinishing());
	}

	/** The ids marked sel 1 in a myFriendSet group. */
	private static String chosen(JSONArray group) throws Exception {
		// Keeps ids in list order; the List's toString gives the "[1, 4]" form that the test
		// compares.
		java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
		for (int i = 0; i < group.length(); i++)
			if (group.getJSONObject(i).getInt("sel") == 1)
				ids.add(group.getJSONObject(i).getInt("id"));
		return ids.toString();
	}
}
