/*
 * Splash screen that routes once. If the local database holds any saved account it opens
 * LoginActivity, otherwise MainActivity. It then calls finish so this screen leaves the back
 * stack.
 */
package com.chat.citylove.activity;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.Reg;

import java.util.ArrayList;

/**
 * 启动界面：有保存的账号时进入登录界面(账号设置了自动登录时由它自己登录)，
 * 没有账号时以游客身份进入主界面。
 */
public class StartActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		ArrayList<Reg> Reg = DbDataOperation.getReg();
		if (Reg != null && Reg.size() > 0) {
			startActivity(LoginActivity.class);
		} else {
			startActivity(MainActivity.class);
		}
		finish();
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
