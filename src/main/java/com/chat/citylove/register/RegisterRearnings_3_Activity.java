/*
 * Records the income choice at this registration step and moves on to the job step. onCreate reads
 * height and sex from the intent and puts sex into a bundle that lives as long as the activity.
 * Each of the eight buttons then adds height and its own income index, 0 through 7, to that same
 * bundle. It then starts RegisterJob_4_Activity with it and calls defaultFinish.
 */
package com.chat.citylove.register;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 收入
 * 
 * 
 */

public class RegisterRearnings_3_Activity extends BaseActivity {

	/**
	 * Top image, swapped to another drawable when sex is 2.
	 */
	@ViewInject(id = R.id.transcribevoice_top_iv_1)
	ImageView transcribevoice_top_iv_1;
	@ViewInject(id = R.id.tv_chatcontent)
	TextView tv_chatcontent;

	/**
	 * Button N is wired to btnClickN, which sends rearnings N-1.
	 */
	@ViewInject(click = "btnClick1", id = R.id.rearnings_btn1)
	TextView rearnings_btn1;
	@ViewInject(click = "btnClick2", id = R.id.rearnings_btn2)
	TextView rearnings_btn2;
	@ViewInject(click = "btnClick3", id = R.id.rearnings_btn3)
	TextView rearnings_btn3;
	@ViewInject(click = "btnClick4", id = R.id.rearnings_btn4)
	TextView rearnings_btn4;
	@ViewInject(click = "btnClick5", id = R.id.rearnings_btn5)
	TextView rearnings_btn5;
	@ViewInject(click = "btnClick6", id = R.id.rearnings_btn6)
	TextView rearnings_btn6;
	@ViewInject(click = "btnClick7", id = R.id.rearnings_btn7)
	TextView rearnings_btn7;
	@ViewInject(click = "btnClick8", id = R.id.rearnings_btn8)
	TextView rearnings_btn8;

	private int mHeight = 0;
	private int mSex;
	/**
	 * One bundle shared by all handlers; each put overwrites the same keys, so the values from the
	 * latest click are the ones sent.
	 */
	private Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_3);
		// Height defaults to 0 and sex to 1 when the extras are absent.
		mHeight = getIntent().getIntExtra("height", 0);
		mSex = getIntent().getIntExtra("sex", 1);
		
		if (mSex == 2) {  
			transcribevoice_top_iv_1.setBackgroundResource(R.drawable.regkefu1);
		}
		
		// Put once here, so every handler forwards sex without adding it again.
		bundle.putInt("sex", mSex);
		
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initViews() {

	}

	protected void initEvents() {

	}

	/**
	 * This button sends rearnings 0, and each later button adds one, up to 7 in btnClick8.
	 */
	public void btnClick1(View view) {
		bundle.putInt("height", mHeight);
		bundle.putInt("rearnings", 0);
		startActivity(RegisterJob_4_Activity.class, bundle);
		defaultFinish();
	}

	public void btnClick2(View view) {
		bundle.putInt("height", mHeight);
		bundle.putInt("rearnings", 1);
		startActivity(RegisterJob_4_Activity.class, bundle);
		defaultFinish();
	}

	public void btnClick3(View view) {
		bundle.putInt("height", mHeight);
		bundle.putInt("rearnings", 2);
		startActivity(RegisterJob_4_Activity.class, bundle);
		defaultFinish();
	}

	public void btnClick4(View view) {
		bundle.putInt("height", mHeight);
		bundle.putInt("rearnings", 3);
		startActivity(RegisterJob_4_Activity.class, bundle);
		defaultFinish();
	}

	public void btnClick5(View view) {
		bundle.putInt("height", mHeight);
		bundle.putInt("rearnings", 4);
		startActivity(RegisterJob_4_Activity.class, bundle);
		defaultFinish();
	}

	public void btnClick6(View view) {
		bundle.putInt("height", mHeight);
		bundle.putInt("rearnings", 5);
		startActivity(RegisterJob_4_Activity.class, bundle);
		defaultFinish();
	}

	public void btnClick7(View view) {
		bundle.putInt("height", mHeight);
		bundle.putInt("rearnings", 6);
		startActivity(RegisterJob_4_Activity.class, bundle);
		defaultFinish();
	}

	/**
	 * Highest income index, 7; like the others, it finishes this screen after starting the job
	 * step.
	 */
	public void btnClick8(View view) {
		bundle.putInt("height", mHeight);
		bundle.putInt("rearnings", 7);
		startActivity(RegisterJob_4_Activity.class, bundle);
		defaultFinish();
	}

}
