/*
 * Shows a dialog with a number picker offering labels from 1 to mRows, a title and two buttons.
 * getDialog stores the requested row count in the static mRows before constructing the dialog,
 * because initViews reads it to build the picker's labels. The picker's change listener keeps the
 * chosen value in mNewRows. The confirm button passes that value to its listener as the which
 * argument, while the other button always passes 2.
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

public class BaseRowsDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private LinearLayout mLayoutContent;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	private static BaseRowsDialog mBaseDialog;
	private Button mBtnButton1;
	private Button mBtnButton2;
	private TextView mTitle;
	/**
	 * Static and read during construction, so the value from the last getDialog call carries over
	 * to any later instance; it starts at 1.
	 */
	private static int mRows=1;
	private NumberPicker   np ;

	String[] strs = {};
	List<String> list = new ArrayList<String>();

	/**
	 * Starts at 1 to match the picker's default, so confirming without scrolling reports 1.
	 */
	private int mNewRows = 1;

	public BaseRowsDialog(Context context) {

		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		setContentView(R.layout.common_heightdialog_generic);
		initViews();
		initEvents();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * For example, mRows = 3 gives three labels, each a number from 1 to 3 followed by the same
	 * suffix. The picker then runs from 1 to 3, and value v shows label v - 1.
	 */
	private void initViews() {

		//list集合为数字的String
		for (int i = 1; i <= mRows; i++) {

			list.add(i + "朵");

		}
		//创建数组 放入list
		strs = list.toArray(new String[1]);

		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);

		np = (NumberPicker) findViewById(R.id.numberPicker);
		np.setMaxValue(list.size());//最大值
		np.setMinValue(1);//最小值
		np.setValue(1);//默认值
		np.setDisplayedValues(strs);
		
		//设置焦点
		np.setFocusable (true);
		np.setFocusableInTouchMode (true);

		// Captured as a final local so the anonymous listener below can read it.
		final Context mmContext = this.mContext;
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
				// Recolors the picker's edit text on every change. newVal is the picker value,
				// 1-based, not a label index.
				editText.setTextColor (mmContext.getResources ().getColor (R.color.text_color));
				//选中的值下标
				mNewRows = newVal;
			}
		});

	}

	private void initEvents() {
		mBtnButton1.setOnClickListener(this);
		mBtnButton2.setOnClickListener(this);
	}

	/**
	 * 设置对话框的内容区域
	 */
	public void setDialogContentView(int resId) {
		View viewContent = LayoutInflater.from(mContext).inflate(resId, null);
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}
		mLayoutContent.addView(viewContent);
	}

	/**
	 * 设置对话框内容区域
	 */
	public void setDialogContentView(int resId,
			LinearLayout.LayoutParams lLayoutParams) {
		View viewContent = LayoutInflater.from(mContext).inflate(resId, null);
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}
		mLayoutContent.addView(viewContent, lLayoutParams);
	}

	public static BaseRowsDialog getDialog(Context context, CharSequence title,
			CharSequence message, int Rows, CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2) {

		// Must be assigned before the constructor runs, because initViews builds the labels from
		// it.
		mRows = Rows;

		mBaseDialog = new BaseRowsDialog(context);
		mBaseDialog.setButton1(button1, listener1);
		mBaseDialog.setButton2(button2, listener2);
		mBaseDialog.settitle(title);
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);
		return mBaseDialog;
	}

	/**
	 * 第一按钮
	 */
	public void setButton1(CharSequence text,
			DialogInterface.OnClickListener onClickListener) {
		if (text == null || onClickListener == null) {
			mBtnButton1.setVisibility(View.GONE);
		} else {
			mBtnButton1.setText(text);
			mOnClickListener1 = onClickListener;
		}
	}

	/**
	 * 第二按钮
	 */
	public void setButton2(CharSequence text,
			DialogInterface.OnClickListener onClickListener) {
		if (text == null || onClickListener == null) {
			mBtnButton2.setVisibility(View.GONE);
		} else {
			mBtnButton2.setText(text);
			mOnClickListener2 = onClickListener;
		}
	}
	
	/**
	 * 标题
	 */
	public void settitle (CharSequence text) {
		// A null title leaves the layout's own title text in place.
		if (text != null) {
			mTitle.setText(text);
		} 
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_buxian:
            // Reports a fixed which = 2 whatever the picker shows, while bnt_ok reports mNewRows.
            // Neither branch dismisses the dialog.
            if (mOnClickListener2 != null)
            {
            	mOnClickListener2.onClick(this,2);
            }
            break;
		case R.id.bnt_ok:
            if (mOnClickListener1 != null)
            {
                mOnClickListener1.onClick(this, mNewRows);
            }
            
            break;

		default:
			break;
		}

	}
}
