/*
 * Collects one or more choices at this registration step and passes them, with the earlier
 * answers, to RegisterIcon_7_Activity. onCreate reads the earlier answers from the launching
 * intent. initViews then labels up to fifteen preset buttons from the shared MainApplication.gxObj
 * array and stores each entry's id as that button's tag. Each option click toggles its button, and
 * the selection is kept in the parallel mBntN flags and mStrKeyN strings. btnClick joins those
 * strings in button order and forwards them as "gx", but stays on this screen if nothing is
 * selected.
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

/**
 * 交友意向
 * 
 */
public class RegisterNature_6_Activity extends BaseActivity {

	/**
	 * Top image, which gets a different background drawable when sex is 2.
	 */
	@ViewInject(id = R.id.transcribevoice_top_iv_1)
	ImageView transcribevoice_top_iv_1;
	/**
	 * Continue button, with clicks routed to btnClick.
	 */
	@ViewInject(click = "btnClick", id = R.id.Reg_nature_button)
	Button Reg_nature_button;
	/**
	 * The fifteen option buttons all route clicks to btnselectClick; button N shows entry N-1 of
	 * gx.
	 */
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn1)
	Button step6_btn1;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn2)
	Button step6_btn2;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn3)
	Button step6_btn3;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn4)
	Button step6_btn4;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn5)
	Button step6_btn5;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn6)
	Button step6_btn6;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn7)
	Button step6_btn7;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn8)
	Button step6_btn8;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn9)
	Button step6_btn9;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn10)
	Button step6_btn10;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn11)
	Button step6_btn11;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn12)
	Button step6_btn12;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn13)
	Button step6_btn13;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn14)
	Button step6_btn14;
	@ViewInject(click = "btnselectClick", id = R.id.step6_btn15)
	Button step6_btn15;

	/**
	 * Answers from earlier steps, copied from the intent and forwarded unchanged by btnClick.
	 */
	private int mHeight;
	private int mRearnings;
	private int mJob;
	private String mAh;
	/**
	 * Defaults to 1 when the extra is absent; only the value 2 changes the top image.
	 */
	private int mSex;
	/**
	 * Shared option list, in which each entry needs a string "name" and an integer "id".
	 */
	private JSONArray gx = null;

	/**
	 * One flag per button, true while that button is selected; btnselectClick flips it together
	 * with setSelected.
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

	/**
	 * Each button's part of the submitted string: "id," while selected and "" otherwise, so
	 * concatenating them yields only the selected ids.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_6);
		// Taken by reference from the application-wide field; this screen only reads it.
		gx = MainApplication.gxObj;

		mHeight = getIntent().getIntExtra("height", 0);
		mRearnings = getIntent().getIntExtra("rearnings", 0);
		mJob = getIntent().getIntExtra("job", 0);
		mAh = getIntent().getStringExtra("ah");
		mSex = getIntent().getIntExtra("sex", 1);

		// Only sex 2 swaps the image; any other value keeps the layout's default.
		if (mSex == 2) {
			transcribevoice_top_iv_1.setBackgroundResource(R.drawable.regkefu1);
		}

		// initViews depends on gx having been assigned above.
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initViews() {
		// With an empty array, no button gets a label or tag.
		if (gx.length() > 0) {
			try {
				// Index i fills button i+1, and entries past index 14 have no button. A
				// JSONException ends the loop, leaving buttons filled so far as they are.
				for (int i = 0; i < gx.length(); i++) {
					JSONObject json = gx.getJSONObject(i);
					String name = json.getString("name").toString();
					int id = json.getInt("id");
					if (i == 0) {
						step6_btn1.setText(name);
						// The option id is stored as an Integer tag, which btnselectClick turns
						// back into an int via toString and parseInt.
						step6_btn1.setTag(id);
						step6_btn1.setVisibility(View.VISIBLE);
					}
					if (i == 1) {
						step6_btn2.setText(name);
						step6_btn2.setTag(id);
						step6_btn2.setVisibility(View.VISIBLE);
					}
					if (i == 2) {
						step6_btn3.setText(name);
						step6_btn3.setTag(id);
						step6_btn3.setVisibility(View.VISIBLE);
					}
					if (i == 3) {
						step6_btn4.setText(name);
						step6_btn4.setTag(id);
						step6_btn4.setVisibility(View.VISIBLE);
					}
					if (i == 4) {
						step6_btn5.setText(name);
						step6_btn5.setTag(id);
						step6_btn5.setVisibility(View.VISIBLE);
					}
					if (i == 5) {
						step6_btn6.setText(name);
						step6_btn6.setTag(id);
						step6_btn6.setVisibility(View.VISIBLE);
					}
					if (i == 6) {
						step6_btn7.setText(name);
						step6_btn7.setTag(id);
						step6_btn7.setVisibility(View.VISIBLE);
					}
					if (i == 7) {
						step6_btn8.setText(name);
						step6_btn8.setTag(id);
						step6_btn8.setVisibility(View.VISIBLE);
					}
					if (i == 8) {
						step6_btn9.setText(name);
						step6_btn9.setTag(id);
						step6_btn9.setVisibility(View.VISIBLE);
					}
					if (i == 9) {
						step6_btn10.setText(name);
						step6_btn10.setTag(id);
						step6_btn10.setVisibility(View.VISIBLE);
					}
					if (i == 10) {
						step6_btn11.setText(name);
						step6_btn11.setTag(id);
						step6_btn11.setVisibility(View.VISIBLE);
					}
					if (i == 11) {
						step6_btn12.setText(name);
						step6_btn12.setTag(id);
						step6_btn12.setVisibility(View.VISIBLE);
					}
					if (i == 12) {
						step6_btn13.setText(name);
						step6_btn13.setTag(id);
						step6_btn13.setVisibility(View.VISIBLE);
					}
					if (i == 13) {
						step6_btn14.setText(name);
						step6_btn14.setTag(id);
						step6_btn14.setVisibility(View.VISIBLE);
					}
					if (i == 14) {
						step6_btn15.setText(name);
						step6_btn15.setTag(id);
						step6_btn15.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	protected void initEvents() {

	}

	public void btnClick(View view) {

		// Order follows button number, not click order. For example, with buttons 2 and 5 selected
		// and tagged 7 and 12, this gives "7,12," with a trailing comma.
		String mStrKey=mStrKey1+mStrKey2+mStrKey3+mStrKey4+mStrKey5+mStrKey6+mStrKey7+mStrKey8+mStrKey9+mStrKey10+mStrKey11+mStrKey12+mStrKey13+mStrKey14+mStrKey15;
	

		// The result is empty only when no button is selected, since each selected slot adds at
		// least a comma.
		if ("".equals(mStrKey)) {
			showShortToast("至少选择一项");

		} else {
			// Carries the earlier answers forward so the next step receives the full set so far.
			Bundle bundle = new Bundle();
			bundle.putInt("height", mHeight);
			bundle.putInt("rearnings", mRearnings);
			bundle.putInt("job", mJob);
			bundle.putString("ah", mAh);
			bundle.putString("gx", mStrKey);
			bundle.putInt("sex", mSex);
			startActivity(RegisterIcon_7_Activity.class, bundle);
			// Called after startActivity, so the next screen is already launched when this one
			// finishes.
			defaultFinish();
		}

	}

	public void btnselectClick(View view) {
		// The clicked button's tag, as set in initViews.
		int id = Integer.parseInt(view.getTag().toString());
		// Each of the fifteen blocks runs independently, so every button for which hasTag(button,
		// id) is true gets toggled. For example, clicking an unselected button tagged 7 selects it
		// and sets its key to "7,", and a second click clears both.
		if (hasTag(step6_btn1, id)
				&& mBnt1 == false) {
			step6_btn1.setSelected(true);
			mBnt1 = true;
			mStrKey1 = id + ",";
		} else if (hasTag(step6_btn1, id)
				&& mBnt1 == true) {
			step6_btn1.setSelected(false);
			mBnt1 = false;
			mStrKey1 = "";
		}
		if (hasTag(step6_btn2, id)
				&& mBnt2 == false) {
			step6_btn2.setSelected(true);
			mBnt2 = true;
			mStrKey2 = id + ",";
		} else if (hasTag(step6_btn2, id)
				&& mBnt2 == true) {
			step6_btn2.setSelected(false);
			mBnt2 = false;
			mStrKey2 = "";
		}
		if (hasTag(step6_btn3, id)
				&& mBnt3 == false) {
			step6_btn3.setSelected(true);
			mBnt3 = true;
			mStrKey3 = id + ",";
		} else if (hasTag(step6_btn3, id)
				&& mBnt3 == true) {
			step6_btn3.setSelected(false);
			mBnt3 = false;
			mStrKey3 = "";
		}
		if (hasTag(step6_btn4, id)
				&& mBnt4 == false) {
			step6_btn4.setSelected(true);
			mBnt4 = true;
			mStrKey4 = id + ",";
		} else if (hasTag(step6_btn4, id)
				&& mBnt4 == true) {
			step6_btn4.setSelected(false);
			mBnt4 = false;
			mStrKey4 = "";
		}
		if (hasTag(step6_btn5, id)
				&& mBnt5 == false) {
			step6_btn5.setSelected(true);
			mBnt5 = true;
			mStrKey5 = id + ",";
		} else if (hasTag(step6_btn5, id)
				&& mBnt5 == true) {
			step6_btn5.setSelected(false);
			mBnt5 = false;
			mStrKey5 = "";
		}
		if (hasTag(step6_btn6, id)
				&& mBnt6 == false) {
			step6_btn6.setSelected(true);
			mBnt6 = true;
			mStrKey6 = id + ",";
		} else if (hasTag(step6_btn6, id)
				&& mBnt6 == true) {
			step6_btn6.setSelected(false);
			mBnt6 = false;
			mStrKey6 = "";
		}
		if (hasTag(step6_btn7, id)
				&& mBnt7 == false) {
			step6_btn7.setSelected(true);
			mBnt7 = true;
			mStrKey7 = id + ",";
		} else if (hasTag(step6_btn7, id)
				&& mBnt7 == true) {
			step6_btn7.setSelected(false);
			mBnt7 = false;
			mStrKey7 = "";
		}
		if (hasTag(step6_btn8, id)
				&& mBnt8 == false) {
			step6_btn8.setSelected(true);
			mBnt8 = true;
			mStrKey8 = id + ",";
		} else if (hasTag(step6_btn8, id)
				&& mBnt8 == true) {
			step6_btn8.setSelected(false);
			mBnt8 = false;
			mStrKey8 = "";
		}
		if (hasTag(step6_btn9, id)
				&& mBnt9 == false) {
			step6_btn9.setSelected(true);
			mBnt9 = true;
			mStrKey9 = id + ",";
		} else if (hasTag(step6_btn9, id)
				&& mBnt9 == true) {
			step6_btn9.setSelected(false);
			mBnt9 = false;
			mStrKey9 = "";
		}
		if (hasTag(step6_btn10, id)
				&& mBnt10 == false) {
			step6_btn10.setSelected(true);
			mBnt10 = true;
			mStrKey10 = id + ",";
		} else if (hasTag(step6_btn10, id)
				&& mBnt10 == true) {
			step6_btn10.setSelected(false);
			mBnt10 = false;
			mStrKey10 = "";
		}
		if (hasTag(step6_btn11, id)
				&& mBnt11 == false) {
			step6_btn11.setSelected(true);
			mBnt11 = true;
			mStrKey11 = id + ",";
		} else if (hasTag(step6_btn11, id)
				&& mBnt11 == true) {
			step6_btn11.setSelected(false);
			mBnt11 = false;
			mStrKey11 = "";
		}
		if (hasTag(step6_btn12, id)
				&& mBnt12 == false) {
			step6_btn12.setSelected(true);
			mBnt12 = true;
			mStrKey12 = id + ",";
		} else if (hasTag(step6_btn12, id)
				&& mBnt12 == true) {
			step6_btn12.setSelected(false);
			mBnt12 = false;
			mStrKey12 = "";
		}
		if (hasTag(step6_btn13, id)
				&& mBnt13 == false) {
			step6_btn13.setSelected(true);
			mBnt13 = true;
			mStrKey13 = id + ",";
		} else if (hasTag(step6_btn13, id)
				&& mBnt13 == true) {
			step6_btn13.setSelected(false);
			mBnt13 = false;
			mStrKey13 = "";
		}
		if (hasTag(step6_btn14, id)
				&& mBnt14 == false) {
			step6_btn14.setSelected(true);
			mBnt14 = true;
			mStrKey14 = id + ",";
		} else if (hasTag(step6_btn14, id)
				&& mBnt14 == true) {
			step6_btn14.setSelected(false);
			mBnt14 = false;
			mStrKey14 = "";
		}
		// Same toggle for the last button. Nothing is submitted here; btnClick reads the stored
		// keys later.
		if (hasTag(step6_btn15, id)
				&& mBnt15 == false) {
			step6_btn15.setSelected(true);
			mBnt15 = true;
			mStrKey15 = id + ",";
		} else if (hasTag(step6_btn15, id)
				&& mBnt15 == true) {
			step6_btn15.setSelected(false);
			mBnt15 = false;
			mStrKey15 = "";
		}
	}

}
