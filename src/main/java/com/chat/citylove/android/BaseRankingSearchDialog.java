/*
 * Builds a full-screen dialog of three groups of three mutually exclusive option buttons (sex,
 * Zone, on) plus two action buttons. getDialog constructs a fresh instance, keeps it in the static
 * mBaseDialog, and gives each button its text, listener and the group's current selection, which
 * picks the highlighted background. onClick forwards each tap to that button's listener with a
 * fixed index, then repaints the group so only the tapped button is highlighted. Taps in the Zone
 * and on groups also record the choice in the static mZone and mOn. These static fields are shared
 * by every instance and overwritten by the most recent getDialog call.
 */
package com.chat.citylove.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chat.citylove.R;

public class BaseRankingSearchDialog extends Dialog implements View.OnClickListener {
	private LinearLayout mLayoutContent;
	private Context mContext;

	/**
	 * Every listener receives this instance as its DialogInterface argument, so it always refers
	 * to the dialog built by the latest getDialog call.
	 */
	private static BaseRankingSearchDialog mBaseDialog;
	private Button bnt_sex;
	private DialogInterface.OnClickListener mClicksex;

	private Button bnt_men;
	private DialogInterface.OnClickListener mClickmen;

	private Button bnt_women;
	private DialogInterface.OnClickListener mClickwimen;

	private Button bnt_addall;
	private DialogInterface.OnClickListener mClickaddall;

	private Button bnt_city;
	private DialogInterface.OnClickListener mClickcity;

	private Button bnt_prov;
	private DialogInterface.OnClickListener mClickprov;
	/**
	 * Zone selection as "0", "1" or "2"; getDialog sets it, and taps on bnt_addall, bnt_city and
	 * bnt_prov overwrite it.
	 */
	private static String mZone;

    private Button bnt_huoyue;
    private DialogInterface.OnClickListener mClickhuoyue;

    private Button bnt_touxiang;
    private DialogInterface.OnClickListener mClicktouxiang;

    private Button bnt_xiangce;
    private DialogInterface.OnClickListener mClickxiangce;
    /**
     * Selection of the on group ("0", "1" or "2"), set by getDialog and updated by taps on
     * bnt_huoyue, bnt_touxiang and bnt_xiangce.
     */
    private static String mOn;

	private Button bnt_quxiao;
	private DialogInterface.OnClickListener mClickquxiao;

	private Button bnt_ok;
	private DialogInterface.OnClickListener mClickok;
	/**
	 * Assigned only in getDialog; taps on the sex group do not change it.
	 */
	private static String mSex;

	public BaseRankingSearchDialog(Context context) {

		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		// The content view must be set before initViews, because findViewById searches this layout
		// and would return null without it.
		setContentView(R.layout.common_searchdialog_generic);

		initViews();
		initEvents();

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {

		mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		bnt_sex = (Button) findViewById(R.id.bnt_sex);
		bnt_men = (Button) findViewById(R.id.bnt_men);
		bnt_women = (Button) findViewById(R.id.bnt_women);
		bnt_addall = (Button) findViewById(R.id.bnt_addall);
		bnt_city = (Button) findViewById(R.id.bnt_city);
		bnt_prov = (Button) findViewById(R.id.bnt_prov);

		bnt_huoyue = (Button) findViewById(R.id.bnt_huoyue);
		bnt_touxiang = (Button) findViewById (R.id.bnt_touxiang);
		bnt_xiangce = (Button) findViewById (R.id.bnt_xiangce);

		bnt_quxiao = (Button) findViewById(R.id.bnt_quxiao);
		bnt_ok = (Button) findViewById(R.id.bnt_ok);

	}

	/**
	 * All eleven buttons share the single onClick below, which tells them apart by view id.
	 */
	private void initEvents() {
		bnt_sex.setOnClickListener(this);
		bnt_men.setOnClickListener(this);
		bnt_women.setOnClickListener(this);
		bnt_addall.setOnClickListener(this);
		bnt_city.setOnClickListener(this);
		bnt_prov.setOnClickListener(this);

		bnt_huoyue.setOnClickListener (this);
		bnt_touxiang.setOnClickListener (this);
		bnt_xiangce.setOnClickListener (this);

		bnt_quxiao.setOnClickListener(this);
		bnt_ok.setOnClickListener(this);
	}

	/**
	 * Replaces any earlier content, so the content area holds at most one inflated view. Inflating
	 * with a null parent ignores the root's layout_ attributes, and addView then applies default
	 * params.
	 */
	public void setDialogContentView(int resId) {
		View viewContent = LayoutInflater.from(mContext).inflate(resId, null);
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}
		mLayoutContent.addView(viewContent);
	}

	/**
	 * 设置对话框内容区域
	 */
	public void setDialogContentView(int resId,
			LinearLayout.LayoutParams lLayoutParams) {
		// Same as the single-argument form, except that the caller's params decide how the
		// inflated view is sized.
		View viewContent = LayoutInflater.from(mContext).inflate(resId, null);
		if (mLayoutContent.getChildCount() > 0) {
			mLayoutContent.removeAllViews();
		}
		mLayoutContent.addView(viewContent, lLayoutParams);
	}

	/**
	 * Buttons 1–3 form the sex group, 4–6 the Zone group, 7–9 the on group, and 10–11 are actions.
	 * A null text or listener hides that button. For a shown button, its group's selection string
	 * must be non-null, because the setter calls equals on it. For example, Zone "1" highlights
	 * bnt_city with the moving1 focused drawable, while bnt_addall and bnt_prov keep the layout's
	 * background.
	 */
	public static BaseRankingSearchDialog getDialog(Context context, String Zone,String on,String sex,
			CharSequence button1, DialogInterface.OnClickListener listener1,
			CharSequence button2, DialogInterface.OnClickListener listener2,
			CharSequence button3, DialogInterface.OnClickListener listener3,
			CharSequence button4, DialogInterface.OnClickListener listener4,
			CharSequence button5, DialogInterface.OnClickListener listener5,
			CharSequence button6, DialogInterface.OnClickListener listener6,
			CharSequence button7, DialogInterface.OnClickListener listener7,
			CharSequence button8, DialogInterface.OnClickListener listener8,
			CharSequence button9, DialogInterface.OnClickListener listener9,
			CharSequence button10, DialogInterface.OnClickListener listener10,
			CharSequence button11, DialogInterface.OnClickListener listener11) 
	{
		mBaseDialog = new BaseRankingSearchDialog(context);

		mBaseDialog.setButton1(button1, listener1,sex);
		mBaseDialog.setButton2(button2, listener2,sex);
		mBaseDialog.setButton3(button3, listener3,sex);

		mBaseDialog.setButton4(button4, listener4,Zone);
		mBaseDialog.setButton5(button5, listener5,Zone);
		mBaseDialog.setButton6(button6, listener6,Zone);

		mBaseDialog.setButton7(button7, listener7,on);
		mBaseDialog.setButton8(button8, listener8,on);
		mBaseDialog.setButton9(button9, listener9,on);

		mBaseDialog.setButton10(button10, listener10);
		mBaseDialog.setButton11(button11, listener11);
		
		mBaseDialog.setCancelable(true);
		mBaseDialog.setCanceledOnTouchOutside(true);
		
		// The setters receive the selections as parameters, so storing them in the statics only
		// after the setters run does not affect the initial highlighting.
		mZone = Zone;
		mOn = on;
		mSex = sex;
		return mBaseDialog;
	}
	

	/**
	 * A hidden button keeps a null listener, and onClick's null check then skips it. A shown
	 * button is highlighted only when sex is "0".
	 */
	public void setButton1(CharSequence text,
			DialogInterface.OnClickListener onClickListener,String sex) 
	{
		if (text == null || onClickListener == null) 
		{
			bnt_sex.setVisibility(View.GONE);
		}
		else 
		{
			bnt_sex.setText(text);
			mClicksex = onClickListener;
			if(sex.equals("0"))
			{
				bnt_sex.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
			}
		}
	}
	
	/**
	 * The middle button of each group uses the moving1 drawables, while the outer buttons use the
	 * moving drawables.
	 */
	public void setButton2(CharSequence text,
			DialogInterface.OnClickListener onClickListener,String sex) {
		if (text == null || onClickListener == null) {
			bnt_men.setVisibility(View.GONE);
		} else {
			bnt_men.setText(text);
			mClickmen = onClickListener;
			if(sex.equals("1"))
			{
				bnt_men.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
			}
		}
	}

	public void setButton3(CharSequence text,
			DialogInterface.OnClickListener onClickListener,String sex) {
		if (text == null || onClickListener == null) {
			bnt_women.setVisibility(View.GONE);
		} else {
			bnt_women.setText(text);
			mClickwimen = onClickListener;
			if(sex.equals("2"))
			{
				bnt_women.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
			}
		}
	}
	
	/**
	 * Follows the same pattern for the Zone group, where "0" highlights bnt_addall.
	 */
	public void setButton4(CharSequence text,
            DialogInterface.OnClickListener onClickListener,String Zone) {
	        if (text == null || onClickListener == null) {
	            bnt_addall.setVisibility(View.GONE);
	        } else {
	            bnt_addall.setText(text);
	            mClickaddall = onClickListener;
	            if(Zone.equals("0"))
				{
					bnt_addall.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
				}
	        }
	    }
	
	public void setButton5(CharSequence text,
            DialogInterface.OnClickListener onClickListener,String Zone) {
	        if (text == null || onClickListener == null) {
	            bnt_city.setVisibility(View.GONE);
	        } else {
	            bnt_city.setText(text);
	            mClickcity = onClickListener;
	            if(Zone.equals("1"))
				{
					bnt_city.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
				}
	        }
	    }
	
	public void setButton6(CharSequence text,
            DialogInterface.OnClickListener onClickListener,String Zone) {
	        if (text == null || onClickListener == null) {
	            bnt_prov.setVisibility(View.GONE);
	        } else {
	            bnt_prov.setText(text);
	            mClickprov = onClickListener;
	            if(Zone.equals("2"))
				{
					bnt_prov.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
				}
	        }
	    }
	
	 /**
     * 活跃度
     */

    public void setButton7(CharSequence text,
            DialogInterface.OnClickListener onClickListener,String on) {
            if (text == null || onClickListener == null) {
                bnt_huoyue.setVisibility(View.GONE);
            } else {
            	bnt_huoyue.setText(text);
                mClickhuoyue = onClickListener;
                if(on.equals("0"))
				{
					bnt_huoyue.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
				}
            }
        }

    /**
     * Middle button of the on group, highlighted for "1" with the moving1 focused drawable, like
     * bnt_men and bnt_city.
     */
    public void setButton8(CharSequence text,
            DialogInterface.OnClickListener onClickListener,String on) {
            if (text == null || onClickListener == null) {
                bnt_touxiang.setVisibility(View.GONE);
            } else {
                bnt_touxiang.setText(text);
                mClicktouxiang = onClickListener;
                if(on.equals("1"))
				{
					bnt_touxiang.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
				}
            }
        }

    public void setButton9(CharSequence text,
            DialogInterface.OnClickListener onClickListener,String on) {
            if (text == null || onClickListener == null) {
                bnt_xiangce.setVisibility(View.GONE);
            } else {
                bnt_xiangce.setText(text);
                mClickxiangce = onClickListener;
                if(on.equals("2"))
				{
					bnt_xiangce.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
				}
            } 
        }

	/**
	 * 取消按钮
	 */

	public void setButton10(CharSequence text,
			DialogInterface.OnClickListener onClickListener) {
		// Action buttons carry no selection state, so they are only shown or hidden.
		if (text == null || onClickListener == null) {
			bnt_quxiao.setVisibility(View.GONE);
		} else {
			bnt_quxiao.setText(text);
			mClickquxiao = onClickListener;
		}
	}

	/**
	 * 确定按钮
	 */


	public void setButton11(CharSequence text,
            DialogInterface.OnClickListener onClickListener) {
	        if (text == null || onClickListener == null) {
	            bnt_ok.setVisibility(View.GONE);
	        } else {
	            bnt_ok.setText(text);
	            mClickok = onClickListener;
	        }
	    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_sex:
			if (mClicksex != null) 
			{
				// Tapping bnt_sex reports which = 0 and highlights it. bnt_men is reset to the
				// plain moving1 border and bnt_women to the plain moving border.
				mClicksex.onClick(mBaseDialog, 0);
				bnt_sex.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
				bnt_men.setBackgroundResource(R.drawable.bnt_moving1_boder);
				bnt_women.setBackgroundResource(R.drawable.bnt_moving_boder);
			}

			break;

		case R.id.bnt_men:
			if (mClickmen != null) 
			{
				mClickmen.onClick(mBaseDialog, 1);
				bnt_sex.setBackgroundResource(R.drawable.bnt_moving_boder);
				bnt_men.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
				bnt_women.setBackgroundResource(R.drawable.bnt_moving_boder);
			}


			break;

		case R.id.bnt_women:
			if (mClickwimen != null) 
			{
				mClickwimen.onClick(mBaseDialog, 2);
				bnt_sex.setBackgroundResource(R.drawable.bnt_moving_boder);
				bnt_men.setBackgroundResource(R.drawable.bnt_moving1_boder);
				bnt_women.setBackgroundResource(R.drawable.bnt_moving_focs_boder);

			}

			break;

		case R.id.bnt_addall:
			if (mClickaddall != null) 
			{
				// For example, tapping bnt_city takes the next branch: it reports which = 1,
				// highlights bnt_city, resets the other two, and sets mZone to "1".
				mClickaddall.onClick(mBaseDialog, 0);
				bnt_addall.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
				bnt_city.setBackgroundResource(R.drawable.bnt_moving1_boder);
				bnt_prov.setBackgroundResource(R.drawable.bnt_moving_boder);
                
                mZone="0";
			}


			break;

		case R.id.bnt_city:
			if (mClickcity != null)
			{
				mClickcity.onClick(mBaseDialog, 1);
				bnt_addall.setBackgroundResource(R.drawable.bnt_moving_boder);
				bnt_city.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
				bnt_prov.setBackgroundResource(R.drawable.bnt_moving_boder);

                mZone="1";

			}

			break;

		case R.id.bnt_prov:
			if (mClickprov != null)
			{
				mClickprov.onClick(mBaseDialog, 2);
				bnt_addall.setBackgroundResource(R.drawable.bnt_moving_boder);
				bnt_city.setBackgroundResource(R.drawable.bnt_moving1_boder);
				bnt_prov.setBackgroundResource(R.drawable.bnt_moving_focs_boder);

				 mZone="2";

			}
			break;

		case R.id.bnt_huoyue:
			if (mClickhuoyue != null)
			{
				// The on group mirrors the Zone group, with indices 0–2 and mOn set to the
				// matching string.
				mClickhuoyue.onClick(mBaseDialog, 0);
				bnt_huoyue.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
				bnt_touxiang.setBackgroundResource(R.drawable.bnt_moving1_boder);
				bnt_xiangce.setBackgroundResource(R.drawable.bnt_moving_boder);
	
                 mOn="0";
				
			}
			
			break;

		case R.id.bnt_touxiang:
			if (mClicktouxiang != null)
			{
				mClicktouxiang.onClick(mBaseDialog, 1);
				
				bnt_huoyue.setBackgroundResource(R.drawable.bnt_moving_boder);
				bnt_touxiang.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
				bnt_xiangce.setBackgroundResource(R.drawable.bnt_moving_boder);


				 mOn="1";
			}
			
			break;

		case R.id.bnt_xiangce:

			if (mClickxiangce != null)
			{
				mClickxiangce.onClick(mBaseDialog, 2);
				
				bnt_huoyue.setBackgroundResource(R.drawable.bnt_moving_boder);
				bnt_touxiang.setBackgroundResource(R.drawable.bnt_moving1_boder);
				bnt_xiangce.setBackgroundResource(R.drawable.bnt_moving_focs_boder);

				 mOn="2";
			}

			break;

		case R.id.bnt_quxiao:
			if (mClickquxiao != null) {
				// The action buttons report 10 and 11, outside the 0–2 group indices, so one
				// shared listener can tell them apart.
				mClickquxiao.onClick(mBaseDialog, 10);
			}
			break;

		case R.id.bnt_ok:
			if (mClickok != null)
			{
	            mClickok.onClick(mBaseDialog, 11);
			}
			break;

		default:
			break;
		}

	}

}
