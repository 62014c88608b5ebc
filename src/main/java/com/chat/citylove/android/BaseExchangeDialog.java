/*
 * Shows a full-screen picker dialog whose entries are the "desc" strings from a JSON "data" array,
 * and lets the caller read back the chosen entry's id. getDialog stores the JSON in static fields
 * before constructing the dialog, because the constructor's initViews parses that JSON to fill the
 * picker. The picker's change listener writes the shown text into the static mNew. getTakeProvCity
 * then scans the same JSON for the entry whose desc equals mNew and returns "id,desc". Button
 * clicks are forwarded to the listeners given to getDialog, with 1 or 2 as the which argument.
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

import org.json.JSONException;
import org.json.JSONObject;

public class BaseExchangeDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	/**
	 * Static reference to the dialog most recently built by getDialog; onClick passes this one to
	 * the listeners, not necessarily the instance that was clicked.
	 */
	private static BaseExchangeDialog mBaseDialog;

	private Button mBtnButton1;
	private Button mBtnButton2;
	private TextView mTitle;
	private LinearLayout mLayoutContent;

	private OnClickListener mOnClickListener1;
	private OnClickListener mOnClickListener2;

	private NumberPicker np;

	String[] strs = {};
	/**
	 * JSON text set by getDialog and read by both initViews and getTakeProvCity; being static, it
	 * is shared by all instances and outlives any one dialog.
	 */
	private static String mjson;
	private static String mJobname;
	private static String mJob = "";
	/**
	 * Text of the selected entry; initViews seeds it with the first desc and the picker listener
	 * overwrites it.
	 */
	private static String mNew = "";

	List<String> list = new ArrayList<String>();

	public BaseExchangeDialog(Context context) {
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
		// The picker starts on position 1, the first entry; no entry is matched against mJobname
		// here.
		int getindex = 1;

		if (mjson != "") {
			try {
				JSONObject resultobject = new JSONObject(mjson.toString());
				if (resultobject.getJSONArray("data").length() > 0) {
					for (int i = 0; i < resultobject.getJSONArray("data")
							.length(); i++) {
						JSONObject object = resultobject.getJSONArray("data")
								.getJSONObject(i);
						object.getString("id");
						String namestr = object.getString("desc").toString();
						// Seeds mNew with the first entry so that getTakeProvCity has a name to
						// look up even if the user never scrolls.
						if(i == 0){
							mNew = object.getString("desc").toString();
						}
						list.add(namestr);
					}
				}
				strs =  list.toArray(new String[1]);// 将list集合转换为String数组
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Runs whether or not parsing succeeded, so strs holds whatever entries were gathered
		// before a JSONException stopped the loop.
		strs =  list.toArray(new String[1]);// 将list集合转换为String数组
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		np = (NumberPicker) findViewById(R.id.numberPicker);
		// Picker positions are 1-based, and position k shows strs[k-1]; with three entries the
		// range is 1..3.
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
				// Stores the displayed text rather than newVal, so later lookups match by desc.
				mNew = v.getText().toString();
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
		// The view is inflated with no parent, then replaces any previous children so the
		// container holds only this view.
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

	public static BaseExchangeDialog getDialog(Context context,
			CharSequence title, CharSequence message,String jobname,String jobjson,
			CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2) {
		// These must be set before the constructor runs, since initViews reads mjson during
		// construction.
		mJobname= jobname;
		mjson = jobjson;
		mBaseDialog = new BaseExchangeDialog(context);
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
		// A missing text or listener hides the button and leaves its listener field unset, so
		// onClick does nothing for that button on a new dialog.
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
	 * Example: data [{"id":"4","desc":"A"},{"id":"7","desc":"B"}] with mNew "B" returns "7,B". If
	 * several entries share that desc, the last match's id wins, and with no match the result is
	 * ",B".
	 */
	public static String getTakeProvCity() {
		String idheight = "";
		if (mjson != "") {
			try {
				JSONObject resultobject = new JSONObject(mjson.toString());
				if (resultobject.getJSONArray("data").length() > 0) {
					for (int i = 0; i < resultobject.getJSONArray("data")
							.length(); i++) {
						JSONObject object = resultobject.getJSONArray("data")
								.getJSONObject(i);
						String namestr = object.getString("desc").toString();
						if(mNew.equals(namestr)){
							idheight = object.getString("id");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return idheight + "," + mNew;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_ok:
			// The which argument is 1 for the first button and 2 for the second.
			if (mOnClickListener1 != null && mBaseDialog != null) {
				mOnClickListener1.onClick(mBaseDialog, 1);
			}
			break;
		case R.id.bnt_buxian:
			if (mOnClickListener2 != null && mBaseDialog != null) {
				mOnClickListener2.onClick(mBaseDialog, 2);
			}

			break;

		default:
			break;
		}

	}
}
