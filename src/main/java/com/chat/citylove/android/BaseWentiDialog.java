/*
 * Builds a full-screen, cancelable dialog from the layout common_wentidialog_generic with up to
 * five labelled buttons. getDialog creates the instance and passes each text/listener pair through
 * setButton1 to setButton5; a pair with a null text or listener hides its button. All five buttons
 * share the class's onClick, which forwards a click to the bound DialogInterface listener with
 * which set to the button's number, 1 through 5. setDialogContentView can replace the content area
 * with any inflated layout.
 */
package com.chat.citylove.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.view.NumberPicker;

/**
 * The dialog registers itself as the click listener for every button, so one switch dispatches
 * clicks by view id.
 */
public class BaseWentiDialog extends Dialog implements View.OnClickListener {

    private Button mBtnButton1;
    private Button mBtnButton2;
    private Button mBtnButton3;
    private Button mBtnButton4;
    private Button mBtnButton5;
    private LinearLayout mLayoutContent;
    private static BaseWentiDialog mBaseDialog;

    private Context mContext;
    private DialogInterface.OnClickListener mOnClickListener1;
    private DialogInterface.OnClickListener mOnClickListener2;
    private DialogInterface.OnClickListener mOnClickListener3;
    private DialogInterface.OnClickListener mOnClickListener4;
    private DialogInterface.OnClickListener mOnClickListener5;
    private TextView mTitle;
    private CharSequence StrTitle;
    private NumberPicker np;


    /**
     * setContentView must run before initViews so findViewById can find the buttons in
     * common_wentidialog_generic.
     */
    public BaseWentiDialog(Context context, CharSequence title) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        setContentView(R.layout.common_wentidialog_generic);
        StrTitle = title;
        initViews();
        initEvents();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
        mBtnButton1 = (Button) findViewById(R.id.btn1);
        mBtnButton2 = (Button) findViewById(R.id.btn2);
        mBtnButton3 = (Button) findViewById(R.id.btn3);
        mBtnButton4 = (Button) findViewById(R.id.btn4);
        // The fifth button is looked up by the id btn_lmsg_dialog_sure, not by a btn5 id, and
        // onClick matches that same id.
        mBtnButton5 = (Button) findViewById(R.id.btn_lmsg_dialog_sure);
    }

    private void initEvents() {
        mBtnButton1.setOnClickListener(this);
        mBtnButton2.setOnClickListener(this);
        mBtnButton3.setOnClickListener(this);
        mBtnButton4.setOnClickListener(this);
        mBtnButton5.setOnClickListener(this);
    }

    /**
     * CUSTOM VIEW
     */
    public void setDialogContentView(int resource) {
        // The view is inflated with a null parent, so the root's layout_* attributes are ignored.
        // Any earlier child is removed first, so the container holds one view at a time.
        View v = LayoutInflater.from(mContext).inflate(resource, null);
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(v);
    }

    /**
     * Same replacement, but the view is added with the caller's LayoutParams.
     */
    public void setDialogContentView(int resource, LinearLayout.LayoutParams params) {
        View v = LayoutInflater.from(mContext).inflate(resource, null);
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(v, params);
    }

    /**
     * Builds the dialog; buttons without text or listener are hidden.
     */
    public static BaseWentiDialog getDialog(Context context,
                                            CharSequence title, final CharSequence message,
                                            final CharSequence text1, final OnClickListener listener1,
                                            final CharSequence text2, final OnClickListener listener2,
                                            final CharSequence text3, final OnClickListener listener3,
                                            final CharSequence text4, final OnClickListener listener4,
                                            final CharSequence text5, final OnClickListener listener5
    ) {
        // Each call replaces the shared static instance; listeners receive the dialog whose button
        // was clicked as their DialogInterface argument.
        mBaseDialog = new BaseWentiDialog(context, title);
        // The setters are independent of each other, so any subset of the five buttons can be
        // shown.
        mBaseDialog.setButton1(text1, listener1);
        mBaseDialog.setButton2(text2, listener2);
        mBaseDialog.setButton3(text3, listener3);
        mBaseDialog.setButton4(text4, listener4);
        mBaseDialog.setButton5(text5, listener5);
        mBaseDialog.setCancelable(true);
        mBaseDialog.setCanceledOnTouchOutside(true);
        return mBaseDialog;
    }

    /**
     * When the text or listener is null, the button is set to GONE and its listener field stays
     * null; otherwise both are bound. A later call with valid values sets the text but does not
     * make a hidden button visible again.
     */
    public void setButton1(CharSequence text,
                           final OnClickListener listener) {
        if (text == null || listener == null) {
            mBtnButton1.setVisibility(View.GONE);
        } else {
            mBtnButton1.setText(text);
            mOnClickListener1 = listener;
        }
    }

    public void setButton2(CharSequence text,
                           final OnClickListener listener) {
        if (text == null || listener == null) {
            mBtnButton2.setVisibility(View.GONE);
        } else {
            mBtnButton2.setText(text);
            mOnClickListener2 = listener;
        }
    }

    public void setButton3(CharSequence text,
                           final OnClickListener listener) {
        if (text == null || listener == null) {
            mBtnButton3.setVisibility(View.GONE);
        } else {
            mBtnButton3.setText(text);
            mOnClickListener3 = listener;
        }
    }

    public void setButton4(CharSequence text,
                           final OnClickListener listener) {
        if (text == null || listener == null) {
            mBtnButton4.setVisibility(View.GONE);
        } else {
            mBtnButton4.setText(text);
            mOnClickListener4 = listener;
        }
    }

    public void setButton5(CharSequence text,
                           final OnClickListener listener) {
        if (text == null || listener == null) {
            mBtnButton5.setVisibility(View.GONE);
        } else {
            mBtnButton5.setText(text);
            mOnClickListener5 = listener;
        }
    }

    @Override
    public void onClick(View v) {
        // The which argument is 1-based. For example, tapping btn3 calls
        // mOnClickListener3.onClick(this, 3), and the sure button reports 5. Unknown ids fall
        // through to default and nothing happens; the dialog never dismisses itself.
        switch (v.getId()) {
            case R.id.btn1:
                if (mOnClickListener1 != null) {
                    mOnClickListener1.onClick(this, 1);
                }
                break;
            case R.id.btn2:
                if (mOnClickListener2 != null) {
                    mOnClickListener2.onClick(this, 2);
                }
                break;
            case R.id.btn3:
                if (mOnClickListener3 != null) {
                    mOnClickListener3.onClick(this, 3);
                }
                break;
            case R.id.btn4:
                if (mOnClickListener4 != null) {
                    mOnClickListener4.onClick(this, 4);
                }
                break;
            case R.id.btn_lmsg_dialog_sure:
                if (mOnClickListener5 != null) {
                    mOnClickListener5.onClick(this, 5);
                }
                break;
            default:
                break;
        }

    }


}
