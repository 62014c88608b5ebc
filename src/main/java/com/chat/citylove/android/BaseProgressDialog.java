/*
 * Shows a full-screen dialog with a title, a progress bar and up to two buttons. getDialog builds
 * it and wires only the first button and the title. Progress is pushed from outside through the
 * static setviewProgress, which writes to the bar found in the most recently constructed instance.
 * onClick forwards button presses to the stored listeners with codes 1 and 2.
 */
package com.chat.citylove.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chat.citylove.R;

public class BaseProgressDialog extends Dialog implements View.OnClickListener {
	private LinearLayout mLayoutContent;
	private TextView mTitle;
	private TextView mMessage;
	private Button mBtnButton1, mBtnButton2;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;
	private static BaseProgressDialog mBaseDialog;
	private Context mContext;
	/**
	 * A static shared by all instances. Each constructor overwrites it, so it always points at the
	 * newest dialog's bar.
	 */
	private static ProgressBar mProgress;
	public BaseProgressDialog(Context context) {
		super(context,R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		
		setContentView(R.layout.common_progressdialog_generic);  
		initViews();
		initEvents();
		// The constructor makes the dialog non-cancelable, but getDialog then turns both cancel
		// options back on.
		this.setCancelable(false);  
		this.setCanceledOnTouchOutside(false);
	}
	
	private void initViews() {
		
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		mMessage = (TextView) findViewById(R.id.dialog_generic_htv_message);
		mProgress = (ProgressBar) findViewById(R.id.update_progress);
	    
	}

	private void initEvents() {
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
	}

	public void setDialogContentView(int resource) {
		View v = LayoutInflater.from(mContext).inflate(resource, null);
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}
		mLayoutContent.addView(v);
	}

	public void setDialogContentView(int resource, LinearLayout.LayoutParams params) {
		View v = LayoutInflater.from(mContext).inflate(resource, null);
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}
		mLayoutContent.addView(v, params);
	}

	/**
	 * The message argument is not shown. The second button is not set here, so its listener stays
	 * null until setButton2 is called.
	 */
	public static BaseProgressDialog getDialog(Context context, 
			CharSequence title, CharSequence message, 
			CharSequence button1, DialogInterface.OnClickListener listener1) {
		mBaseDialog = new BaseProgressDialog(context);
		mBaseDialog.setButton1(button1, listener1);
		mBaseDialog.settitle(title);
		mBaseDialog.setCancelable(true);  
		mBaseDialog.setCanceledOnTouchOutside(true);
		return mBaseDialog;
	}
	
	/**
	 * A dialog must have been constructed first, or mProgress is null. ProgressBar clamps the
	 * value to 0 through its max.
	 */
	public static void setviewProgress(int value){
		mProgress.setProgress(value);
	}
	
	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		if (text == null || listener == null) {
			mBtnButton1.setVisibility(View.GONE);
		} else {
			mBtnButton1.setText(text);
			mOnClickListener1 = listener;
		}
	}

	/**
	 * Unlike setButton1, a valid call sets the button back to VISIBLE, so a hidden second button
	 * can be shown again later.
	 */
	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		if (text == null || listener == null) {
			mBtnButton2.setVisibility(View.GONE);
		} else {
			mBtnButton2.setText(text);
			mBtnButton2.setVisibility(View.VISIBLE);
			mOnClickListener2 = listener;
		}
	}
	

	public void settitle(CharSequence text) {
		if (text != null) {
			mTitle.setText(text);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_ok:
			// This dialog instance is passed on to the listener.
			if (mOnClickListener1 != null) {
				mOnClickListener1.onClick(this, 1);
			}
			break;
		case R.id.bnt_buxian:
			if (mOnClickListener2 != null) {
				// The second button reports which = 2, and the first reports 1.
				mOnClickListener2.onClick(this, 2);
			}
			break;
		default:
			break;
		}
	}
}
