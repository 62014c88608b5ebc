/*
 * Shows a full-screen picker of names parsed from a JSON string and reports the chosen entry.
 * getDialog stores the target name and the JSON in static fields before constructing the dialog.
 * initViews reads those fields to fill the picker and preselect the matching entry, recording it
 * in static mNewJob. The picker listener updates mNewJob as the user scrolls. After that, the
 * static getTakeProvCity re-parses the same JSON to turn mNewJob into an "id,name" pair, so the
 * dialog's listeners only signal which button was pressed.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseNsrDialog extends Dialog implements View.OnClickListener {
	private LinearLayout mLayoutContent;
	private TextView mTitle;
	private Button mBtnButton1, mBtnButton2;
	private NumberPicker np;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;
	private static BaseNsrDialog mBaseDialog;
	String[] strs = new String[0];
	List<String> list = new ArrayList<String>();
	private Context mContext;
	/**
	 * These static fields are shared by all instances and outlive each dialog. mNewJob keeps the
	 * last selection, which getTakeProvCity reads after the dialog closes.
	 */
	private static String mNewJob="";
	private static String mJobjson;
	private static String mJobname;
	private static String mJob="";
	public BaseNsrDialog(Context context) {
		super(context,R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		
		setContentView(R.layout.common_heightdialog_generic);
		initViews();
		initEvents();
		this.setCancelable(true);  
		this.setCanceledOnTouchOutside(true);
	}
	
	private void initViews() {
		int getindex=1;
		// Expected shape: {"data":{"lsr":[{"id":..,"name":..,"sel":..}, ...]}}. A missing "data"
		// or "lsr" throws JSONException, which the catch below handles.
		if(mJobjson!=""){
			try {
				JSONObject resultobject = new JSONObject(mJobjson.toString());
				JSONObject msg = resultobject.getJSONObject("data");
				JSONArray lsr = msg.getJSONArray("lsr");
				if (lsr.length() > 0)
				{
					for (int i = 0; i < msg.getJSONArray("lsr").length(); i++)
					{
						JSONObject teacher = msg.getJSONArray("lsr").getJSONObject(i);
						// getString throws when a key is absent, so every entry needs "id", "name"
						// and "sel", even though only "name" is stored.
						teacher.getString("id");
						teacher.getString("name");
						teacher.getString("sel");
						list.add(teacher.getString("name").toString());
						if(list.size()==1){
							// The first entry is the default selection when no name matches
							// mJobname.
							mNewJob=teacher.getString("name").toString();
						}
						// mJobname must be non-null here, because equals is called on it for every
						// entry.
						if(mJobname.equals(teacher.getString("name").toString())){
							// 1-based picker index of the match; with no match the first entry
							// stays selected and mNewJob keeps its name.
							getindex=list.size();
							mNewJob=teacher.getString("name").toString();
						}
					}
				}
				strs = list.toArray(new String[1]);
			} catch (JSONException e) {
				// On a parse error the list keeps any names added before the failure, and the
				// picker shows only those.
				e.printStackTrace();
			}
		}
		// With an empty list, toArray returns the passed one-slot array holding null, and the
		// picker's max becomes 0.
		strs = list.toArray(new String[1]);
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
	    np = (NumberPicker) findViewById(R.id.numberPicker);
	    np.setMaxValue(list.size());
	    np.setMinValue(1);
	    np.setValue(getindex);
	    np.setDisplayedValues(strs);
	    np.setFocusable(true);    
		np.setFocusableInTouchMode(true);  
	    np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal,
					EditText editText) {
				editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
				mNewJob=editText.getText().toString();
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
	 * The message argument is not used. jobname and jobjson must be set before the constructor
	 * runs, since initViews reads them.
	 */
	public static BaseNsrDialog getDialog(Context context, 
			CharSequence title, CharSequence message, String jobname,String jobjson,
			CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2) {
		mJobname=jobname;
		mJobjson=jobjson;
		mBaseDialog = new BaseNsrDialog(context);
		mBaseDialog.setButton1(button1, listener1);
		mBaseDialog.setButton2(button2, listener2);
		mBaseDialog.settitle(title);
		mBaseDialog.setCancelable(true);  
		mBaseDialog.setCanceledOnTouchOutside(true);
		return mBaseDialog;
	}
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
			if (mOnClickListener1 != null&&mBaseDialog != null) {
				// Both buttons send fixed codes, 1 and 2. The caller gets the selection through
				// getTakeProvCity.
				mOnClickListener1.onClick(mBaseDialog, 1);
			}
			break;
		case R.id.bnt_buxian:
			if (mOnClickListener2 != null&&mBaseDialog != null) {
				mOnClickListener2.onClick(mBaseDialog, 2);
			}
			break;
		default:
			break;
		}
	}
	
	// returns "id,name" of the currently selected entry
	public static String getTakeProvCity(){
		String id="";
		// The same JSON is parsed again instead of keeping ids from initViews. A parse error
		// leaves id empty.
		if(mJobjson!=""){
			try {
				JSONObject resultobject = new JSONObject(mJobjson.toString());
				JSONObject msg = resultobject.getJSONObject("data");
				JSONArray lsr = msg.getJSONArray("lsr");
				if (lsr.length() > 0)
				{
					for (int i = 0; i < msg.getJSONArray("lsr").length(); i++)
					{
						JSONObject teacher = msg.getJSONArray("lsr").getJSONObject(i);
						// If several entries share the selected name, the last one's id wins.
						if(mNewJob.equals(teacher.getString("name").toString())){
							id=teacher.getString("id");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// For [{"id":"3","name":"A"}] with A selected, the result is "3,A". With no match the
		// result is "," followed by the name.
		return id+","+mNewJob;
	}
}
