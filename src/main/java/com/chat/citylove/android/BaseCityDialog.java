/*
 * Province-and-city picker built from a JSON string whose "data" array holds objects with "prov"
 * and "city". getDialog must store the JSON and the default province and city strings in static
 * fields before constructing, because the constructor's initViews reads them. Picking a province
 * refills the city picker with that province's cities. The current picks live in the static
 * backprov and backcity, which getTakeProvCity joins for the caller. Each of the two buttons
 * reports to its own listener with `which` 1 or 2.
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
import com.chat.citylove.bean.CityEntity;
import com.chat.citylove.view.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseCityDialog extends Dialog implements android.view.View.OnClickListener {

	private LinearLayout mLayoutContent;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	private Button mBtnButton1;
	private Button mBtnButton2;
	/**
	 * These statics are shared by every instance; getDialog writes the inputs, and the pickers
	 * write backprov and backcity.
	 */
	private static String mCityStr;
	private static String dprovstr;
	private static String dcitystr;
	private static BaseCityDialog mBaseDialog;
	private static String backprov;
	private static String backcity;
	private Context mContext;
	private NumberPicker np1;
	private NumberPicker np2;
	/**
	 * These one-element arrays remain if parsing fails, giving each picker a range of 1 to 1.
	 */
	String[] strprov =  new String[1];
	String[] strcity =  new String[1];
	List<String> listprov = new ArrayList<String>();
	List<String> listcity = new ArrayList<String>();
	private ArrayList<CityEntity> mListData = new ArrayList<CityEntity>();
	
    private  int age1 = 18;
    private int age2  = 0;
	public BaseCityDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		this.mContext = context;
		setContentView(R.layout.common_citydialog_generic);
		initViews();
		initEvents();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
	}

	private void initViews() {
		// Indexes are 1-based to match the pickers' minimum of 1; when nothing matches the
		// defaults, index 1 selects the first entry.
		int getprovindex = 1;
		int getcityindex = 1;
        if(mCityStr != ""){
        	try {
				JSONObject demoJson = new JSONObject(mCityStr.toString());  
				JSONArray nameJsonArray = demoJson.getJSONArray("data");  
				String tempstr = "";
				for(int i = 0;i<nameJsonArray.length();i++){
					JSONObject temp = nameJsonArray.getJSONObject(i);
					// A province is added only when it differs from the previous row's, so rows
					// must be grouped by province; rows (A,x),(A,y),(B,z) give [A,B].
					if(!tempstr.equals(temp.getString("prov").toString())){
						listprov.add(temp.getString("prov").toString());
						tempstr = temp.getString("prov").toString();
						// The match is a substring test of the default against the name, and a
						// later match overwrites an earlier one. With default "B" and provinces
						// [A,B], index 2 is chosen.
						if(dprovstr.indexOf(temp.getString("prov").toString()) != -1){
							getprovindex = listprov.size();
						}
					}
					
					CityEntity people = new CityEntity(temp.getString("prov").toString(), temp.getString("city").toString());  
					mListData.add(people);
				}
				// An empty list still yields the supplied one-element array, holding null, so the
				// picker range never drops below 1.
				strprov = listprov.toArray(new String[1]);
				
				// Collects the cities of the default province and takes the 1-based position of
				// the last city contained in dcitystr.
				for(int i= 0;i<mListData.size();i++){
					String Tprov = mListData.get(i).getProv();
					if(dprovstr.indexOf(Tprov) != -1){
						listcity.add(mListData.get(i).getCity());
						if(dcitystr.indexOf(mListData.get(i).getCity()) != -1){
							getcityindex = listcity.size();
						}
					}
				
				}
				strcity = listcity.toArray(new String[1]);
				
			} catch (JSONException e) {
				// Only the first loop calls JSON methods, so any exception arrives before strprov
				// and strcity are replaced, and both pickers fall back to index 1 over the
				// one-element arrays.
				getprovindex = 1;
				e.printStackTrace();
			}
        	
        	
        }
		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
		mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
		
		np1 =  (NumberPicker) findViewById(R.id.dbnumberPickerd_1);
		np2 =  (NumberPicker) findViewById(R.id.dbnumberPickerd_2);
		
		// Picker value n displays strprov[n-1].
		np1.setMaxValue(strprov.length);
	    np1.setMinValue(1);
	    np1.setValue(getprovindex);
	    np1.setDisplayedValues(strprov);
	    np1.setFocusable(true);
	    np1.setFocusableInTouchMode(true);
	    
	    // Seeding backprov and backcity lets getTakeProvCity return the defaults even if the user
	    // never scrolls.
	    backprov = strprov[getprovindex-1];
	    np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	         @Override
	         public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
	        	 editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
	        	 age1 = newVal;
	        	 // The province is read from the displayed label, and that name then drives the
	        	 // city refill.
	        	 backprov = editText.getText().toString();
	        	 updateDateControl(editText.getText().toString());
	         }
	    });
	    
	    np2.setMaxValue(strcity.length);
	    np2.setMinValue(1);
	    np2.setValue(getcityindex);
	    np2.setDisplayedValues(strcity);
	    np2.setFocusable(true);
	    np2.setFocusableInTouchMode(true);
	    
	     backcity = strcity[getcityindex -1];
	    np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	         @Override
	         public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
	        	 editText.setTextColor(mContext.getResources().getColor(R.color.text_color));
	        	 age2 = newVal;
	        	 backcity = editText.getText().toString();
	         }
	    });

	}
	// Refills the city picker with the cities of the chosen province
	private void updateDateControl(String getprov) {
		// Labels are cleared before the range changes, so the old province's labels are never
		// paired with the new range.
		np2.setDisplayedValues(null);
		List<String> newlistcity = new ArrayList<String>();
		for(int i= 0;i<mListData.size();i++){
			String Tprov = mListData.get(i).getProv();
			// Uses the same substring test as the initial fill, so a province whose name is
			// contained in the chosen one contributes its cities too.
			if(getprov.indexOf(Tprov) != -1){
				newlistcity.add(mListData.get(i).getCity());
			}
		
		}
		 String[] newstrcity = newlistcity.toArray(new String[1]);
		 // After a province change the city resets to the first entry (value 1). Until the user
		 // scrolls, getTakeProvCity reports, for example, "B,z".
		 backcity = newstrcity[0];
		 np2.setMaxValue(newstrcity.length);
		 np2.setMinValue(1);
		 np2.setValue(1);
		 np2.setDisplayedValues(newstrcity);
		 np2.invalidate();
		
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



	public static BaseCityDialog getDialog(Context context, CharSequence title,
								String json,String dprov,String dcity,CharSequence button1,
							   final DialogInterface.OnClickListener listener1,
							   CharSequence button2,
							   final DialogInterface.OnClickListener listener2) {
		
		mCityStr = json;
		dprovstr = dprov;
		dcitystr = dcity;
		mBaseDialog = new BaseCityDialog(context);
		mBaseDialog.setButton1(button1, listener1);
		mBaseDialog.setButton2(button2, listener2 );
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);
		return mBaseDialog;
	}


	public void setButton1(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		// A null text or listener hides the button and leaves its listener null, so clicks are
		// ignored.
		if (text == null || listener == null) {
			mBtnButton1.setVisibility(View.GONE);
		} else {
			mBtnButton1.setText(text);
			mOnClickListener1 = listener;
		}
	}

	public void setButton2(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		if (text == null || listener == null) {
			mBtnButton2.setVisibility(View.GONE);
		} else {
			mBtnButton2.setText(text);
			mOnClickListener2 = listener;
		}
	}	
	
	/**
	 * The result is "province,city" from the most recent picks of whichever dialog last set these
	 * statics.
	 */
	public static String getTakeProvCity(){
		return backprov+","+backcity;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_ok:
			if (mOnClickListener1 != null) {
				// 1 marks the confirm button and 2 the other button; the chosen place itself is
				// read through getTakeProvCity.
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
