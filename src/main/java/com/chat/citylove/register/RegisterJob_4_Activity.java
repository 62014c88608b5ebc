/*
 * Runs the registration step where the user picks an occupation with a single tap. onCreate reads
 * the height, earnings and sex passed by the earlier step and takes the occupation list from
 * MainApplication's shared JSONArray. initViews then labels up to 27 buttons from that list,
 * tagging each with the entry's id. A tap on any of them goes straight to btnClick, which forwards
 * the earlier values plus the chosen id to RegisterHobby_5_Activity.
 */
package com.chat.citylove.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterJob_4_Activity extends BaseActivity {
	/**
	 * All 27 buttons share btnClick, so a tap both chooses and advances, and there is no separate
	 * confirm button.
	 */
	@ViewInject(id = R.id.job_btn1,click="btnClick")Button job_btn1;
	@ViewInject(id = R.id.job_btn2,click="btnClick")Button job_btn2;
	@ViewInject(id = R.id.job_btn3,click="btnClick")Button job_btn3;
	@ViewInject(id = R.id.job_btn4,click="btnClick")Button job_btn4;
	@ViewInject(id = R.id.job_btn5,click="btnClick")Button job_btn5;
	@ViewInject(id = R.id.job_btn6,click="btnClick")Button job_btn6;
	@ViewInject(id = R.id.job_btn7,click="btnClick")Button job_btn7;
	@ViewInject(id = R.id.job_btn8,click="btnClick")Button job_btn8;
	@ViewInject(id = R.id.job_btn9,click="btnClick")Button job_btn9;
	@ViewInject(id = R.id.job_btn10,click="btnClick")Button job_btn10;
	@ViewInject(id = R.id.job_btn11,click="btnClick")Button job_btn11;
	@ViewInject(id = R.id.job_btn12,click="btnClick")Button job_btn12;
	@ViewInject(id = R.id.job_btn13,click="btnClick")Button job_btn13;
	@ViewInject(id = R.id.job_btn14,click="btnClick")Button job_btn14;
	@ViewInject(id = R.id.job_btn15,click="btnClick")Button job_btn15;
	@ViewInject(id = R.id.job_btn16,click="btnClick")Button job_btn16;
	@ViewInject(id = R.id.job_btn17,click="btnClick")Button job_btn17;
	@ViewInject(id = R.id.job_btn18,click="btnClick")Button job_btn18;
	@ViewInject(id = R.id.job_btn19,click="btnClick")Button job_btn19;
	@ViewInject(id = R.id.job_btn20,click="btnClick")Button job_btn20;
	@ViewInject(id = R.id.job_btn21,click="btnClick")Button job_btn21;
	@ViewInject(id = R.id.job_btn22,click="btnClick")Button job_btn22;
	@ViewInject(id = R.id.job_btn23,click="btnClick")Button job_btn23;
	@ViewInject(id = R.id.job_btn24,click="btnClick")Button job_btn24;
	@ViewInject(id = R.id.job_btn25,click="btnClick")Button job_btn25;
	@ViewInject(id = R.id.job_btn26,click="btnClick")Button job_btn26;
	@ViewInject(id = R.id.job_btn27,click="btnClick")Button job_btn27;
	
	@ViewInject(id = R.id.transcribevoice_top_iv_1)ImageView transcribevoice_top_iv_1;
	@ViewInject(id = R.id.tv_chatcontent)TextView tv_chatcontent;
	/**
	 * Copied from the intent only to be passed on to the next step.
	 */
	private int mHeight = 0, mRearnings = 0;
	private int mSex;
	/**
	 * Entry i of this array supplies the label and id for button i+1.
	 */
	private JSONArray zy = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_4);
		
		mHeight = getIntent().getIntExtra("height", 0);
		mRearnings = getIntent().getIntExtra("rearnings", 0);
		// Must be assigned before initViews, which calls length on it.
		zy = MainApplication.zyObj;
		// Defaults to 1; only 2 swaps the avatar and the prompt line.
		mSex = getIntent().getIntExtra("sex", 1);
		if(mSex == 2){
			transcribevoice_top_iv_1.setBackgroundResource(R.drawable.regkefu1);
			tv_chatcontent.setText("亲！我是健身教练,你是做什么的呢？");	
		}
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Entry i sets button i+1's text to the name field, its tag to the integer id field, and makes
	 * it visible. Entries past the 27th fill nothing. With an empty array the buttons keep their
	 * layout state.
	 */
	protected void initViews() {
		if (zy.length() > 0) {
			try {
				for (int i = 0; i < zy.length(); i++) {
					JSONObject obj = zy.getJSONObject(i);
					String name = obj.getString("name").toString();
					int id = obj.getInt("id");
					if (i == 0) {
						job_btn1.setText(name);
						job_btn1.setTag(id);
						job_btn1.setVisibility(View.VISIBLE);
					}
					if (i == 1) {
						job_btn2.setText(name);
						job_btn2.setTag(id);
						job_btn2.setVisibility(View.VISIBLE);
					}
					if (i == 2) {
						job_btn3.setText(name);
						job_btn3.setTag(id);
						job_btn3.setVisibility(View.VISIBLE);
					}
					if (i == 3) {
						job_btn4.setText(name);
						job_btn4.setTag(id);
						job_btn4.setVisibility(View.VISIBLE);
					}
					if (i == 4) {
						job_btn5.setText(name);
						job_btn5.setTag(id);
						job_btn5.setVisibility(View.VISIBLE);
					}
					if (i == 5) {
						job_btn6.setText(name);
						job_btn6.setTag(id);
						job_btn6.setVisibility(View.VISIBLE);
					}
					if (i == 6) {
						job_btn7.setText(name);
						job_btn7.setTag(id);
						job_btn7.setVisibility(View.VISIBLE);
					}
					if (i == 7) {
						job_btn8.setText(name);
						job_btn8.setTag(id);
						job_btn8.setVisibility(View.VISIBLE);
					}
					if (i == 8) {
						job_btn9.setText(name);
						job_btn9.setTag(id);
						job_btn9.setVisibility(View.VISIBLE);
					}
					if (i == 9) {
						job_btn10.setText(name);
						job_btn10.setTag(id);
						job_btn10.setVisibility(View.VISIBLE);
					}
					if (i == 10) {
						job_btn11.setText(name);
						job_btn11.setTag(id);
						job_btn11.setVisibility(View.VISIBLE);
					}
					if (i == 11) {
						job_btn12.setText(name);
						job_btn12.setTag(id);
						job_btn12.setVisibility(View.VISIBLE);
					}
					if (i == 12) {
						job_btn13.setText(name);
						job_btn13.setTag(id);
						job_btn13.setVisibility(View.VISIBLE);
					}
					if (i == 13) {
						job_btn14.setText(name);
						job_btn14.setTag(id);
						job_btn14.setVisibility(View.VISIBLE);
					}
					if (i == 14) {
						job_btn15.setText(name);
						job_btn15.setTag(id);
						job_btn15.setVisibility(View.VISIBLE);
					}
					if (i == 15) {
						job_btn16.setText(name);
						job_btn16.setTag(id);
						job_btn16.setVisibility(View.VISIBLE);
					}
					if (i == 16) {
						job_btn17.setText(name);
						job_btn17.setTag(id);
						job_btn17.setVisibility(View.VISIBLE);
					}
					if (i == 17) {
						job_btn18.setText(name);
						job_btn18.setTag(id);
						job_btn18.setVisibility(View.VISIBLE);
					}
					if (i == 18) {
						job_btn19.setText(name);
						job_btn19.setTag(id);
						job_btn19.setVisibility(View.VISIBLE);
					}
					if (i == 19) {
						job_btn20.setText(name);
						job_btn20.setTag(id);
						job_btn20.setVisibility(View.VISIBLE);
					}
					if (i == 20) {
						job_btn21.setText(name);
						job_btn21.setTag(id);
						job_btn21.setVisibility(View.VISIBLE);
					}
					if (i == 21) {
						job_btn22.setText(name);
						job_btn22.setTag(id);
						job_btn22.setVisibility(View.VISIBLE);
					}
					if (i == 22) {
						job_btn23.setText(name);
						job_btn23.setTag(id);
						job_btn23.setVisibility(View.VISIBLE);
					}
					if (i == 23) {
						job_btn24.setText(name);
						job_btn24.setTag(id);
						job_btn24.setVisibility(View.VISIBLE);
					}
					if (i == 24) {
						job_btn25.setText(name);
						job_btn25.setTag(id);
						job_btn25.setVisibility(View.VISIBLE);
					}
					if (i == 25) {
						job_btn26.setText(name);
						job_btn26.setTag(id);
						job_btn26.setVisibility(View.VISIBLE);
					}
					if (i == 26) {
						job_btn27.setText(name);
						job_btn27.setTag(id);
						job_btn27.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				// A bad entry ends the loop there, and buttons labelled before it keep their
				// labels.
				e.printStackTrace();
			}
		}
	}

	protected void initEvents() {

	}

	/**
	 * The tag is the id initViews stored, so tapping the button for an occupation with id 14
	 * forwards job 14. Height, rearnings and sex are carried over unchanged under the same keys.
	 * Nothing is validated, because only filled buttons carry a tag to choose.
	 */
	public void btnClick(View view) {
		int tag = Integer.parseInt(view.getTag().toString());
		Bundle bd = new Bundle();
		bd.putInt("height", mHeight);
		bd.putInt("rearnings", mRearnings);
		bd.putInt("sex", mSex);
		bd.putInt("job", tag);
		startActivity(RegisterHobby_5_Activity.class, bd);
		defaultFinish();
	}
}
