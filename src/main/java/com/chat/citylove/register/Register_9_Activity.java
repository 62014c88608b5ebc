/*
 * Lets the user pick items from up to twelve toggle buttons built from the shared JSON array, then
 * sends those picks with the profile values carried in the launching intent as a GET request to
 * the user updateInfo web API. onCreate reads the intent extras and MainApplication.whjrObj, and
 * initViews labels and reveals one button per array entry. btnselectClick toggles a button and
 * records its "id," string. btnClick joins those strings and hands them to postinfo, which trims
 * them and sends the request. PostReginfoAjaxBack shows a loading dialog, and on success passes
 * the response's data array to Register_10_Activity and closes this screen.
 */
package com.chat.citylove.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.Reg;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册流程：9
 * 
 */
public class Register_9_Activity extends BaseActivity {

	/**
	 * Each of the twelve option buttons sends its clicks to btnselectClick through the injection
	 * annotation, and initViews makes visible only the buttons that have an array entry.
	 */
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn1)
	Button step9_btn1;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn2)
	Button step9_btn2;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn3)
	Button step9_btn3;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn4)
	Button step9_btn4;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn5)
	Button step9_btn5;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn6)
	Button step9_btn6;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn7)
	Button step9_btn7;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn8)
	Button step9_btn8;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn9)
	Button step9_btn9;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn10)
	Button step9_btn10;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn11)
	Button step9_btn11;
	@ViewInject(click = "btnselectClick", id = R.id.step9_btn12)
	Button step9_btn12;

	/**
	 * The confirm button sends its clicks to btnClick, which checks that something is selected
	 * before submitting.
	 */
	@ViewInject(click = "btnClick", id = R.id.Reg_9_button)
	Button Reg_9_button;

	@ViewInject(id = R.id.transcribevoice_top_iv_1)
	ImageView transcribevoice_top_iv_1;
	/**
	 * Holds the list shown as buttons, taken from MainApplication.whjrObj in onCreate; initViews
	 * calls length() on it without a null check.
	 */
	private JSONArray whjr = null;
	private int mHeight = 0;
	private int mRearnings = 0;
	private int mJob = 0;
	/**
	 * String extras from the previous step; postinfo cuts the last character off each one, so each
	 * must be non-null and non-empty by the time the user submits.
	 */
	private String mAh, mGx, mWm, mGn;
	/**
	 * Defaults to 1 when the extra is missing; only the value 2 changes the header image.
	 */
	private int mSex=1;
	
	
	// 标记按钮是否选中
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
	 * mStrKeyN is "id," while button N is selected and "" otherwise; btnClick joins them in button
	 * order, so ids 7 on button 2 and 12 on button 5 give "7,12,".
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
		setContentView(R.layout.register_9);
		whjr = MainApplication.whjrObj;
		// Numeric profile values default to 0 when the extra is absent and are sent unchanged as
		// lsr, height and zy.
		mHeight = getIntent().getIntExtra("height", 0);
		mRearnings = getIntent().getIntExtra("rearnings", 0);
		mJob = getIntent().getIntExtra("job", 0);
		mAh = getIntent().getStringExtra("ah");
		mGx = getIntent().getStringExtra("gx");
		mWm = getIntent().getStringExtra("wm");
		mGn = getIntent().getStringExtra("gn");
		mSex = getIntent().getIntExtra("sex", 1);
		
		if (mSex == 2) {
			transcribevoice_top_iv_1.setBackgroundResource(R.drawable.regkefu1);
		}

		// Must run after whjr is assigned above, because initViews reads it to fill the buttons.
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initViews() {
		// Entry i goes to button i+1, so entries past index 11 get no button; a JSONException on
		// any entry stops the loop but keeps the buttons already filled.
		if (whjr.length() > 0) {
			try {
				for (int i = 0; i < whjr.length(); i++) {
					JSONObject jsonObj = whjr.getJSONObject(i);
					String name = jsonObj.getString("name").toString();
					int id = jsonObj.getInt("id");
					if (i == 0) {
						step9_btn1.setText(name);
						// The tag holds the entry's integer id; btnselectClick reads it back
						// through toString and parseInt.
						step9_btn1.setTag(id);
						step9_btn1.setVisibility(View.VISIBLE);
					}
					if (i == 1) {
						step9_btn2.setText(name);
						step9_btn2.setTag(id);
						step9_btn2.setVisibility(View.VISIBLE);
					}
					if (i == 2) {
						step9_btn3.setText(name);
						step9_btn3.setTag(id);
						step9_btn3.setVisibility(View.VISIBLE);
					}
					if (i == 3) {
						step9_btn4.setText(name);
						step9_btn4.setTag(id);
						step9_btn4.setVisibility(View.VISIBLE);
					}
					if (i == 4) {
						step9_btn5.setText(name);
						step9_btn5.setTag(id);
						step9_btn5.setVisibility(View.VISIBLE);
					}
					if (i == 5) {
						step9_btn6.setText(name);
						step9_btn6.setTag(id);
						step9_btn6.setVisibility(View.VISIBLE);
					}
					if (i == 6) {
						step9_btn7.setText(name);
						step9_btn7.setTag(id);
						step9_btn7.setVisibility(View.VISIBLE);
					}
					if (i == 7) {
						step9_btn8.setText(name);
						step9_btn8.setTag(id);
						step9_btn8.setVisibility(View.VISIBLE);
					}
					if (i == 8) {
						step9_btn9.setText(name);
						step9_btn9.setTag(id);
						step9_btn9.setVisibility(View.VISIBLE);
					}
					if (i == 9) {
						step9_btn10.setText(name);
						step9_btn10.setTag(id);
						step9_btn10.setVisibility(View.VISIBLE);
					}
					if (i == 10) {
						step9_btn11.setText(name);
						step9_btn11.setTag(id);
						step9_btn11.setVisibility(View.VISIBLE);
					}
					if (i == 11) {
						step9_btn12.setText(name);
						step9_btn12.setTag(id);
						step9_btn12.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected void initEvents() {
	}

	/**
	 * @UI 事件
	 */
	public void btnClick(View item) {
		// The twelve parts are joined in fixed button order, not click order, so the id list sent
		// is ordered by button position.
		String mStrKey = mStrKey1 + mStrKey2 + mStrKey3 + mStrKey4 + mStrKey5
				+ mStrKey6 + mStrKey7 + mStrKey8 + mStrKey9 + mStrKey10
				+ mStrKey11 + mStrKey12;

		// An empty join means no button is selected; the user sees a toast and nothing is sent.
		if ("".equals(mStrKey)) {
			showLongToast("至少选择一项");
		} else {
			postinfo(mStrKey);
		}

	}

	/**
	 * 提交用户资料
	 */
	@SuppressWarnings("unchecked")
	protected void postinfo(String mStr) {

		ArrayList<Reg> Reg = null;
		// The uid sent is the Ruserid of the first stored Reg record; if getReg returns null, no
		// request is sent and no message is shown.
		Reg = DbDataOperation_2.getReg();
		if (Reg != null) {
			// Removes the last character of each profile string, the same trim applied to the
			// selection list below.
			String ah = mAh.substring(0, mAh.length() - 1);
			String gx = mGx.substring(0, mGx.length() - 1);
			String wm = mWm.substring(0, mWm.length() - 1);
			String gn = mGn.substring(0, mGn.length() - 1);
			// The joined selection always ends with a comma, so "7,12," becomes "7,12"; this local
			// shadows the whjr field.
			String whjr = mStr.substring(0, mStr.length() - 1);

			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "user", "updateInfo");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", "" + Reg.get(0).getRuserid());
			wApi.putParams("lsr", "" + mRearnings);
			wApi.putParams("height", "" + mHeight);
			wApi.putParams("zy", "" + mJob);
			wApi.putParams("ah", "" + ah);
			wApi.putParams("gx", "" + gx);
			wApi.putParams("wm", "" + wm);
			wApi.putParams("gn", "" + gn);
			wApi.putParams("whjr", "" + whjr);

			// Every parameter is put into a GET URL, and the response is handled by
			// PostReginfoAjaxBack.
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new PostReginfoAjaxBack());
		}

	}

	/**
	 * 选中或取消选中对应的按钮
	 * @param item
	 */
	public void btnselectClick(View item) {

		// The clicked button's tag is its entry id, set in initViews.
		int t = Integer.parseInt(item.getTag().toString());

		// Each of the twelve blocks works the same way: when hasTag(step9_btnN, t) holds, the
		// block flips mBntN, the button's selected state and mStrKeyN together, so a second click
		// on the same button undoes the first.
		if (hasTag(step9_btn1, t) && !mBnt1) {
			step9_btn1.setSelected(true);
			mBnt1 = true;
			// For t = 7 this stores "7,", which btnClick joins with the other selected keys.
			mStrKey1 = t + ",";
		} else if (hasTag(step9_btn1, t)
				&& mBnt1) {
			step9_btn1.setSelected(false);
			mBnt1 = false;
			mStrKey1 = "";
		}

		if (hasTag(step9_btn2, t) && !mBnt2) {
			step9_btn2.setSelected(true);
			mBnt2 = true;
			mStrKey2 = t + ",";
		} else if (hasTag(step9_btn2, t)
				&& mBnt2) {
			step9_btn2.setSelected(false);
			mBnt2 = false;
			mStrKey2 = "";
		}

		if (hasTag(step9_btn3, t) && !mBnt3) {
			step9_btn3.setSelected(true);
			mBnt3 = true;
			mStrKey3 = t + ",";
		} else if (hasTag(step9_btn3, t)
				&& mBnt3) {
			step9_btn3.setSelected(false);
			mBnt3 = false;
			mStrKey3 = "";
		}

		if (hasTag(step9_btn4, t) && !mBnt4) {
			step9_btn4.setSelected(true);
			mBnt4 = true;
			mStrKey4 = t + ",";
		} else if (hasTag(step9_btn4, t)
				&& mBnt4) {
			step9_btn4.setSelected(false);
			mBnt4 = false;
			mStrKey4 = "";
		}

		if (hasTag(step9_btn5, t) && !mBnt5) {
			step9_btn5.setSelected(true);
			mBnt5 = true;
			mStrKey5 = t + ",";
		} else if (hasTag(step9_btn5, t)
				&& mBnt5) {
			step9_btn5.setSelected(false);
			mBnt5 = false;
			mStrKey5 = "";
		}

		if (hasTag(step9_btn6, t) && !mBnt6) {
			step9_btn6.setSelected(true);
			mBnt6 = true;
			mStrKey6 = t + ",";
		} else if (hasTag(step9_btn6, t)
				&& mBnt6) {
			step9_btn6.setSelected(false);
			mBnt6 = false;
			mStrKey6 = "";
		}

		if (hasTag(step9_btn7, t) && !mBnt7) {
			step9_btn7.setSelected(true);
			mBnt7 = true;
			mStrKey7 = t + ",";
		} else if (hasTag(step9_btn7, t)
				&& mBnt7) {
			step9_btn7.setSelected(false);
			mBnt7 = false;
			mStrKey7 = "";
		}

		if (hasTag(step9_btn8, t) && !mBnt8) {
			step9_btn8.setSelected(true);
			mBnt8 = true;
			mStrKey8 = t + ",";
		} else if (hasTag(step9_btn8, t)
				&& mBnt8) {
			step9_btn8.setSelected(false);
			mBnt8 = false;
			mStrKey8 = "";
		}

		if (hasTag(step9_btn9, t) && !mBnt9) {
			step9_btn9.setSelected(true);
			mBnt9 = true;
			mStrKey9 = t + ",";
		} else if (hasTag(step9_btn9, t)
				&& mBnt9) {
			step9_btn9.setSelected(false);
			mBnt9 = false;
			mStrKey9 = "";
		}

		if (hasTag(step9_btn10, t)
				&& !mBnt10) {
			step9_btn10.setSelected(true);
			mBnt10 = true;
			mStrKey10 = t + ",";
		} else if (hasTag(step9_btn10, t)
				&& mBnt10) {
			step9_btn10.setSelected(false);
			mBnt10 = false;
			mStrKey10 = "";
		}

		if (hasTag(step9_btn11, t)
				&& !mBnt11) {
			step9_btn11.setSelected(true);
			mBnt11 = true;
			mStrKey11 = t + ",";
		} else if (hasTag(step9_btn11, t)
				&& mBnt11) {
			step9_btn11.setSelected(false);
			mBnt11 = false;
			mStrKey11 = "";
		}

		if (hasTag(step9_btn12, t)
				&& !mBnt12) {
			step9_btn12.setSelected(true);
			mBnt12 = true;
			mStrKey12 = t + ",";
		} else if (hasTag(step9_btn12, t)
				&& mBnt12) {
			step9_btn12.setSelected(false);
			mBnt12 = false;
			mStrKey12 = "";
		}

	}

	/**
	 * @ 传递资料接口
	 * 
	 */
	@SuppressWarnings("rawtypes")
	private class PostReginfoAjaxBack extends AjaxCallBack {

		/**
		 * Closes the loading dialog before parsing. A true "status" sends the "data" array on to
		 * the next step, and a false one shows the server's "error" text. A missing key or
		 * malformed body lands in the JSONException branch.
		 */
		@Override
		public void onSuccess(Object obj) {
			super.onSuccess(obj);
			dismissLoadingDialog();
			String json = obj.toString();
			if (json != null) {
				try {
					JSONObject jsonObj = new JSONObject(json.toString());
					boolean status = jsonObj.getBoolean("status");
					if (status == true) {
						String jsonhello = jsonObj.getJSONArray("data")
								.toString();

						Bundle extras = new Bundle();
						// Register_10_Activity receives the data array as a JSON string under the
						// key "jsonhello".
						extras.putString("jsonhello", jsonhello);// 打招呼模板
						
						startActivity(Register_10_Activity.class, extras);
						// The screen closes only after a successful save, so pressing back from
						// the next step does not lead here.
						defaultFinish();
						
					} else {
						showLongToast(jsonObj.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			} else {
				showLongToast("数据异常");
			}

		}

		/**
		 * Download progress is ignored; the loading dialog is the only progress shown.
		 */
		@Override
		public void onLoading(long count, long current) {

		}

		@Override
		public void onStart() {
			// The loading dialog opened here is closed in onSuccess before the response is parsed,
			// or in onFailure.
			showLoadingDialog("资料保存中...");
		}

		/**
		 * On a network failure the dialog closes and a toast is shown. The screen stays open with
		 * its selections kept, so the user can press confirm again.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			showLongToast("获取key连接失败");
		}

	}

}
