/*
 * Base activity whose onCreate prepares what subclasses use after calling super.onCreate: the
 * application object in a static field, one database helper reachable by two field names, the
 * screen width in pixels and a loading dialog. Its helpers show toasts, start or leave screens
 * with slide animations, and check server replies and option buttons.
 */
package com.chat.citylove.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import com.chat.citylove.R;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.view.FlippingLoadingDialog;

import net.tsz.afinal.FinalActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有界面的基类：Application、数据库操作对象、屏幕宽度、加载框、Toast 和带动画的跳转/返回。
 * DbDataOperation 与 DbDataOperation_2 是同一个对象。
 */
public class BaseActivity extends FinalActivity {

	/**
	 * Static, so every onCreate reassigns it and it can be read without an activity instance.
	 */
	public static MainApplication mApplication;
	protected DbDataOperation DbDataOperation;
	protected DbDataOperation DbDataOperation_2;
	protected int mScreenWidth;
	private FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MainApplication) getApplication();
		DbDataOperation = new DbDataOperation(this);
		DbDataOperation_2 = DbDataOperation;
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Created with a default text that showLoadingDialog keeps when it is passed null.
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
	}

	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** 短暂显示Toast提示(居中) */
	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 长时间显示Toast提示 */
	protected void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** 通过Class跳转界面 */
	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/** 含有Bundle通过Class跳转界面 */
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// Must follow startActivity to replace the default animation for this start; defaultFinish
		// uses the push_right pair after finish in the same way.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 默认退出 */
	protected void defaultFinish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * 检查服务器的回复能否使用：是带 status 的 JSON 对象时返回 true；
	 * 为空或不是 JSON(如请求出错时的默认值)时返回 false
	 */
	protected boolean httpRequesterr(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// For example {"status":false} gives true and {} gives false; a JSON array such as []
			// makes the constructor throw, which also gives false.
			return jsonObject.has("status");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 注册各步的选项按钮：按钮的 tag 是否为选项 id t；列表没有填到的按钮没有 tag，不匹配任何选项
	 */
	protected static boolean hasTag(Button btn, int t) {
		// The tag is compared through its string form, so a tag of "3" or 3 matches t = 3; a tag
		// whose text is not an integer makes parseInt throw NumberFormatException.
		return btn.getTag() != null
				&& t == Integer.parseInt(btn.getTag().toString());
	}
}
