/*
 * Shows a full-screen picker of job names taken from data.cszy in a JSON object, preselects the
 * name passed to getDialog, and lets the caller read back the chosen job's id. getDialog stores
 * the name and the JSON in static fields before constructing the dialog, since initViews reads
 * both. The picker listener writes the displayed name into the static mNewJob. getTakeProvCity
 * looks that name up in the same JSON and builds "id,name". Button clicks go to the caller's
 * listeners with which set to 1 or 2.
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

public class BaseJobDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	private static BaseJobDialog mBaseDialog;

	private Button mBtnButton1;
	private Button mBtnButton2;
	private TextView mTitle;
	private LinearLayout mLayoutContent;

	private OnClickListener mOnClickListener1;
	private OnClickListener mOnClickListener2;

	private NumberPicker np;

	String[] strs = {};
	/**
	 * JSON text read in the shape {"data":{"cszy":[{"id":..,"name":..,"sel":..}]}}. It is static
	 * and shared by initViews and getTakeProvCity.
	 */
	private static String mJobjson;
	/**
	 * Name to preselect. It must be non-null whenever cszy has entries, since equals is called on
	 * it for each entry.
	 */
	private static String mJobname;
	private static String mJob = "";
	/**
	 * This is static and shared between dialogs. initViews sets it to the first name, or to the
	 * name that matches mJobname.
	 */
	private static String mNewJob = "";

	List<String> list = new ArrayList<String>();

	public BaseJobDialog(Context context) {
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
		// Stays at 1, the first entry, when no name matches mJobname.
		int getindex = 1;

		if (mJobjson != "") {
			try {
				JSONObject resultobjects = new JSONObject(mJobjson.toString());
				JSONObject resultobject = resultobjects.getJSONObject("data");
				if (resultobject.getJSONArray("cszy").length() > 0) {
					for (int i = 0; i < resultobject.getJSONArray("cszy")
							.length(); i++) {
						JSONObject object = resultobject.getJSONArray("cszy")
								.getJSONObject(i);
						// getString throws JSONException when a key is missing, so an entry
						// without id, name or sel ends parsing, and the catch keeps the names
						// gathered so far.
						object.getString("id");
						object.getString("name");
						object.getString("sel");
						list.add(object.getString("name").toString());
						// Seeds mNewJob with the first name so that a lookup works even without
						// scrolling.
						if (list.size() == 1) {
							mNewJob = object.getString("name").toString();
						}
						// Example: names [Teacher, Doctor, Driver] with mJobname "Doctor" give
						// getindex 2 and mNewJob "Doctor". A later duplicate of that name would
						// move both to the later position.
						if (mJobname.equals(object.getString("name")
								.toString())) {
							getindex = list.size();
							mNewJob = object.getString("name").toString();
						}
					}
				}
				strs = list.toArray(new String[1]);// 将list集合转换为String数组
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Runs even after a parse failure, so the picker shows whatever names were collected.
		strs = list.toArray(new String[1]);// 将list集合转换为String数组
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
		np = (NumberPicker) findViewById(R.id.numberPicker);
		// Positions run from 1 to the number of names, and position k shows strs[k-1].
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
				// Stores the displayed name rather than newVal, so getTakeProvCity matches by
				// name.
				mNewJob = v.getText().toString();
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

	public static BaseJobDialog getDialog(Context context,
			CharSequence title, CharSequence message,String jobname,String jobjson,
			CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2) {
		// Both fields must be set before the constructor, because initViews reads them during
		// construction.
		mJobname= jobname;
		mJobjson = jobjson;
		mBaseDialog = new BaseJobDialog(context);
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

	/**
	 * Returns "id,name" for the entry whose name equals mNewJob, for example "12,Doctor", and the
	 * last match wins. With no match or a failed parse, the id part is empty, as in ",Doctor".
	 */
	public static String getTakeProvCity() {
		String idheight = "";
		if (mJobjson != "") {
			try {
				JSONObject resultobjects = new JSONObject(mJobjson.toString());
				JSONObject resultobject = resultobjects.getJSONObject("data");
				if (resultobject.getJSONArray("cszy").length() > 0) {
					for (int i = 0; i < resultobject.getJSONArray("cszy")
							.length(); i++) {
						JSONObject object = resultobject.getJSONArray("cszy")
								.getJSONObject(i);
						String namestr = object.getString("name").toString();
						if(mNewJob.equals(namestr)){
							idheight = object.getString("id");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return idheight + "," + mNewJob;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_ok:
			if (mOnClickListener1 != null && mBaseDialog != null) {
				// The which argument is 1 for the first button and 2 for the second, and the
				// dialog passed is the one from the last getDialog call.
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
