/*
 * Shows a full-screen dialog with a title, a message and up to two buttons whose clicks are
 * forwarded to caller-supplied listeners. getDialog builds the dialog, fills in its texts, and
 * hides any button that was given no text or no listener. The first button reports 1 and the
 * second reports 2 as the which argument, in both cases passing the dialog most recently built by
 * getDialog.
 */
package com.chat.citylove.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;

public class BaseIsokDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	/**
	 * Static and shared by all instances, so an instance built directly through the constructor
	 * hands this field, not itself, to the listeners.
	 */
	private static BaseIsokDialog mBaseDialog;

	private Button mBtnButton1;
	private Button mBtnButton2;
	private TextView mTitle;
	private TextView mMessage;
	private LinearLayout mLayoutContent;

	private OnClickListener mOnClickListener1;
	private OnClickListener mOnClickListener2;

	public BaseIsokDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		setContentView(R.layout.common_isokdialog_generic);
		initViews();
		initEvents();
		setCancelable(true);
        setCanceledOnTouchOutside(true);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		mMessage = (TextView) findViewById(R.id.dialog_generic_htv_message);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
	}

	/**
	 * 设置dialog的内容布局文件
	 * 
	 * @param resource
	 */
	public void setDialogContentView(int resource) {
		// The view is inflated with no parent, then replaces any previous children so the
		// container holds one view.
		View v = LayoutInflater.from(mContext).inflate(resource, null);
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}
		mLayoutContent.addView(v);
	}

	/**
	 * 设置dialog的内容布局文件
	 * 
	 * @param resource
	 * @param params
	 */
	public void setDialogContentView(int resource, LinearLayout.LayoutParams params) {
		View v = LayoutInflater.from(mContext).inflate(resource, null);
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}
		mLayoutContent.addView(v, params);
	}

	public static BaseIsokDialog getDialog(Context context,
			CharSequence title, CharSequence message,
			CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2) {
		mBaseDialog = new BaseIsokDialog(context);
		mBaseDialog.setButton1(button1, listener1);
		mBaseDialog.setButton2(button2, listener2);
		mBaseDialog.settitle(title);
		mBaseDialog.setmessage(message);
		mBaseDialog.setCancelable(true);
        mBaseDialog.setCanceledOnTouchOutside(true);
		return mBaseDialog;
	}

	/**
	 * 设置左侧按钮
	 */
	public void setButton1(CharSequence text, OnClickListener listener) {
		// Hiding leaves the listener field null on a new dialog, so onClick skips that button.
		if (text == null || listener == null) {
			mBtnButton1.setVisibility(View.GONE);
		} else {
			mBtnButton1.setText(text);
			mOnClickListener1 = listener;
		}
	}


	/**
	 * 设置右侧按钮
	 */
	public void setButton2(CharSequence text, OnClickListener listener) {
		if (text == null || listener == null) {
			mBtnButton2.setVisibility(View.GONE);
		} else {
			mBtnButton2.setText(text);
			mOnClickListener2 = listener;
		}
	}

	public void settitle(CharSequence text) {
		if (text != null) {
			mTitle.setText(text);
		}
	}

	/**
	 * 接收传过来的Message
	 * @param text
	 */
	public void setmessage(CharSequence text) {
		// A null message leaves the layout's own text in place.
		if (text != null) {
			mMessage.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_ok:
			if (mOnClickListener1 != null) {
				// mBaseDialog is not checked here. If no getDialog call has run, it is null and
				// the listener receives null.
				mOnClickListener1.onClick(mBaseDialog, 1);
			}
			break;
		case R.id.bnt_buxian:
			if (mOnClickListener2 != null) {
				mOnClickListener2.onClick(mBaseDialog, 2);
			}

			break;

		default:
			break;
		}

	}
}
