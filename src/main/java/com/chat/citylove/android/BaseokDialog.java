/*
 * Shows a full-screen message dialog with a title, a message and up to two buttons, each
 * forwarding its click to a callback the caller supplies. getDialog builds an instance, sets the
 * first button, title and message, and stores the dialog in a static field that onClick passes to
 * the callbacks. The second button is only set up by a later call to setButton2. The constructor
 * makes the dialog non-cancelable, but getDialog turns cancelling back on, so dialogs built
 * through it close on back press or an outside touch.
 */
package com.chat.citylove.android;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;

public class BaseokDialog extends Dialog implements View.OnClickListener {	    
    /** 按钮1 */
    private Button mBtnButton1;          
    /** 按钮2 */
    private Button mBtnButton2;
    /** 标题 */
    private TextView mTitle;
    private TextView mMessage;    
    /** 按钮1 回调函数*/
    private OnClickListener mOnClickListener1; 
    /** 按钮2 回调函数*/
    private OnClickListener mOnClickListener2;
    
    /** 存放Dialog中的View部分 */
    private LinearLayout mLayoutContent;
    private Context mContext; 
    /**
     * Set only by getDialog; onClick skips the callbacks while it is null, for example when every
     * dialog so far was built with the constructor directly.
     */
    private static BaseokDialog mBaseDialog;
    /**
     * Views must be looked up after setContentView; a dialog built here directly starts out
     * non-cancelable.
     */
    public BaseokDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        setContentView(R.layout.common_okdialog_generic);
        initViews();
        initEvents();
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }
    private void initViews() {
    	mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
    	mBtnButton1 = (Button) findViewById(R.id.bnt_ok);
    	mBtnButton2 = (Button) findViewById(R.id.bnt_buxian);
    	mTitle = (TextView) findViewById(R.id.dialog_generic_htv_title);
    	mMessage = (TextView) findViewById(R.id.dialog_generic_htv_message); 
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
     * Leaves button two untouched, so it keeps whatever visibility the layout gives it unless
     * setButton2 is called.
     */
    public static BaseokDialog getDialog(Context context, CharSequence title,CharSequence message,
    		CharSequence button1, final OnClickListener listener1
    		) {    	    	
        mBaseDialog = new BaseokDialog(context);
        mBaseDialog.setButton1(button1, listener1);
        mBaseDialog.settitle(title);
        mBaseDialog.setmessage(message);
        mBaseDialog.setCancelable(true);
        mBaseDialog.setCanceledOnTouchOutside(true);
        return mBaseDialog;
    }
    
    /**
     * A null text or listener hides the button instead of clearing an earlier listener.
     */
    public void setButton1(CharSequence title, OnClickListener listener1) {
        if (title != null && listener1 != null) {
            mBtnButton1.setText(title);
            mOnClickListener1 = listener1;
        } else {
            mBtnButton1.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sets VISIBLE explicitly, so a button hidden by an earlier call with nulls reappears once
     * both arguments are given.
     */
    public void setButton2(CharSequence title, OnClickListener listener2) {
        if (title != null && listener2 != null) {
            mBtnButton2.setText(title);
            mBtnButton2.setVisibility(View.VISIBLE);
            mOnClickListener2 = listener2;
        } else {
            mBtnButton2.setVisibility(View.GONE);
        }
    }    
    /**
     * A null title leaves the layout's text as it is; the same holds for setmessage.
     */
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
     * Passes the static mBaseDialog to the callbacks, with 1 for the first button and 2 for the
     * second.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_ok:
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
