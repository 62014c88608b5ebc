/*
 * Shows a full-screen dialog whose number picker offers birth years and hands the confirmed year
 * to a caller-supplied listener. getDialog first stores the preselected year in the static
 * mHeight. It then builds the dialog, whose constructor reads that value in initViews to build the
 * year list and choose the starting row. The picker's change listener keeps mNewheight in step
 * with the shown label. On OK, onClick strips the year suffix and passes the number as the "which"
 * argument of the first listener.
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
import java.util.Calendar;
import java.util.List;

public class BaseNianDialog extends Dialog implements View.OnClickListener {
	private LinearLayout mLayoutContent;
	private TextView mTitle;
	private Button mBtnButton1, mBtnButton2;
	private NumberPicker np;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;
	private static BaseNianDialog mBaseDialog;
	String[] strs = new String[0];
	List<String> list = new ArrayList<String>();
	private Context mContext;
	/**
	 * Label of the current selection, suffix included. It is reset in initViews and updated by the
	 * picker listener, and onClick turns it into a number.
	 */
	private String mNewheight="1990年";
	
	/**
	 * Static and read during construction, so getDialog must write it before calling the
	 * constructor. Every later dialog starts from the last year passed in.
	 */
	private static int mHeight=1990;
	public BaseNianDialog(Context context) {
		super(context,R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		
		setContentView(R.layout.common_heightdialog_generic);
		initViews();
		initEvents();
		this.setCancelable(true);  
		this.setCanceledOnTouchOutside(true);
	}
	
	private void initViews() {
		int getheightindex=1;
		Calendar c = Calendar.getInstance();
		// The list runs from the current year minus 60 up to, but not including, the current year
		// minus 17. If YEAR is Y, that gives Y-60 through Y-18, which is 43 entries.
		int mStat=c.get(Calendar.YEAR)-60;
		int mYear=c.get(Calendar.YEAR)-17;
		for(int i=mStat;i<mYear;i++){
			list.add(i+"年");
			// The picker is 1-based, so the index is the list size right after the add; a year
			// outside the range leaves index 1, the first year.
			if(mHeight==i){
				getheightindex=list.size();
				mNewheight=i+"年";
			}
		};
		// Picker value v shows strs[v-1], so this array and the 1..list.size() range set below
		// must come from the same list.
		strs = list.toArray(new String[1]);
		// The default selection matches the starting picker value, so OK gives the preselected
		// year even if the picker is never moved.
		mNewheight=strs[getheightindex-1];
		
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
	    np = (NumberPicker) findViewById(R.id.numberPicker);
	    np.setMaxValue(list.size());
	    np.setMinValue(1);
	    np.setValue(getheightindex);
	    np.setDisplayedValues(strs);
	    np.setFocusable(true);    
		np.setFocusableInTouchMode(true);  
	    // The change callback supplies the picker's edit field, and its text, not newVal, becomes
	    // the selection.
	    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal,
					EditText editText) {
				editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
				mNewheight=editText.getText().toString();
			}
		});
	    
	    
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
	 * The message argument is not shown. The new dialog is also stored in mBaseDialog, which
	 * onClick passes to the listeners.
	 */
	public static BaseNianDialog getDialog(Context context, 
			CharSequence title, CharSequence message, int height, 
			CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2) {
		mHeight=height;
		mBaseDialog = new BaseNianDialog(context);
		mBaseDialog.setButton1(button1, listener1);
		mBaseDialog.setButton2(button2, listener2);
		mBaseDialog.settitle(title);
		mBaseDialog.setCancelable(true);  
		mBaseDialog.setCanceledOnTouchOutside(true);
		return mBaseDialog;
	}
	/**
	 * A null text or listener hides the button. Nothing in this class makes it visible again.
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
				// the selected year is passed to the listener as the "which" argument
				mNewheight=mNewheight.replace("年", "");
				// mBaseDialog is the dialog from the latest getDialog call. A dialog built only
				// through the constructor, with no getDialog call made, sends no callback.
				if (mBaseDialog != null) {
					mOnClickListener1.onClick(mBaseDialog, Integer.parseInt(mNewheight));
				}
			}
			break;
		case R.id.bnt_buxian:
			if (mOnClickListener2 != null&&mBaseDialog != null) {
				// The second button always reports which = 2.
				mOnClickListener2.onClick(mBaseDialog, 2);
			}
			break;
		default:
			break;
		}
	}
}
