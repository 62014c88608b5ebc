/*
 * Runs the hobby-picking step of registration. It reads height, earnings, job and sex from the
 * launching intent and the hobby list from the shared JSON array `MainApplication.ahObj`. It
 * labels one button per array entry, up to 21, and stores each entry's id as that button's tag.
 * Each tap toggles a button's selected state and its id fragment. Submitting joins the fragments
 * into one comma-terminated id string and forwards it with the carried-over values to
 * `RegisterNature_6_Activity`.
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

/**
 * Hobby
 * @ClassName: RegisterHobby_5_Activity
 * @Description: 爱好
 */
public class RegisterHobby_5_Activity extends BaseActivity {


	/**
	 * Avatar image on the header; `onCreate` replaces its background only when sex is 2.
	 */
	@ViewInject(id=R.id.transcribevoice_top_iv_1)
	ImageView transcribevoice_top_iv_1;
	/**
	 * Greeting text that `onCreate` overwrites when sex is 2.
	 */
	@ViewInject(id=R.id.tv_chatcontent)
	TextView tv_chatcontent;
	/**
	 * Height, earnings, job and sex come from the launching intent in `onCreate` and are passed on
	 * unchanged in `btnClick`.
	 */
	private int mHeight;//身高
	private int mRearnings;//收入
	private int mJob;//职业
	private int mSex;//性别
	/**
	 * Shared hobby list; each element must hold a string "name" and an int "id" for `initViews` to
	 * label a button.
	 */
	private JSONArray hobbyArray = null;

	/**
	 * Submit button; the framework routes its clicks to `btnClick` by the method name given in the
	 * annotation.
	 */
	@ViewInject(id = R.id.Reg_hobby_button,click="btnClick")
	Button Reg_hobby_button;

	/**
	 * Hobby buttons 1 to 21 all route clicks to `btnselectClick`. Button N shows array element
	 * N-1, and `initViews` makes visible only those that get an element.
	 */
	@ViewInject(id = R.id.hobby_btn1,click="btnselectClick")
	Button hobby_btn1;//爱好1
	@ViewInject(id = R.id.hobby_btn2,click="btnselectClick")
	Button hobby_btn2;//爱好2
	@ViewInject(id = R.id.hobby_btn3,click="btnselectClick")
	Button hobby_btn3;//爱好3
	@ViewInject(id = R.id.hobby_btn4,click="btnselectClick")
	Button hobby_btn4;//爱好4
	@ViewInject(id = R.id.hobby_btn5,click="btnselectClick")
	Button hobby_btn5;//爱好5
	@ViewInject(id = R.id.hobby_btn6,click="btnselectClick")
	Button hobby_btn6;//爱好6
	@ViewInject(id = R.id.hobby_btn7,click="btnselectClick")
	Button hobby_btn7;//爱好7
	@ViewInject(id = R.id.hobby_btn8,click="btnselectClick")
	Button hobby_btn8;//爱好8
	@ViewInject(id = R.id.hobby_btn9,click="btnselectClick")
	Button hobby_btn9;//爱好9
	@ViewInject(id = R.id.hobby_btn10,click="btnselectClick")
	Button hobby_btn10;//爱好10
	@ViewInject(id = R.id.hobby_btn11,click="btnselectClick")
	Button hobby_btn11;//爱好11
	@ViewInject(id = R.id.hobby_btn12,click="btnselectClick")
	Button hobby_btn12;//爱好12
	@ViewInject(id = R.id.hobby_btn13,click="btnselectClick")
	Button hobby_btn13;//爱好13
	@ViewInject(id = R.id.hobby_btn14,click="btnselectClick")
	Button hobby_btn14;//爱好14
	@ViewInject(id = R.id.hobby_btn15,click="btnselectClick")
	Button hobby_btn15;//爱好15
	@ViewInject(id = R.id.hobby_btn16,click="btnselectClick")
	Button hobby_btn16;//爱好16
	@ViewInject(id = R.id.hobby_btn17,click="btnselectClick")
	Button hobby_btn17;//爱好17
	@ViewInject(id = R.id.hobby_btn18,click="btnselectClick")
	Button hobby_btn18;//爱好18
	@ViewInject(id = R.id.hobby_btn19,click="btnselectClick")
	Button hobby_btn19;//爱好19
	@ViewInject(id = R.id.hobby_btn20,click="btnselectClick")
	Button hobby_btn20;//爱好20
	@ViewInject(id = R.id.hobby_btn21,click="btnselectClick")
	Button hobby_btn21;//爱好21

	/**
	 * Selection flag per hobby button, same numbering as the buttons. Each flag decides whether
	 * the next tap on that button selects or clears it.
	 */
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
	private boolean mBnt13 = false;
	private boolean mBnt14 = false;
	private boolean mBnt15 = false;
	private boolean mBnt16 = false;
	private boolean mBnt17 = false;
	private boolean mBnt18 = false;
	private boolean mBnt19 = false;
	private boolean mBnt20 = false;
	private boolean mBnt21 = false;

	/**
	 * Id fragment per hobby button: "id," while selected, "" otherwise. The fragments stay aligned
	 * with the `mBnt` flags because `btnselectClick` always updates both together.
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
	private String mStrKey13 = "";
	private String mStrKey14 = "";
	private String mStrKey15 = "";
	private String mStrKey16 = "";
	private String mStrKey17 = "";
	private String mStrKey18 = "";
	private String mStrKey19 = "";
	private String mStrKey20 = "";
	private String mStrKey21 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_5);

		// `hobbyArray` must be assigned before `initViews` runs below, since `initViews` reads it.
		hobbyArray = MainApplication.ahObj;
		mHeight = getIntent().getIntExtra("height", 0);
		mRearnings = getIntent().getIntExtra("rearnings", 0);
		mJob = getIntent().getIntExtra("job", 0);
		// Defaults to 1 when the extra is absent, so only an explicit 2 triggers the alternate
		// header below.
		mSex = getIntent().getIntExtra("sex", 1);
		// For sex 2, swaps the header image and greeting text. Any other value keeps the layout's
		// defaults.
		if(mSex==2){
			transcribevoice_top_iv_1.setBackgroundResource(R.drawable.regkefu1);
			tv_chatcontent.setText("亲！我喜欢健身,旅游,摄影你有哪些兴趣爱好呢？");
		}
		// `initViews` must run after `setContentView` and after the injected views exist, because
		// it writes text, tags and visibility onto the buttons.
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @Description: 初始化
	 */
	protected void initViews() {
		// An empty array leaves every hobby button untouched.
		if (hobbyArray.length() > 0) {
			try {
				// Maps index i to button i+1. Elements at index 21 or higher match no branch and
				// are skipped, so at most 21 hobbies appear.
				for (int i = 0; i < hobbyArray.length(); i++) {
					JSONObject ahJson = hobbyArray.getJSONObject(i);
					String mStr = ahJson.getString("name").toString();
					// The id becomes the button's tag, an Integer. `btnselectClick` later reads it
					// back through `toString()` and `parseInt`.
					int id  = ahJson.getInt("id");
					if (i == 0) {
						hobby_btn1.setText(mStr);
						hobby_btn1.setTag(id);
						hobby_btn1.setVisibility(View.VISIBLE);
					}
					if (i == 1) {
						hobby_btn2.setText(mStr);
						hobby_btn2.setTag(id);
						hobby_btn2.setVisibility(View.VISIBLE);
					}
					if (i == 2) {
						hobby_btn3.setText(mStr);
						hobby_btn3.setTag(id);
						hobby_btn3.setVisibility(View.VISIBLE);
					}
					if (i == 3) {
						hobby_btn4.setText(mStr);
						hobby_btn4.setTag(id);
						hobby_btn4.setVisibility(View.VISIBLE);
					}
					if (i == 4) {
						hobby_btn5.setText(mStr);
						hobby_btn5.setTag(id);
						hobby_btn5.setVisibility(View.VISIBLE);
					}
					if (i == 5) {
						hobby_btn6.setText(mStr);
						hobby_btn6.setTag(id);
						hobby_btn6.setVisibility(View.VISIBLE);
					}
					if (i == 6) {
						hobby_btn7.setText(mStr);
						hobby_btn7.setTag(id);
						hobby_btn7.setVisibility(View.VISIBLE);
					}
					if (i == 7) {
						hobby_btn8.setText(mStr);
						hobby_btn8.setTag(id);
						hobby_btn8.setVisibility(View.VISIBLE);
					}
					if (i == 8) {
						hobby_btn9.setText(mStr);
						hobby_btn9.setTag(id);
						hobby_btn9.setVisibility(View.VISIBLE);
					}
					if (i == 9) {
						hobby_btn10.setText(mStr);
						hobby_btn10.setTag(id);
						hobby_btn10.setVisibility(View.VISIBLE);
					}
					if (i == 10) {
						hobby_btn11.setText(mStr);
						hobby_btn11.setTag(id);
						hobby_btn11.setVisibility(View.VISIBLE);
					}
					if (i == 11) {
						hobby_btn12.setText(mStr);
						hobby_btn12.setTag(id);
						hobby_btn12.setVisibility(View.VISIBLE);
					}
					if (i == 12) {
						hobby_btn13.setText(mStr);
						hobby_btn13.setTag(id);
						hobby_btn13.setVisibility(View.VISIBLE);
					}
					if (i == 13) {
						hobby_btn14.setText(mStr);
						hobby_btn14.setTag(id);
						hobby_btn14.setVisibility(View.VISIBLE);
					}
					if (i == 14) {
						hobby_btn15.setText(mStr);
						hobby_btn15.setTag(id);
						hobby_btn15.setVisibility(View.VISIBLE);
					}
					if (i == 15) {
						hobby_btn16.setText(mStr);
						hobby_btn16.setTag(id);
						hobby_btn16.setVisibility(View.VISIBLE);
					}
					if (i == 16) {
						hobby_btn17.setText(mStr);
						hobby_btn17.setTag(id);
						hobby_btn17.setVisibility(View.VISIBLE);
					}
					if (i == 17) {
						hobby_btn18.setText(mStr);
						hobby_btn18.setTag(id);
						hobby_btn18.setVisibility(View.VISIBLE);
					}
					if (i == 18) {
						hobby_btn19.setText(mStr);
						hobby_btn19.setTag(id);
						hobby_btn19.setVisibility(View.VISIBLE);
					}
					if (i == 19) {
						hobby_btn20.setText(mStr);
						hobby_btn20.setTag(id);
						hobby_btn20.setVisibility(View.VISIBLE);
					}
					if (i == 20) {
						hobby_btn21.setText(mStr);
						hobby_btn21.setTag(id);
						hobby_btn21.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				// A malformed element throws out of the whole loop. Buttons filled before it stay
				// visible, and later elements are not shown.
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Description: 事件监听
	 */
	protected void initEvents() {

	}

	/**
	 * @param v
	 * @Description: 按钮事件
	 */
	public void btnClick(View v) {
		// Joins the fragments in button order, not tap order. For example, selecting button 3 (id
		// 9) and then button 1 (id 4) gives "4,9,", with the trailing comma kept.
		String mStrKey = mStrKey1
				+ mStrKey2
				+ mStrKey3
				+ mStrKey4
				+ mStrKey5
				+ mStrKey6
				+ mStrKey7
				+ mStrKey8
				+ mStrKey9
				+ mStrKey10
				+ mStrKey11
				+ mStrKey12
				+ mStrKey13
				+ mStrKey14
				+ mStrKey15
				+ mStrKey16
				+ mStrKey17
				+ mStrKey18
				+ mStrKey19
				+ mStrKey20
				+ mStrKey21;
		// An empty join means no button is currently selected, so the user gets a toast and stays
		// on this screen.
		if ("".equals(mStrKey)) {
			showShortToast("至少选择一项");
		}else{
			// Carries the earlier steps' values forward under the same keys they arrived with,
			// plus the joined ids under "ah".
			Bundle mBundle = new Bundle();
			mBundle.putInt("height", mHeight);
			mBundle.putInt("rearnings", mRearnings);
			mBundle.putInt("job", mJob);
			mBundle.putString("ah", mStrKey);
			mBundle.putInt("sex",mSex);

			// Starts the next registration step with the bundle, then calls `defaultFinish` so
			// this screen leaves the flow.
			startActivity(RegisterNature_6_Activity.class, mBundle);
			defaultFinish();
		}
	}


	public void btnselectClick(View v) {
		// Recovers the id that `initViews` stored as the tag of the tapped button.
		int no = Integer.parseInt(v.getTag().toString());

		// Each block checks one button against the tapped id via `hasTag`. If matched and
		// unselected, it selects the button and stores "id,". If matched and selected, it clears
		// both. A non-matching button is left alone.
		if(hasTag(hobby_btn1, no)&&!mBnt1){
			hobby_btn1.setSelected(true);
			mBnt1 = true;
			mStrKey1 = no + ",";
		}else if(hasTag(hobby_btn1, no)&&mBnt1){
			hobby_btn1.setSelected(false);
			mBnt1 = false;
			mStrKey1 = "";
		}

		// Same toggle for button 2. All 21 blocks run on every tap; there is no early exit after a
		// match.
		if(hasTag(hobby_btn2, no)&&!mBnt2){
			hobby_btn2.setSelected(true);
			mBnt2 = true;
			mStrKey2 = no + ",";
		}else if(hasTag(hobby_btn2, no)&&mBnt2){
			hobby_btn2.setSelected(false);
			mBnt2 = false;
			mStrKey2 = "";
		}

		if(hasTag(hobby_btn3, no)&&!mBnt3){
			hobby_btn3.setSelected(true);
			mBnt3 = true;
			mStrKey3 = no + ",";
		}else if(hasTag(hobby_btn3, no)&&mBnt3){
			hobby_btn3.setSelected(false);
			mBnt3 = false;
			mStrKey3 = "";
		}

		if(hasTag(hobby_btn4, no)&&!mBnt4){
			hobby_btn4.setSelected(true);
			mBnt4 = true;
			mStrKey4 = no + ",";
		}else if(hasTag(hobby_btn4, no)&&mBnt4){
			hobby_btn4.setSelected(false);
			mBnt4 = false;
			mStrKey4 = "";
		}

		if(hasTag(hobby_btn5, no)&&!mBnt5){
			hobby_btn5.setSelected(true);
			mBnt5 = true;
			mStrKey5 = no + ",";
		}else if(hasTag(hobby_btn5, no)&&mBnt5){
			hobby_btn5.setSelected(false);
			mBnt5 = false;
			mStrKey5 = "";
		}

		// Same toggle for button 6. Flag, selected state and fragment change together, so
		// `btnClick` reads a consistent set.
		if(hasTag(hobby_btn6, no)&&!mBnt6){
			hobby_btn6.setSelected(true);
			mBnt6 = true;
			mStrKey6 = no + ",";
		}else if(hasTag(hobby_btn6, no)&&mBnt6){
			hobby_btn6.setSelected(false);
			mBnt6 = false;
			mStrKey6 = "";
		}

		if(hasTag(hobby_btn7, no)&&!mBnt7){
			hobby_btn7.setSelected(true);
			mBnt7 = true;
			mStrKey7 = no + ",";
		}else if(hasTag(hobby_btn7, no)&&mBnt7){
			hobby_btn7.setSelected(false);
			mBnt7 = false;
			mStrKey7 = "";
		}

		if(hasTag(hobby_btn8, no)&&!mBnt8){
			hobby_btn8.setSelected(true);
			mBnt8 = true;
			mStrKey8 = no + ",";
		}else if(hasTag(hobby_btn8, no)&&mBnt8){
			hobby_btn8.setSelected(false);
			mBnt8 = false;
			mStrKey8 = "";
		}

		if(hasTag(hobby_btn9, no)&&!mBnt9){
			hobby_btn9.setSelected(true);
			mBnt9 = true;
			mStrKey9 = no + ",";
		}else if(hasTag(hobby_btn9, no)&&mBnt9){
			hobby_btn9.setSelected(false);
			mBnt9 = false;
			mStrKey9 = "";
		}

		if(hasTag(hobby_btn10, no)&&!mBnt10){
			hobby_btn10.setSelected(true);
			mBnt10 = true;
			mStrKey10 = no + ",";
		}else if(hasTag(hobby_btn10, no)&&mBnt10){
			hobby_btn10.setSelected(false);
			mBnt10 = false;
			mStrKey10 = "";
		}

		if(hasTag(hobby_btn11, no)&&!mBnt11){
			hobby_btn11.setSelected(true);
			mBnt11 = true;
			mStrKey11 = no + ",";
		}else if(hasTag(hobby_btn11, no)&&mBnt11){
			hobby_btn11.setSelected(false);
			mBnt11 = false;
			mStrKey11 = "";
		}

		// Same toggle for button 12. A second tap on a selected button clears its fragment, which
		// removes its id from the next joined string.
		if(hasTag(hobby_btn12, no)&&!mBnt12){
			hobby_btn12.setSelected(true);
			mBnt12 = true;
			mStrKey12 = no + ",";
		}else if(hasTag(hobby_btn12, no)&&mBnt12){
			hobby_btn12.setSelected(false);
			mBnt12 = false;
			mStrKey12 = "";
		}

		if(hasTag(hobby_btn13, no)&&!mBnt13){
			hobby_btn13.setSelected(true);
			mBnt13 = true;
			mStrKey13 = no + ",";
		}else if(hasTag(hobby_btn13, no)&&mBnt13){
			hobby_btn13.setSelected(false);
			mBnt13 = false;
			mStrKey13 = "";
		}

		if(hasTag(hobby_btn14, no)&&!mBnt14){
			hobby_btn14.setSelected(true);
			mBnt14 = true;
			mStrKey14 = no + ",";
		}else if(hasTag(hobby_btn14, no)&&mBnt14){
			hobby_btn14.setSelected(false);
			mBnt14 = false;
			mStrKey14 = "";
		}

		if(hasTag(hobby_btn15, no)&&!mBnt15){
			hobby_btn15.setSelected(true);
			mBnt15 = true;
			mStrKey15 = no + ",";
		}else if(hasTag(hobby_btn15, no)&&mBnt15){
			hobby_btn15.setSelected(false);
			mBnt15 = false;
			mStrKey15 = "";
		}

		if(hasTag(hobby_btn16, no)&&!mBnt16){
			hobby_btn16.setSelected(true);
			mBnt16 = true;
			mStrKey16 = no + ",";
		}else if(hasTag(hobby_btn16, no)&&mBnt16){
			hobby_btn16.setSelected(false);
			mBnt16 = false;
			mStrKey16 = "";
		}

		if(hasTag(hobby_btn17, no)&&!mBnt17){
			hobby_btn17.setSelected(true);
			mBnt17 = true;
			mStrKey17 = no + ",";
		}else if(hasTag(hobby_btn17, no)&&mBnt17){
			hobby_btn17.setSelected(false);
			mBnt17 = false;
			mStrKey17 = "";
		}

		// Same toggle for button 18, keyed on the tag id rather than the button's position.
		if(hasTag(hobby_btn18, no)&&!mBnt18){
			hobby_btn18.setSelected(true);
			mBnt18 = true;
			mStrKey18 = no + ",";
		}else if(hasTag(hobby_btn18, no)&&mBnt18){
			hobby_btn18.setSelected(false);
			mBnt18 = false;
			mStrKey18 = "";
		}

		if(hasTag(hobby_btn19, no)&&!mBnt19){
			hobby_btn19.setSelected(true);
			mBnt19 = true;
			mStrKey19 = no + ",";
		}else if(hasTag(hobby_btn19, no)&&mBnt19){
			hobby_btn19.setSelected(false);
			mBnt19 = false;
			mStrKey19 = "";
		}

		if(hasTag(hobby_btn20, no)&&!mBnt20){
			hobby_btn20.setSelected(true);
			mBnt20 = true;
			mStrKey20 = no + ",";
		}else if(hasTag(hobby_btn20, no)&&mBnt20){
			hobby_btn20.setSelected(false);
			mBnt20 = false;
			mStrKey20 = "";
		}

		// Same toggle for the last button. If no hobby button carries the tapped id, no state
		// changes.
		if(hasTag(hobby_btn21, no)&&!mBnt21){
			hobby_btn21.setSelected(true);
			mBnt21 = true;
			mStrKey21 = no + ",";
		}else if(hasTag(hobby_btn21, no)&&mBnt21){
			hobby_btn21.setSelected(false);
			mBnt21 = false;
			mStrKey21 = "";
		}



	}
}
