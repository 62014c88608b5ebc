/*
 * Shows a full-screen dialog with a title and up to three buttons, each forwarding to its own
 * DialogInterface listener. The title is given to the constructor and applied in initViews.
 * getDialog then wires the three buttons, and any button without text or listener is hidden.
 * onClick maps each button id to a fixed "which" code and passes this dialog to the matching
 * listener.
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
import com.chat.citylove.view.NumberPicker;

public class BasePhotoDialog extends Dialog implements View.OnClickListener {
	private LinearLayout mLayoutContent;
	private TextView mTitle;
	private Button mBtnButton1, mBtnButton2,mBtnButton3;
	private NumberPicker np;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;
	private DialogInterface.OnClickListener mOnClickListener3;
	private static BasePhotoDialog mBaseDialog;
	private Context mContext;
	private CharSequence StrTitle;
	
	public BasePhotoDialog(Context context,CharSequence title) {
		super(context,R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		
		setContentView(R.layout.common_photodialog_generic);
		// This must be assigned before initViews, which copies StrTitle into the title view.
		// Swapping the two lines would show no title.
		StrTitle=title;
		initViews();
		initEvents();
		this.setCancelable(true);  
		this.setCanceledOnTouchOutside(true);
	}
	
	private void initViews() {
		
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.btn_lmsg_dialog_sure);
		mBtnButton2 = (Button) findViewById(R.id.btn1);
		mBtnButton3 = (Button) findViewById(R.id.btn2);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		mTitle.setText(StrTitle);
	    
	}

	private void initEvents() {
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
		mBtnButton3.setOnClickListener(this);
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
	 * The message argument is not shown. mBaseDialog keeps the latest dialog, but onClick passes
	 * this instance instead.
	 */
	public static BasePhotoDialog getDialog(Context context, 
			CharSequence title, CharSequence message, 
			CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2,
			CharSequence button3, DialogInterface.OnClickListener listener3) {
		mBaseDialog = new BasePhotoDialog(context,title);
		mBaseDialog.setButton1(button1, listener1);
		mBaseDialog.setButton2(button2, listener2);
		mBaseDialog.setButton3(button3, listener3);
		mBaseDialog.setCancelable(true);  
		mBaseDialog.setCanceledOnTouchOutside(true);
		return mBaseDialog;
	}
	/**
	 * If the text or the listener is null, the button is hidden and its listener slot stays null.
	 * onClick then ignores it.
	 */
	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		if (text == null || listener == null) {
			mBtnButton1.setVisibility(View.GONE);
		} else {
			mBtnButton1.setText(text);
			mOnClickListener1 = listener;
		}
	}

	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		if (text == null || listener == null) {
			mBtnButton2.setVisibility(View.GONE);
		} else {
			mBtnButton2.setText(text);
			mOnClickListener2 = listener;
		}
	}
	/**
	 * The same hiding rule applies to the third button, and nothing here shows it again.
	 */
	public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
		if (text == null || listener == null) {
			mBtnButton3.setVisibility(View.GONE);
		} else {
			mBtnButton3.setText(text);
			mOnClickListener3 = listener;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lmsg_dialog_sure:
			if (mOnClickListener1 != null) {
				// The codes are 0, 1 and 3 for the three buttons, so a single listener shared by
				// all of them can tell them apart by which.
				mOnClickListener1.onClick(this, 0);
			}
			break;
		case R.id.btn1:
			if (mOnClickListener2 != null) {
				mOnClickListener2.onClick(this, 1);
			}
			break;
		case R.id.btn2:
			if (mOnClickListener3 != null) {
				// The third button reports 3, not 2.
				mOnClickListener3.onClick(this, 3);
			}
			break;
		default:
			break;
		}
	}
}
