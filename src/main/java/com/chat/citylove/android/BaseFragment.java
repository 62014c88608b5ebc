/*
 * Base for the app's fragments. onCreate gathers the host Activity, the MainApplication, a
 * DbDataOperation and a loading dialog. Helpers wrap toasts, the dialog and view lookups in mView.
 */
package com.chat.citylove.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.view.FlippingLoadingDialog;

/**
 * 所有 Fragment 的基类。onCreate 中准备好 Activity、Application、数据库操作对象和加载框，
 * 子类在 onCreateView 中设置 mView 并调用 initViews/initEvents/init。
 */
public abstract class BaseFragment extends Fragment {

	/** 与 BaseActivity 一样为静态：BackService 经 getInstance() 得到的新对象也要用它发请求 */
	protected static MainApplication mApplication;
	/**
	 * Set in onCreate and null before it runs; mContext is the same object as mActivity.
	 */
	protected Activity mActivity;
	protected Context mContext;
	protected View mView;
	protected DbDataOperation DbDataOperation;
	protected FlippingLoadingDialog mLoadingDialog;

	public BaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContext = mActivity;
		// Every fragment's onCreate overwrites this shared static field, so all instances see the
		// last Application assigned.
		mApplication = (MainApplication) mActivity.getApplication();
		DbDataOperation = new DbDataOperation(mActivity);
		// Starts with default text that showLoadingDialog can replace.
		mLoadingDialog = new FlippingLoadingDialog(mActivity, "请求提交中");
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	protected void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog last had, which may come from an earlier call
		// rather than the default.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// Dismiss is skipped when the dialog isn't showing.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/** 短暂显示Toast提示 */
	protected void showShortToast(String text) {
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
	}

	/** 长时间显示Toast提示 */
	protected void showLongToast(String text) {
		Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
	}

	/** 在 mView 中查找控件 */
	protected View findViewById(int id) {
		// Throws NullPointerException if mView hasn't been set yet.
		return mView.findViewById(id);
	}
}
