/*
 * Shows a full-screen dialog with two age pickers covering 18 to 60, one for a start age and one
 * for an end age, plus two buttons whose callbacks the caller supplies. getDialog first stores the
 * seed ages in the static age1 and age2, then builds the dialog. The constructor loads the layout,
 * seeds the pickers from those statics and wires the buttons. Each picker change writes straight
 * into age1 or age2, so a button callback can read the pair through getTakeAge. The ages and the
 * last built dialog are static, so every instance shares them and they keep their values between
 * showings.
 */
package com.chat.citylove.android;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.chat.citylove.R;
import com.chat.citylove.view.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class BasedbAgeDialog extends Dialog implements View.OnClickListener  {	
    
    private NumberPicker np1;
    private NumberPicker np2;
    /**
     * Start age, shared by all instances; getDialog assigns it before construction so initViews
     * can seed np1 from it, and every np1 change overwrites it.
     */
    private static int age1=0;
    private static int age2=0;
    /**
     * Labels for picker values 18 through 60: 43 entries, one for each value in the pickers'
     * range, in the same order.
     */
    final String[] strs = new String[]{
			"18岁","19岁","20岁","21岁","22岁","23岁","24岁","25岁",
			"26岁","27岁","28岁","29岁","30岁","31岁","32岁","33岁",
			"34岁","35岁","36岁","37岁","38岁","39岁","40岁","41岁",
			"42岁","43岁","44岁","45岁","46岁","47岁","48岁","49岁",
			"50岁","51岁","52岁","53岁","54岁","55岁","56岁","57岁",
			"58岁","59岁","60岁",};  
    /** 按钮1 */
    private Button mBtnButton1;          
    /** 按钮2 */
    private Button mBtnButton2;
    /** 按钮1 回调函数*/
    private OnClickListener mOnClickListener1; 
    /** 按钮2 回调函数*/
    private OnClickListener mOnClickListener2;
    
    /** 存放Dialog中的View部分 */
    private LinearLayout mLayoutContent;
    private Context mContext; 
    /**
     * Dialog most recently built by getDialog; onClick passes this static instance, not
     * necessarily the clicked one, to the callbacks.
     */
    private static BasedbAgeDialog mBaseDialog;
    /**
     * The layout must be set before initViews, because findViewById only finds views once the
     * content view exists; back press and outside touches dismiss the dialog.
     */
    public BasedbAgeDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        setContentView(R.layout.common_dbagedialog_generic);
        initViews();
        initEvents();        
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
    private void initViews() {
    	mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
    	mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
        mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);

        np1 = (NumberPicker) findViewById(R.id.dbnumberPickerd_1);		
		np1.setMaxValue(60);    
		np1.setMinValue(18);
		// The seed is read only here, at construction, so age1 must already hold the wanted start
		// age.
		np1.setValue(age1);
        np1.setDisplayedValues(strs);
        np1.setFocusable(true); 
        np1.setFocusableInTouchMode(true);
		// On each change the listener recolors the picker's text field, rewrites it as the value
		// plus "岁" (25 gives "25岁"), and stores the value in age1 at once, without waiting for a
		// button.
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText mEditText) {
				mEditText.setTextColor(mContext.getResources().getColor(R.color.text_color));
				age1=newVal;
				mEditText.setText( newVal+"岁");
 				}
		});
		
        np2 = (NumberPicker) findViewById(R.id.dbnumberPickerd_2);		
		np2.setMaxValue(60);    
		np2.setMinValue(18);
		np2.setValue(age2);
        np2.setDisplayedValues(strs);
        // Only np2 gets the "岁" label set through the picker.
        np2.setLabel("岁");
        np2.setFocusable(true); 
        np2.setFocusableInTouchMode(true);
        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText mEditText) {
				mEditText.setTextColor(mContext.getResources().getColor(R.color.text_color));
				age2=newVal;
				mEditText.setText( newVal+"岁");
 				}
		});
    }
    /**
     * Limits np2 to ages strictly above start_val: for 25, s_val is 35, the loop builds "26岁"
     * through "60岁", and np2 then runs from 26 to 60 with 26 selected. For start_val 60, s_val is
     * 0, so only the label clearing on the next line takes place.
     */
    private void updateDateControl(int start_val) {  
    	List<String> stringsN = new ArrayList<String>();
    	List<String> stringsN_a = new ArrayList<String>();
    	np2.setDisplayedValues(null);
    	int s_val=60-start_val;
    	if(s_val!=0){
    		int start_val_num=start_val;
	    	 np2.setDisplayedValues(null);
	    	 for (int i = 0; i < s_val; i++) {
	    		  	start_val_num+=1;
	    		    stringsN.add(start_val_num+"岁");	    		     
	    		    stringsN_a.add(start_val_num+"");
	    	  }
	      // The two arrays run in parallel: one holds the labels and the other the bare numbers,
	      // whose first entry becomes np2's new minimum and current value.
	      String[] mDateDisplayValuesN = stringsN.toArray(new String[1]);
	      String[] mDateDisplayValuesN_a = stringsN_a.toArray(new String[1]);
	      np2.setMaxValue(60);
	      np2.setMinValue(Integer.parseInt(mDateDisplayValuesN_a[0]));
	      np2.setValue(Integer.parseInt(mDateDisplayValuesN_a[0]));
	      np2.setDisplayedValues(mDateDisplayValuesN);
	      np2.setLabel("岁");
	      np2.invalidate();
    	}
    }
    private void initEvents() {
    	mBtnButton1.setOnClickListener(this);
    	mBtnButton2.setOnClickListener(this);
    
    }
    
    public void setDialogContentView(int resId) {
        View mContentView = LayoutInflater.from(mContext).inflate(resId, null);
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(mContentView);
    }
    
    public void setDialogContentView(int resId, LinearLayout.LayoutParams param) {
        View mContentView = LayoutInflater.from(mContext).inflate(resId, null);
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(mContentView, param);
    }
    /**
     * Sage and Eage are stored before the constructor runs, because initViews seeds both pickers
     * from the statics; the new dialog also replaces mBaseDialog for later clicks.
     */
    public static BasedbAgeDialog getDialog(Context context, CharSequence title,CharSequence message,int Sage,int Eage,
    		CharSequence button1, final OnClickListener listener1,
    		CharSequence button2, final OnClickListener listener2) {   	
    	age1=Sage;
    	age2=Eage;
        mBaseDialog = new BasedbAgeDialog(context);
        mBaseDialog.setButton1(button1, listener1);
        mBaseDialog.setButton2(button2, listener2);        
        mBaseDialog.setCancelable(true);
        mBaseDialog.setCanceledOnTouchOutside(true);
        return mBaseDialog;
    }
    
    /**
     * Text and listener are both required; if either is null, the button is hidden (GONE) and any
     * listener stored earlier stays in place.
     */
    public void setButton1(CharSequence title, OnClickListener listener1) {
        if (title != null && listener1 != null) {
            mBtnButton1.setText(title);
            mOnClickListener1 = listener1;
        } else {
            mBtnButton1.setVisibility(View.GONE);
        }
    }
    
    public void setButton2(CharSequence title, OnClickListener listener2) {
        if (title != null && listener2 != null) {
            mBtnButton2.setText(title);
            mOnClickListener2 = listener2;
        } else {
            mBtnButton2.setVisibility(View.GONE);
        }
    }
    /**
     * Returns both ages joined by a comma, e.g. "25,30", from the seeds or the latest picker
     * changes.
     */
    public static String getTakeAge() {
    	 return age1+","+age2;
    }
   
    /**
     * The first button reports which as 1 and the second as 2; a button with no stored listener
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_ok:
                if (mOnClickListener1 != null) {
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
