/*
 * Registration step that lets the user pick one or more items from a server-supplied list of up to
 * twelve options. It then forwards the choice, with the values received from the previous step, to
 * Register_9_Activity. onCreate copies the earlier answers from the intent and swaps the header
 * image when sex is 2. initViews labels and reveals one button per array entry, tagging it with
 * the entry's numeric id. btnselectClick toggles a button's selected state and its slot string,
 * and btnClick joins the twelve slots into the comma list passed on as "gn".
 */
package com.chat.citylove.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register_8_Activity extends BaseActivity {

	@ViewInject(id = R.id.transcribevoice_top_iv_1)
	ImageView transcribevoice_top_iv_1;
	@ViewInject(id = R.id.step8_btn1, click = "btnselectClick")
	Button step8_btn1;
	@ViewInject(id = R.id.step8_btn2, click = "btnselectClick")
	Button step8_btn2;
	@ViewInject(id = R.id.step8_btn3, click = "btnselectClick")
	Button step8_btn3;
	@ViewInject(id = R.id.step8_btn4, click = "btnselectClick")
	Button step8_btn4;
	@ViewInject(id = R.id.step8_btn5, click = "btnselectClick")
	Button step8_btn5;
	@ViewInject(id = R.id.step8_btn6, click = "btnselectClick")
	Button step8_btn6;
	@ViewInject(id = R.id.step8_btn7, click = "btnselectClick")
	Button step8_btn7;
	@ViewInject(id = R.id.step8_btn8, click = "btnselectClick")
	Button step8_btn8;
	@ViewInject(id = R.id.step8_btn9, click = "btnselectClick")
	Button step8_btn9;
	@ViewInject(id = R.id.step8_btn10, click = "btnselectClick")
	Button step8_btn10;
	@ViewInject(id = R.id.step8_btn11, click = "btnselectClick")
	Button step8_btn11;
	@ViewInject(id = R.id.step8_btn12, click = "btnselectClick")
	Button step8_btn12;

	// 定义按钮对象
	@ViewInject(id = R.id.Reg_8_button, click = "btnClick")
	Button Reg_8_button;
	

	/**
	 * Option list shared through MainApplication.gnObj; each entry supplies a "name" for the label
	 * and an "id" for the tag.
	 */
	private JSONArray gn = null;
	
	/**
	 * mAh, mGx and mWm come from earlier steps and are passed to the next step unchanged.
	 */
	private String mAh;
	private String mGx;
	private String mWm;

	/**
	 * Defaults to 1 when the extra is missing; only the value 2 changes anything on this screen.
	 */
	private int mSex;
	private int mHeight = 0;
	private int mRearnings = 0;
	private int mJob = 0;

	// 各按钮的选中状态
	private boolean mBnt1 = false;
	private boolean mBnt2 = false;
	private boolean mBnt3 = false;
	private boolean mBnt4 = false;
	private boolean mBnt5 = false;
	private boolean mBnt6 = false;
	private boolean mBnt7 = false;
	private boolean mBnt8 = false;
	private boolean mBnt9 = false;
	private boolean mBnt10 = false;
	private boolean mBnt11 = false;
	private boolean mBnt12 = false;
	
	/**
	 * Slot N holds "id," while button N is selected and "" otherwise, so joining all twelve lists
	 * the selection in button order, not click order.
	 */
	private String mStrKey1 = "";
	private String mStrKey2 = "";
	private String mStrKey3 = "";
	private String mStrKey4 = "";
	private String mStrKey5 = "";
	private String mStrKey6 = "";
	private String mStrKey7 = "";
	private String mStrKey8 = "";
	private String mStrKey9 = "";
	private String mStrKey10 = "";
	private String mStrKey11 = "";
	private String mStrKey12 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_8);
		gn = MainApplication.gnObj;
		// Missing extras become 0 and are forwarded as 0.
		mHeight = getIntent().getIntExtra("height", 0);
		mRearnings = getIntent().getIntExtra("rearnings", 0);
		mJob = getIntent().getIntExtra("job", 0);
		mAh = getIntent().getStringExtra("ah");
		mGx = getIntent().getStringExtra("gx");
		mWm = getIntent().getStringExtra("wm");
		mSex = getIntent().getIntExtra("sex", 1);
		if(mSex==2){
			transcribevoice_top_iv_1.setBackgroundResource(R.drawable.regkefu1);
		}
		
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initViews() {
		// With an empty list no button gets a label or tag here.
		if (gn.length() > 0) {
			try {
				// Entry i goes to button i+1; entries after the twelfth are skipped, and buttons
				// beyond the array length keep whatever state the layout gives them.
				for (int i = 0; i < gn.length(); i++) {
					JSONObject object = gn.getJSONObject(i);
					String name = object.getString("name").toString();
					int id = object.getInt("id");
					if (i == 0) {
						step8_btn1.setText(name);
						step8_btn1.setTag(id);
						step8_btn1.setVisibility(View.VISIBLE);
					}
					if (i == 1) {
						step8_btn2.setText(name);
						step8_btn2.setTag(id);
						step8_btn2.setVisibility(View.VISIBLE);
					}
					if (i == 2) {
						step8_btn3.setText(name);
						step8_btn3.setTag(id);
						step8_btn3.setVisibility(View.VISIBLE);
					}
					if (i == 3) {
						step8_btn4.setText(name);
						step8_btn4.setTag(id);
						step8_btn4.setVisibility(View.VISIBLE);
					}
					if (i == 4) {
						step8_btn5.setText(name);
						step8_btn5.setTag(id);
						step8_btn5.setVisibility(View.VISIBLE);
					}
					if (i == 5) {
						step8_btn6.setText(name);
						step8_btn6.setTag(id);
						step8_btn6.setVisibility(View.VISIBLE);
					}
					if (i == 6) {
						step8_btn7.setText(name);
						step8_btn7.setTag(id);
						step8_btn7.setVisibility(View.VISIBLE);
					}
					if (i == 7) {
						step8_btn8.setText(name);
						step8_btn8.setTag(id);
						step8_btn8.setVisibility(View.VISIBLE);
					}
					if (i == 8) {
						step8_btn9.setText(name);
						step8_btn9.setTag(id);
						step8_btn9.setVisibility(View.VISIBLE);
					}
					if (i == 9) {
						step8_btn10.setText(name);
						step8_btn10.setTag(id);
						step8_btn10.setVisibility(View.VISIBLE);
					}
					if (i == 10) {
						step8_btn11.setText(name);
						step8_btn11.setTag(id);
						step8_btn11.setVisibility(View.VISIBLE);
					}
					if (i == 11) {
						step8_btn12.setText(name);
						step8_btn12.setTag(id);
						step8_btn12.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				// A bad entry stops the loop, and buttons already set up keep their labels and
				// tags.
				e.printStackTrace();
			}
		}
	}

	protected void initEvents() {
	}



	public void btnClick(View v) {
		// Example: selecting id 3 on one button and id 7 on a later one gives "3,7,", trailing
		// comma included.
		String mStrKey = mStrKey1+mStrKey2+mStrKey3+mStrKey4+mStrKey5+mStrKey6+mStrKey7+mStrKey8+mStrKey9+mStrKey10+mStrKey11+mStrKey12;
		// An empty join means no slot is set, so a toast is shown and the user stays on this step.
		if("".equals(mStrKey)){
			showShortToast("至少选择一项");
		}else{
			Bundle bundle = new Bundle();
			bundle.putInt("height", mHeight);
			bundle.putInt("rearnings", mRearnings);
			bundle.putInt("job", mJob);
			bundle.putString("ah",mAh);
			bundle.putString("gx",mGx);
			bundle.putString("wm",mWm);
			bundle.putString("gn", mStrKey);
			bundle.putInt("sex", mSex);
			// Register_9_Activity receives the same keys as this step got, plus "gn"; this step is
			// then closed with defaultFinish.
			startActivity(Register_9_Activity.class, bundle);
			defaultFinish();
		}
	}

	public void btnselectClick(View v) {
		
			// Every button is compared with the clicked tag. A button that gn never filled has no
			// tag and matches nothing.
			int t = Integer.parseInt(v.getTag().toString());
			// Each block flips one button. An unselected match becomes selected with slot "t,",
			// and a selected match becomes unselected with its slot cleared, so a second click on
			// the same button undoes the first.
			if(hasTag(step8_btn1, t)&&mBnt1==false){
				step8_btn1.setSelected(true);
				mBnt1 = true;
				mStrKey1 = t + ",";
			}else if(hasTag(step8_btn1, t)&&mBnt1==true){
				step8_btn1.setSelected(false);
				mBnt1 = false;
				mStrKey1="";
			}
			
			if(hasTag(step8_btn2, t)&&mBnt2==false){
				step8_btn2.setSelected(true);
				mBnt2 = true;
				mStrKey2 = t + ",";
			}else if(hasTag(step8_btn2, t)&&mBnt2==true){
				step8_btn2.setSelected(false);
				mBnt2 = false;
				mStrKey2="";
			}
			
			if(hasTag(step8_btn3, t)&&mBnt3==false){
				step8_btn3.setSelected(true);
				mBnt3 = true;
				mStrKey3 = t + ",";
			}else if(hasTag(step8_btn3, t)&&mBnt3==true){
				step8_btn3.setSelected(false);
				mBnt3 = false;
				mStrKey3="";
			}
			
			if(hasTag(step8_btn4, t)&&mBnt4==false){
				step8_btn4.setSelected(true);
				mBnt4 = true;
				mStrKey4 = t + ",";
			}else if(hasTag(step8_btn4, t)&&mBnt4==true){
				step8_btn4.setSelected(false);
				mBnt4 = false;
				mStrKey4="";
			}
			
			if(hasTag(step8_btn5, t)&&mBnt5==false){
				step8_btn5.setSelected(true);
				mBnt5 = true;
				mStrKey5 = t + ",";
			}else if(hasTag(step8_btn5, t)&&mBnt5==true){
				step8_btn5.setSelected(false);
				mBnt5 = false;
				mStrKey5="";
			}
			
			if(hasTag(step8_btn6, t)&&mBnt6==false){
				step8_btn6.setSelected(true);
				mBnt6 = true;
				mStrKey6 = t + ",";
			}else if(hasTag(step8_btn6, t)&&mBnt6==true){
				step8_btn6.setSelected(false);
				mBnt6 = false;
				mStrKey6="";
			}
			
			if(hasTag(step8_btn7, t)&&mBnt7==false){
				step8_btn7.setSelected(true);
				mBnt7 = true;
				mStrKey7 = t + ",";
			}else if(hasTag(step8_btn7, t)&&mBnt7==true){
				step8_btn7.setSelected(false);
				mBnt7 = false;
				mStrKey7="";
			}
			
			if(hasTag(step8_btn8, t)&&mBnt8==false){
				step8_btn8.setSelected(true);
				mBnt8 = true;
				mStrKey8 = t + ",";
			}else if(hasTag(step8_btn8, t)&&mBnt8==true){
				step8_btn8.setSelected(false);
				mBnt8 = false;
				mStrKey8="";
			}
			
			if(hasTag(step8_btn9, t)&&mBnt9==false){
				step8_btn9.setSelected(true);
				mBnt9 = true;
				mStrKey9 = t + ",";
			}else if(hasTag(step8_btn9, t)&&mBnt9==true){
				step8_btn9.setSelected(false);
				mBnt9 = false;
				mStrKey9="";
			}
			
			if(hasTag(step8_btn10, t)&&mBnt10==false){
				step8_btn10.setSelected(true);
				mBnt10 = true;
				mStrKey10 = t + ",";
			}else if(hasTag(step8_btn10, t)&&mBnt10==true){
				step8_btn10.setSelected(false);
				mBnt10 = false;
				mStrKey10="";
			}
			
			if(hasTag(step8_btn11, t)&&mBnt11==false){
				step8_btn11.setSelected(true);
				mBnt11 = true;
				mStrKey11 = t + ",";
			}else if(hasTag(step8_btn11, t)&&mBnt11==true){
				step8_btn11.setSelected(false);
				mBnt11 = false;
				mStrKey11="";
			}
			
			// The blocks are separate ifs rather than else-ifs, so every one of the twelve buttons
			// is checked on each click.
			if(hasTag(step8_btn12, t)&&mBnt12==false){
				step8_btn12.setSelected(true);
				mBnt12 = true;
				mStrKey12 = t + ",";
			}else if(hasTag(step8_btn12, t)&&mBnt12==true){
				step8_btn12.setSelected(false);
				mBnt12 = false;
				mStrKey12="";
			}
	}
}
