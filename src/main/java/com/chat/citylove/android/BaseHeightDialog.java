/*
 * Shows a full-screen picker of heights from 150cm to 198cm and reports the chosen height in
 * centimetres to the first button's listener. getDialog stores the starting height in the static
 * mHeight before constructing the dialog, since initViews reads it to place the picker. The
 * picker's change listener keeps the displayed label in mNewheight. onClick strips "cm" from that
 * label and passes the number as the which argument, while the second button reports 2.
 */
package com.chat.citylove.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.view.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class BaseHeightDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	private static BaseHeightDialog mBaseDialog;

	private Button mBtnButton1;
	private Button mBtnButton2;
	private TextView mTitle;
	private LinearLayout mLayoutContent;

	private OnClickListener mOnClickListener1;
	private OnClickListener mOnClickListener2;

	private NumberPicker np;

	String[] strs = {};

	/**
	 * Starting height read by initViews. It is static, so a dialog built through the constructor
	 * alone uses the value from the last getDialog call, or 160.
	 */
	private static int mHeight = 160;

	List<String> list = new ArrayList<String>();
	/**
	 * Stays at "150cm", matching the picker's starting position 1, if mHeight is outside
	 * 150..198.
	 */
	private String mNewheight = "150cm";

	public BaseHeightDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		setContentView(R.layout.common_heightdialog_generic);
		initViews();
		initEvents();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		int getindex = 1;
		// Builds 49 labels, 150cm through 198cm. The label for height h sits at picker position h
		// - 149, so 160 gives position 11.
		for (int i = 150; i < 199; i++) {
			list.add(i+"cm");
			if(mHeight == i){
				// The list size right after the add is that label's 1-based picker position.
				getindex = list.size();
				mNewheight = i + "cm";
			}
		}
		strs =  list.toArray(new String[1]);// 将list集合转换为String数组
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		np = (NumberPicker) findViewById(R.id.numberPicker);
		// Range 1..49, one position per label.
		np.setMaxValue(list.size());
		np.setMinValue(1);
		np.setValue(getindex);
		np.setDisplayedValues(strs);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal, EditText v) {
				v.setTextColor(mContext.getResources()
						.getColor(R.color.text_color));
				// Keeps the label text, such as "172cm", which onClick turns back into a number.
				mNewheight = v.getText().toString();
			}

		});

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

	public static BaseHeightDialog getDialog(Context context,
			CharSequence title, CharSequence message,int height,
			CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2) {
		// Set before construction because the constructor's initViews reads it.
		mHeight= height;
		mBaseDialog = new BaseHeightDialog(context);
		mBaseDialog.setButton1(button1, listener1);
		mBaseDialog.setButton2(button2, listener2);
		mBaseDialog.settitle(title);
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);
		return mBaseDialog;
	}

	/**
	 * 设置左侧按钮
	 */
	public void setButton1(CharSequence text, OnClickListener listener) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_ok:
			if (mOnClickListener1 != null) {
				String newLoc="";
				// "172cm" becomes "172", which is parsed and passed as which. The field keeps the
				// stripped value, so a second click parses "172" again.
				mNewheight = mNewheight.replace("cm", "");
				if (mBaseDialog != null) {
					newLoc =  mNewheight;
					
					mOnClickListener1.onClick(mBaseDialog, Integer.parseInt(newLoc));
				}

			}
			break;
		case R.id.bnt_buxian:
			if (mOnClickListener2 != null && mBaseDialog != null) {
				// The second button passes the fixed code 2, not a height.
				mOnClickListener2.onClick(mBaseDialog, 2);
			}

			break;

		default:
			break;
		}

	}
}
