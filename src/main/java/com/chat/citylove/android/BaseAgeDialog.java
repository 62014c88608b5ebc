/*
 * Full-screen age picker with one confirm button. The NumberPicker covers 18 to 60 and shows
 * labels from strs; its change listener copies the raw value into age. getDialog builds the
 * dialog, keeps it in the static mBaseDialog and wires the button. On confirm, onClick passes
 * mBaseDialog to the caller's DialogInterface.OnClickListener and puts the picked age in the
 * `which` argument.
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

import com.chat.citylove.R;
import com.chat.citylove.view.NumberPicker;

public class BaseAgeDialog extends Dialog implements android.view.View.OnClickListener {

	private LinearLayout mLayoutContent;

	private DialogInterface.OnClickListener mOnClickListener1;

	private Button mBtnButton1;
	private static BaseAgeDialog mBaseDialog;
	/**
	 * There is one label per value from 18 to 60, 43 in all, so a value's label sits at index
	 * value minus 18; for example, 24 shows strs[6].
	 */
	final String[] strs = {"18岁","19岁","20岁","21岁","22岁","23岁","24岁","25岁","26岁","27岁","28岁","29岁","30岁","31岁","32岁","33岁","34岁","35岁","36岁","37岁","38岁","39岁","40岁","41岁","42岁","43岁","44岁","45岁","46岁","47岁","48岁","49岁","50岁","51岁","52岁","53岁","54岁","55岁","56岁","57岁","58岁","59岁","60岁"};
    /**
     * This matches np.setValue(24), so confirming without scrolling reports 24.
     */
    private int age = 24; 
	private Context mContext;
	private NumberPicker np;
	public BaseAgeDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		setContentView(R.layout.common_agedialog_generic);
		initViews();
		initEvents();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.btn_lmsg_dialog_sure);
		np = (NumberPicker) findViewById(R.id.numberPicker);
	    np.setMaxValue(60);
	    np.setMinValue(18);
	    np.setValue(24);
	    np.setDisplayedValues(strs);
	    np.setFocusable(true);
	    np.setFocusableInTouchMode(true);
	    
	    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	         @Override
	         public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
	        	 editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
	        	 
	        	 
	        	 // age keeps the numeric picker value (18–60), not the label text, and that number
	        	 // is what the confirm button reports.
	        	 age = newVal;
	        	 
	        	 
	         }
	    });

	}

	private void initEvents() {
		mBtnButton1.setOnClickListener(this);
	}

	/**
	 * Replaces whatever is in the content area with the inflated layout, so repeated calls never
	 * stack views.
	 */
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
	 * Each call builds a new dialog and overwrites mBaseDialog, which is the object onClick hands
	 * to the listener.
	 */
	public static BaseAgeDialog getDialog(Context context, CharSequence title,
							   CharSequence message, CharSequence button1,
							   final DialogInterface.OnClickListener listener1) {
		mBaseDialog = new BaseAgeDialog(context);
		mBaseDialog.setButton1(button1, listener1);
		
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);
		return mBaseDialog;
	}


	public void setButton1(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		// With a null text or listener the button is hidden and mOnClickListener1 stays null, so
		// onClick does nothing.
		if (text == null || listener == null) {
			mBtnButton1.setVisibility(View.GONE);
		} else {
			mBtnButton1.setText(text);
			mOnClickListener1 = listener;
		}
	}

	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lmsg_dialog_sure:
			if (mOnClickListener1 != null) {
				// The age travels in the `which` slot; picking 30 calls listener.onClick(dialog,
				// 30).
				mOnClickListener1.onClick(mBaseDialog, age);
			}
			break;
		
		default:
			break;
		}
	}
	

}
