/*
 * Shows a full-screen dialog with a title, a text field limited to MAX_COUNT as measured by
 * StringUtils.calculateLength, a remaining-count label and two buttons. A TextWatcher cuts off
 * input beyond the limit and refreshes the label after every edit. When the first button is
 * pressed, the text is copied into the static Content before that button's callback runs, so the
 * callback can read it through getTakeProvVideoContent. The static dialog and Content are shared
 * by all instances and keep their last values between showings.
 */
package com.chat.citylove.android;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.util.StringUtils;

public class BasevideoDialog extends Dialog implements View.OnClickListener  {	    
    /** 按钮1 */
    private Button mBtnButton1;          
    /** 按钮2 */
    private Button mBtnButton2;
    /** 标题 */
    private TextView mTitle;
    private EditText mMessage; 
    private TextView text_view_num; 
    /** 按钮1 回调函数*/
    private OnClickListener mOnClickListener1; 
    /** 按钮2 回调函数*/
    private OnClickListener mOnClickListener2;
    
    /** 存放Dialog中的View部分 */
    private LinearLayout mLayoutContent;
    private Context mContext; 
    private static BasevideoDialog mBaseDialog;
    /**
     * Holds the text from the last confirm and is empty until then; the text is copied only when
     * the first button has a listener.
     */
    private static String   Content="";
    private static final int MAX_COUNT = 20;  // 可输入的最大字数
    public BasevideoDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        setContentView(R.layout.common_videodialog_generic);
        initViews();
        initEvents();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
    private void initViews() {
    	mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
    	mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
        mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
        mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
        mMessage = (EditText) findViewById(R.id.dialog_generic_et_message);
        text_view_num= (TextView) findViewById(R.id.text_view_num);     
        // The watcher must be attached before the first count, so later edits keep the label in
        // step.
        mMessage.addTextChangedListener(mTextWatcher);
        setLeftCount();
    }
    
    /** 还可输入**字*/
    public void setLeftCount() {
    	// The remaining count is MAX_COUNT minus the measured length: a measured length of 5 shows
    	// "15字".
    	text_view_num.setText(""+String.valueOf(MAX_COUNT-getInputCount())+"字");
    }
    // 统计已输入字数
	public long getInputCount() {
		return StringUtils.calculateLength(mMessage.getText().toString());
	}
	/**
	 * Public and stored in a field, so afterTextChanged can detach and reattach this same
	 * instance.
	 */
	public TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void afterTextChanged(Editable s) {
			// Caret positions are captured before trimming, because each deletion below is made
			// just in front of them.
			editStart = mMessage.getSelectionStart();
			editEnd = mMessage.getSelectionEnd();

			// 先去掉监听器，否则会出现栈溢出
			mMessage.removeTextChangedListener(mTextWatcher);

			// With no selection and the caret at 21, start and end are both 21, so each pass
			// deletes the character before the caret and moves both positions back by one,
			// repeating until the measured length is 20 or less.
			while (StringUtils.calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Puts the caret where trimming stopped, just after the last kept character.
			mMessage.setSelection(editStart);

			// 恢复监听器
			mMessage.addTextChangedListener(mTextWatcher);

			// The label is refreshed after the listener is restored, so it shows the trimmed
			// length.
			setLeftCount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};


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
     * The message argument is not applied here; setmessage must be called separately to fill the
     * field.
     */
    public static BasevideoDialog getDialog(Context context, CharSequence title,CharSequence message,
    		CharSequence button1, final OnClickListener listener1,
    		CharSequence button2, final OnClickListener listener2) {    	    	
        mBaseDialog = new BasevideoDialog(context);
        mBaseDialog.setButton1(button1, listener1);
        mBaseDialog.setButton2(button2, listener2);
        mBaseDialog.settitle(title);
        mBaseDialog.setCancelable(true);
        mBaseDialog.setCanceledOnTouchOutside(true);
        return mBaseDialog;
    }
    
    public void setButton1(CharSequence title, OnClickListener listener1) {
        if (title != null && listener1 != null) {
            mBtnButton1.setText(title);
            mOnClickListener1 = listener1;
        } else {
            mBtnButton1.setVisibility(View.GONE);
        }
    }
    
    /**
     * Unlike the message dialog, this does not set the button back to VISIBLE, so a button hidden
     * by an earlier call stays hidden.
     */
    public void setButton2(CharSequence title, OnClickListener listener2) {
        if (title != null && listener2 != null) {
            mBtnButton2.setText(title);
            mOnClickListener2 = listener2;
        } else {
            mBtnButton2.setVisibility(View.GONE);
        }
    }    
    public void settitle(CharSequence message) {
        if (message != null) {
            mTitle.setText(message);
        }
    }
    public void setmessage(CharSequence message) {
        if (message != null) {
            mMessage.setText(message);
        }
    }
    
    /**
     * Returns the text captured by the last confirm, not the current contents of the field.
     */
    public static String getTakeProvVideoContent() {
   	   return Content;
   }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_ok:
                if (mOnClickListener1 != null) {
                	// The text is copied before the callback so the callback already sees the new
                	// value through getTakeProvVideoContent.
                	Content=this.mMessage.getText().toString();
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
