/*
 * Runs the registration step where the user picks one or more appearance descriptions. onCreate
 * reads the values gathered by earlier steps from the intent and takes a shared JSONArray from
 * MainApplication. initViews turns each entry of that array into a labelled, tagged button. Taps
 * on those buttons go to btnselectClick, which toggles a per-slot flag and key string. The confirm
 * button's btnClick then joins the keys and forwards them, with the earlier values, to
 * Register_8_Activity.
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

/*
	7、	选择您对自己的外貌认可度
*/
public class RegisterIcon_7_Activity extends BaseActivity {
	/**
	 * The twelve option buttons all route clicks to btnselectClick, and the fixed count caps how
	 * many options can be shown.
	 */
	@ViewInject(id=R.id.step7_btn1,click="btnselectClick")Button step7_btn1;
	@ViewInject(id=R.id.step7_btn2,click="btnselectClick")Button step7_btn2;
	@ViewInject(id=R.id.step7_btn3,click="btnselectClick")Button step7_btn3;
	@ViewInject(id=R.id.step7_btn4,click="btnselectClick")Button step7_btn4;
	@ViewInject(id=R.id.step7_btn5,click="btnselectClick")Button step7_btn5;
	@ViewInject(id=R.id.step7_btn6,click="btnselectClick")Button step7_btn6;
	@ViewInject(id=R.id.step7_btn7,click="btnselectClick")Button step7_btn7;
	@ViewInject(id=R.id.step7_btn8,click="btnselectClick")Button step7_btn8;
	@ViewInject(id=R.id.step7_btn9,click="btnselectClick")Button step7_btn9;
	@ViewInject(id=R.id.step7_btn10,click="btnselectClick")Button step7_btn10;
	@ViewInject(id=R.id.step7_btn11,click="btnselectClick")Button step7_btn11;
	@ViewInject(id=R.id.step7_btn12,click="btnselectClick")Button step7_btn12;
	/**
	 * Confirms the step; its clicks go to btnClick.
	 */
	@ViewInject(id=R.id.Reg_nature_button,click="btnClick")Button Reg_nature_button;
	
	@ViewInject(id = R.id.transcribevoice_top_iv_1)ImageView transcribevoice_top_iv_1;
	@ViewInject(id = R.id.tv_chatcontent)TextView tv_chatcontent;
	/**
	 * Values from earlier steps, held only to be copied into the next step's bundle.
	 */
	private String mAh, mGx;
	/**
	 * Defaults to 1 when the intent has no sex extra; only 2 changes the header in onCreate.
	 */
	private int mSex;
	private JSONArray wm = null;
	private int mHeight = 0, mRearnings = 0, mJob = 0;
	/**
	 * Flag n is true while button n is selected, and it decides whether the next tap on that
	 * button selects or clears it.
	 */
	private boolean mBnt1 = false, mBnt2 = false, mBnt3 = false, mBnt4 = false, mBnt5 = false, mBnt6 = false,
			mBnt7 = false, mBnt8 = false, mBnt9 = false, mBnt10 = false, mBnt11 = false, mBnt12 = false;
	/**
	 * Key n holds the selected button's id followed by a comma, or nothing when cleared, so
	 * joining all twelve in order yields the selection list.
	 */
	private String mStrKey1 = "", mStrKey2 = "", mStrKey3 = "", mStrKey4 = "", mStrKey5 = "", mStrKey6 = "",
			mStrKey7 = "", mStrKey8 = "", mStrKey9 = "", mStrKey10 = "", mStrKey11 = "", mStrKey12 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_7);
		
		// Must be read before initViews, which calls length on it and fills buttons only when it
		// has entries.
		wm = MainApplication.wmObj;
		mHeight = getIntent().getIntExtra("height", 0);
		mRearnings = getIntent().getIntExtra("rearnings", 0);
		mJob = getIntent().getIntExtra("job", 0);
		mAh = getIntent().getStringExtra("ah");
		mGx = getIntent().getStringExtra("gx");
		mSex = getIntent().getIntExtra("sex", 1);
		// Sex 2 swaps the avatar and the prompt line; any other value keeps what the layout
		// defines.
		if (mSex == 2) {
			transcribevoice_top_iv_1.setBackgroundResource(R.drawable.regkefu1);
			tv_chatcontent.setText("亲！我的外貌特点是健壮,帅气,绅士气质,能形容一下你的外貌么？");
		}
		
		// Runs after the intent reads above, because initViews depends on wm being set.
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Entry i of wm labels button i+1 with its name field, stores its integer id field as the tag
	 * and makes the button visible. btnselectClick later parses that tag back. Entries past the
	 * twelfth are read but fill no button. An empty array leaves every button as the layout
	 * defined it.
	 */
	protected void initViews() {
		if (wm.length() > 0) {
			try {
				for (int i = 0; i < wm.length(); i++) {
					JSONObject obj = wm.getJSONObject(i);
					String name = obj.getString("name").toString();
					int id = obj.getInt("id");
					if (i == 0) {
						step7_btn1.setText(name);
						step7_btn1.setTag(id);
						step7_btn1.setVisibility(View.VISIBLE);
					}
					if (i == 1) {
						step7_btn2.setText(name);
						step7_btn2.setTag(id);
						step7_btn2.setVisibility(View.VISIBLE);
					}
					if (i == 2) {
						step7_btn3.setText(name);
						step7_btn3.setTag(id);
						step7_btn3.setVisibility(View.VISIBLE);
					}
					if (i == 3) {
						step7_btn4.setText(name);
						step7_btn4.setTag(id);
						step7_btn4.setVisibility(View.VISIBLE);
					}
					if (i == 4) {
						step7_btn5.setText(name);
						step7_btn5.setTag(id);
						step7_btn5.setVisibility(View.VISIBLE);
					}
					if (i == 5) {
						step7_btn6.setText(name);
						step7_btn6.setTag(id);
						step7_btn6.setVisibility(View.VISIBLE);
					}
					if (i == 6) {
						step7_btn7.setText(name);
						step7_btn7.setTag(id);
						step7_btn7.setVisibility(View.VISIBLE);
					}
					if (i == 7) {
						step7_btn8.setText(name);
						step7_btn8.setTag(id);
						step7_btn8.setVisibility(View.VISIBLE);
					}
					if (i == 8) {
						step7_btn9.setText(name);
						step7_btn9.setTag(id);
						step7_btn9.setVisibility(View.VISIBLE);
					}
					if (i == 9) {
						step7_btn10.setText(name);
						step7_btn10.setTag(id);
						step7_btn10.setVisibility(View.VISIBLE);
					}
					if (i == 10) {
						step7_btn11.setText(name);
						step7_btn11.setTag(id);
						step7_btn11.setVisibility(View.VISIBLE);
					}
					if (i == 11) {
						step7_btn12.setText(name);
						step7_btn12.setTag(id);
						step7_btn12.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				// A malformed entry ends the loop at that point, and buttons filled before it stay
				// filled.
				e.printStackTrace();
			}
		}
	}

	protected void initEvents() {

	}

	/**
	 * Joins the twelve keys in button order, not tap order. For example, with buttons 1 and 4
	 * selected holding ids 3 and 9, the value is 3,9, with the trailing comma kept. If no key is
	 * set the join has no characters, so the user gets a toast and stays on this step.
	 */
	public void btnClick(View view) {
		String valString = mStrKey1 + mStrKey2 + mStrKey3 + mStrKey4 + mStrKey5 + mStrKey6 + mStrKey7 + mStrKey8
				+ mStrKey9 + mStrKey10 + mStrKey11 + mStrKey12;
		if ("".equals(valString)) {
			showShortToast("至少选择一项");
		} else {
			// Carries forward everything earlier steps passed in, adding the selection under the
			// key wm.
			Bundle bd = new Bundle();
			bd.putInt("height", mHeight);
			bd.putInt("rearnings", mRearnings);
			bd.putInt("job", mJob);
			bd.putString("ah", mAh);
			bd.putString("gx", mGx);
			bd.putString("wm", valString);
			bd.putInt("sex", mSex);
			startActivity(Register_8_Activity.class, bd);
			defaultFinish();
		}
	}

	/**
	 * Handles every option button. The clicked view's tag, the id set in initViews, is parsed back
	 * to an int. Each slot whose button passes hasTag for that id is toggled: if it was unselected
	 * it becomes selected and its key becomes the id plus a comma, and if it was selected it is
	 * cleared and its key emptied. A second tap on the same button therefore undoes the first.
	 */
	public void btnselectClick(View view) {
		int tag = Integer.parseInt(view.getTag().toString());
		if (hasTag(step7_btn1, tag) && !mBnt1) {
			step7_btn1.setSelected(true);
			mBnt1 = true;
			mStrKey1 = tag + ",";
		} else if (hasTag(step7_btn1, tag) && mBnt1) {
			step7_btn1.setSelected(false);
			mBnt1 = false;
			mStrKey1 = "";
		}
		// Each slot is tested on its own rather than as one else-chain, so the id is checked
		// against all twelve buttons.
		if (hasTag(step7_btn2, tag) && !mBnt2) {
			step7_btn2.setSelected(true);
			mBnt2 = true;
			mStrKey2 = tag + ",";
		} else if (hasTag(step7_btn2, tag) && mBnt2) {
			step7_btn2.setSelected(false);
			mBnt2 = false;
			mStrKey2 = "";
		}
		if (hasTag(step7_btn3, tag) && !mBnt3) {
			step7_btn3.setSelected(true);
			mBnt3 = true;
			mStrKey3 = tag + ",";
		} else if (hasTag(step7_btn3, tag) && mBnt3) {
			step7_btn3.setSelected(false);
			mBnt3 = false;
			mStrKey3 = "";
		}
		if (hasTag(step7_btn4, tag) && !mBnt4) {
			step7_btn4.setSelected(true);
			mBnt4 = true;
			mStrKey4 = tag + ",";
		} else if (hasTag(step7_btn4, tag) && mBnt4) {
			step7_btn4.setSelected(false);
			mBnt4 = false;
			mStrKey4 = "";
		}
		if (hasTag(step7_btn5, tag) && !mBnt5) {
			step7_btn5.setSelected(true);
			mBnt5 = true;
			mStrKey5 = tag + ",";
		} else if (hasTag(step7_btn5, tag) && mBnt5) {
			step7_btn5.setSelected(false);
			mBnt5 = false;
			mStrKey5 = "";
		}
		if (hasTag(step7_btn6, tag) && !mBnt6) {
			step7_btn6.setSelected(true);
			mBnt6 = true;
			mStrKey6 = tag + ",";
		} else if (hasTag(step7_btn6, tag) && mBnt6) {
			step7_btn6.setSelected(false);
			mBnt6 = false;
			mStrKey6 = "";
		}
		if (hasTag(step7_btn7, tag) && !mBnt7) {
			step7_btn7.setSelected(true);
			mBnt7 = true;
			mStrKey7 = tag + ",";
		} else if (hasTag(step7_btn7, tag) && mBnt7) {
			step7_btn7.setSelected(false);
			mBnt7 = false;
			mStrKey7 = "";
		}
		if (hasTag(step7_btn8, tag) && !mBnt8) {
			step7_btn8.setSelected(true);
			mBnt8 = true;
			mStrKey8 = tag + ",";
		} else if (hasTag(step7_btn8, tag) && mBnt8) {
			step7_btn8.setSelected(false);
			mBnt8 = false;
			mStrKey8 = "";
		}
		if (hasTag(step7_btn9, tag) && !mBnt9) {
			step7_btn9.setSelected(true);
			mBnt9 = true;
			mStrKey9 = tag + ",";
		} else if (hasTag(step7_btn9, tag) && mBnt9) {
			step7_btn9.setSelected(false);
			mBnt9 = false;
			mStrKey9 = "";
		}
		if (hasTag(step7_btn10, tag) && !mBnt10) {
			step7_btn10.setSelected(true);
			mBnt10 = true;
			mStrKey10 = tag + ",";
		} else if (hasTag(step7_btn10, tag) && mBnt10) {
			step7_btn10.setSelected(false);
			mBnt10 = false;
			mStrKey10 = "";
		}
		if (hasTag(step7_btn11, tag) && !mBnt11) {
			step7_btn11.setSelected(true);
			mBnt11 = true;
			mStrKey11 = tag + ",";
		} else if (hasTag(step7_btn11, tag) && mBnt11) {
			step7_btn11.setSelected(false);
			mBnt11 = false;
			mStrKey11 = "";
		}
		if (hasTag(step7_btn12, tag) && !mBnt12) {
			step7_btn12.setSelected(true);
			mBnt12 = true;
			mStrKey12 = tag + ",";
		} else if (hasTag(step7_btn12, tag) && mBnt12) {
			step7_btn12.setSelected(false);
			mBnt12 = false;
			mStrKey12 = "";
		}
	}
}
