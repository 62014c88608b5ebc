/*
 * First registration step. Picking a sex shows the age row and opens the age dialog. Confirming an
 * age immediately starts the name step with sex, age and the two login flags in a bundle, then
 * finishes this screen. mSex and mAge carry the choices from the click handlers to gotoNext.
 */
package com.chat.citylove.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BaseAgeDialog;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 注册第一步：选择性别和年龄，然后进入填写昵称(RegisterName_1_Activity)。
 * 登录界面传来的 save_pass、auto_login 原样带过去，没有传时与登录界面的默认勾选一致(都为 true)。
 */
public class RegisterActivity extends BaseActivity {

	@ViewInject(click = "btnmenClick", id = R.id.btn_men_layout)
	LinearLayout btn_men_layout;
	@ViewInject(click = "btnwomenClick", id = R.id.btn_women_layout)
	LinearLayout btn_women_layout;
	@ViewInject(id = R.id.btn_men_1)
	TextView btn_men_1;
	@ViewInject(id = R.id.btn_women_1)
	TextView btn_women_1;
	@ViewInject(click = "btnageClick", id = R.id.RL_nl_frame)
	RelativeLayout RL_nl_frame;
	@ViewInject(id = R.id.tv_agetext)
	TextView tv_agetext;

	/**
	 * Stays 0 until a sex button is pressed, then holds 1 for men or 2 for women. gotoNext is
	 * reached only from the age dialog, and the age row that could open it stays GONE until a sex
	 * is chosen.
	 */
	private int mSex;
	/**
	 * Starting value before any choice, overwritten by the value the dialog's confirm button
	 * passes back.
	 */
	private int mAge = 24;
	private boolean ifSavePass;
	private boolean ifAutoLogin;
	private BaseAgeDialog mAgeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ifSavePass = getIntent().getBooleanExtra("save_pass", true);
		ifAutoLogin = getIntent().getBooleanExtra("auto_login", true);
		// The tick marks and the age row start hidden, so the age dialog cannot be reached before
		// a sex is chosen.
		btn_men_1.setVisibility(View.INVISIBLE);
		btn_women_1.setVisibility(View.INVISIBLE);
		RL_nl_frame.setVisibility(View.GONE);
	}

	/** 男 */
	public void btnmenClick(View v) {
		setSex(1);
	}

	/** 女 */
	public void btnwomenClick(View v) {
		setSex(2);
	}

	private void setSex(int sex) {
		mSex = sex;
		// Shows only the tick for the chosen sex, so pressing the other button moves the mark
		// instead of showing both.
		btn_men_1.setVisibility(sex == 1 ? View.VISIBLE : View.INVISIBLE);
		btn_women_1.setVisibility(sex == 2 ? View.VISIBLE : View.INVISIBLE);
		RL_nl_frame.setVisibility(View.VISIBLE);
		showAgeDialog();
	}

	/** 年龄 */
	public void btnageClick(View v) {
		showAgeDialog();
	}

	private void showAgeDialog() {
		// A new dialog is built on every call, so the field keeps only the most recent one.
		mAgeDialog = BaseAgeDialog.getDialog(this, "请选择年龄", "", "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 确定按钮把选中的年龄作为 which 传回
						mAge = which;
						tv_agetext.setText(mAge + "岁");
						dialog.dismiss();
						// Confirming an age moves on at once, so this screen has no separate next
						// button.
						gotoNext();
					}
				});
		mAgeDialog.show();
	}

	private void gotoNext() {
		Bundle bundle = new Bundle();
		bundle.putInt("sex", mSex);
		bundle.putInt("age", mAge);
		bundle.putBoolean("save_pass", ifSavePass);
		bundle.putBoolean("auto_login", ifAutoLogin);
		startActivity(RegisterName_1_Activity.class, bundle);
		// This screen finishes after launching the next one, so Back from the name step does not
		// return here.
		defaultFinish();
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
