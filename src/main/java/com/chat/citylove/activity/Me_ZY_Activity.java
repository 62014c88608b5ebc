/*
 * Loads one user's saved choices for five option groups from the web API, shows each option as a
 * toggle button, and sends the chosen option ids back when save is pressed. onCreate reads the uid
 * extra and calls init, which issues a GET whose callback fills the buttons through the five
 * initViews_ methods. Each button slot has a boolean flag and a string that is either empty or its
 * option id followed by a comma. The load step and the btnselect click handlers keep that pair in
 * step with the button's selected state. btnsaveClick joins each group's strings, rejects any
 * empty group, trims the last comma and sends all five lists in one GET request whose reply
 * PostinfoAjaxBack handles.
 */
package com.chat.citylove.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity built on BaseActivity. mApplication, showLongToast, showShortToast, showLoadingDialog,
 * dismissLoadingDialog and defaultFinish are used here but not declared in this class, so they
 * come from BaseActivity or its ancestors. All per-slot state lives in parallel fields named by
 * group number and slot number: group 9 is the step9 buttons, 8 is step8, 7 is step7, 6 is step6
 * and 5 is the hobby buttons.
 */
public class Me_ZY_Activity extends BaseActivity {

	/**
	 * The annotation binds the field to a layout id and names the click method. This back button
	 * and the left action area below both name btnbackClick, so either one leaves the screen the
	 * same way.
	 */
	@ViewInject(id = R.id.btn_zy_back, click = "btnbackClick")
	Button btn_zy_back;

	/**
	 * Second click target for leaving. It shares btnbackClick with btn_zy_back, so a change to
	 * that method affects both controls.
	 */
	@ViewInject(id = R.id.ll_left_action, click = "btnbackClick")
	LinearLayout ll_left_action;

	/**
	 * Save button. btnsaveClick reads only the mStrKey strings and never the buttons, so the
	 * request sends whatever those strings hold at the moment of the click.
	 */
	@ViewInject(id = R.id.me_zy_save_button, click = "btnsaveClick")
	Button me_zy_save_button;

	/**
	 * Twenty-one hobby slots. initViews_ah fills them from the ah array and btnselect5Click
	 * toggles them. Slot n keeps its state in mBnt5_n and mStrKey5_n, with the same n as the
	 * button name.
	 */
	@ViewInject(id = R.id.hobby_btn1, click = "btnselect5Click")
	Button hobby_btn1;
	@ViewInject(id = R.id.hobby_btn2, click = "btnselect5Click")
	Button hobby_btn2;
	@ViewInject(id = R.id.hobby_btn3, click = "btnselect5Click")
	Button hobby_btn3;
	@ViewInject(id = R.id.hobby_btn4, click = "btnselect5Click")
	Button hobby_btn4;
	@ViewInject(id = R.id.hobby_btn5, click = "btnselect5Click")
	Button hobby_btn5;
	@ViewInject(id = R.id.hobby_btn6, click = "btnselect5Click")
	Button hobby_btn6;
	@ViewInject(id = R.id.hobby_btn7, click = "btnselect5Click")
	Button hobby_btn7;
	@ViewInject(id = R.id.hobby_btn8, click = "btnselect5Click")
	Button hobby_btn8;
	@ViewInject(id = R.id.hobby_btn9, click = "btnselect5Click")
	Button hobby_btn9;
	@ViewInject(id = R.id.hobby_btn10, click = "btnselect5Click")
	Button hobby_btn10;
	@ViewInject(id = R.id.hobby_btn11, click = "btnselect5Click")
	Button hobby_btn11;
	@ViewInject(id = R.id.hobby_btn12, click = "btnselect5Click")
	Button hobby_btn12;
	@ViewInject(id = R.id.hobby_btn13, click = "btnselect5Click")
	Button hobby_btn13;
	@ViewInject(id = R.id.hobby_btn14, click = "btnselect5Click")
	Button hobby_btn14;
	@ViewInject(id = R.id.hobby_btn15, click = "btnselect5Click")
	Button hobby_btn15;
	@ViewInject(id = R.id.hobby_btn16, click = "btnselect5Click")
	Button hobby_btn16;
	@ViewInject(id = R.id.hobby_btn17, click = "btnselect5Click")
	Button hobby_btn17;
	@ViewInject(id = R.id.hobby_btn18, click = "btnselect5Click")
	Button hobby_btn18;
	@ViewInject(id = R.id.hobby_btn19, click = "btnselect5Click")
	Button hobby_btn19;
	@ViewInject(id = R.id.hobby_btn20, click = "btnselect5Click")
	Button hobby_btn20;
	@ViewInject(id = R.id.hobby_btn21, click = "btnselect5Click")
	Button hobby_btn21;

	/**
	 * Twelve step8 slots. initViews_gn fills them from the gn array (datingViews) and
	 * btnselect8Click toggles them. Their state lives in mBnt8_n and mStrKey8_n.
	 */
	@ViewInject(id = R.id.step8_btn1, click = "btnselect8Click")
	Button step8_btn1;
	@ViewInject(id = R.id.step8_btn2, click = "btnselect8Click")
	Button step8_btn2;
	@ViewInject(id = R.id.step8_btn3, click = "btnselect8Click")
	Button step8_btn3;
	@ViewInject(id = R.id.step8_btn4, click = "btnselect8Click")
	Button step8_btn4;
	@ViewInject(id = R.id.step8_btn5, click = "btnselect8Click")
	Button step8_btn5;
	@ViewInject(id = R.id.step8_btn6, click = "btnselect8Click")
	Button step8_btn6;
	@ViewInject(id = R.id.step8_btn7, click = "btnselect8Click")
	Button step8_btn7;
	@ViewInject(id = R.id.step8_btn8, click = "btnselect8Click")
	Button step8_btn8;
	@ViewInject(id = R.id.step8_btn9, click = "btnselect8Click")
	Button step8_btn9;
	@ViewInject(id = R.id.step8_btn10, click = "btnselect8Click")
	Button step8_btn10;
	@ViewInject(id = R.id.step8_btn11, click = "btnselect8Click")
	Button step8_btn11;
	@ViewInject(id = R.id.step8_btn12, click = "btnselect8Click")
	Button step8_btn12;

	/**
	 * Fifteen step6 slots. initViews_gx fills them from the gx array (personality) and
	 * btnselect6Click toggles them. Their state lives in mBnt6_n and mStrKey6_n.
	 */
	@ViewInject(id = R.id.step6_btn1, click = "btnselect6Click")
	Button step6_btn1;
	@ViewInject(id = R.id.step6_btn2, click = "btnselect6Click")
	Button step6_btn2;
	@ViewInject(id = R.id.step6_btn3, click = "btnselect6Click")
	Button step6_btn3;
	@ViewInject(id = R.id.step6_btn4, click = "btnselect6Click")
	Button step6_btn4;
	@ViewInject(id = R.id.step6_btn5, click = "btnselect6Click")
	Button step6_btn5;
	@ViewInject(id = R.id.step6_btn6, click = "btnselect6Click")
	Button step6_btn6;
	@ViewInject(id = R.id.step6_btn7, click = "btnselect6Click")
	Button step6_btn7;
	@ViewInject(id = R.id.step6_btn8, click = "btnselect6Click")
	Button step6_btn8;
	@ViewInject(id = R.id.step6_btn9, click = "btnselect6Click")
	Button step6_btn9;
	@ViewInject(id = R.id.step6_btn10, click = "btnselect6Click")
	Button step6_btn10;
	@ViewInject(id = R.id.step6_btn11, click = "btnselect6Click")
	Button step6_btn11;
	@ViewInject(id = R.id.step6_btn12, click = "btnselect6Click")
	Button step6_btn12;
	@ViewInject(id = R.id.step6_btn13, click = "btnselect6Click")
	Button step6_btn13;
	@ViewInject(id = R.id.step6_btn14, click = "btnselect6Click")
	Button step6_btn14;
	@ViewInject(id = R.id.step6_btn15, click = "btnselect6Click")
	Button step6_btn15;

	/**
	 * Twelve step7 slots. initViews_wm fills them from the wm array (appearance) and
	 * btnselect7Click toggles them. Their state lives in mBnt7_n and mStrKey7_n.
	 */
	@ViewInject(id = R.id.step7_btn1, click = "btnselect7Click")
	Button step7_btn1;
	@ViewInject(id = R.id.step7_btn2, click = "btnselect7Click")
	Button step7_btn2;
	@ViewInject(id = R.id.step7_btn3, click = "btnselect7Click")
	Button step7_btn3;
	@ViewInject(id = R.id.step7_btn4, click = "btnselect7Click")
	Button step7_btn4;
	@ViewInject(id = R.id.step7_btn5, click = "btnselect7Click")
	Button step7_btn5;
	@ViewInject(id = R.id.step7_btn6, click = "btnselect7Click")
	Button step7_btn6;
	@ViewInject(id = R.id.step7_btn7, click = "btnselect7Click")
	Button step7_btn7;
	@ViewInject(id = R.id.step7_btn8, click = "btnselect7Click")
	Button step7_btn8;
	@ViewInject(id = R.id.step7_btn9, click = "btnselect7Click")
	Button step7_btn9;
	@ViewInject(id = R.id.step7_btn10, click = "btnselect7Click")
	Button step7_btn10;
	@ViewInject(id = R.id.step7_btn11, click = "btnselect7Click")
	Button step7_btn11;
	@ViewInject(id = R.id.step7_btn12, click = "btnselect7Click")
	Button step7_btn12;

	/**
	 * Twelve step9 slots. initViews_whjr fills them from the whjr array (joinReason) and
	 * btnselect9Click toggles them. Their state lives in mBnt9_n and mStrKey9_n.
	 */
	@ViewInject(id = R.id.step9_btn1, click = "btnselect9Click")
	Button step9_btn1;
	@ViewInject(id = R.id.step9_btn2, click = "btnselect9Click")
	Button step9_btn2;
	@ViewInject(id = R.id.step9_btn3, click = "btnselect9Click")
	Button step9_btn3;
	@ViewInject(id = R.id.step9_btn4, click = "btnselect9Click")
	Button step9_btn4;
	@ViewInject(id = R.id.step9_btn5, click = "btnselect9Click")
	Button step9_btn5;
	@ViewInject(id = R.id.step9_btn6, click = "btnselect9Click")
	Button step9_btn6;
	@ViewInject(id = R.id.step9_btn7, click = "btnselect9Click")
	Button step9_btn7;
	@ViewInject(id = R.id.step9_btn8, click = "btnselect9Click")
	Button step9_btn8;
	@ViewInject(id = R.id.step9_btn9, click = "btnselect9Click")
	Button step9_btn9;
	@ViewInject(id = R.id.step9_btn10, click = "btnselect9Click")
	Button step9_btn10;
	@ViewInject(id = R.id.step9_btn11, click = "btnselect9Click")
	Button step9_btn11;
	@ViewInject(id = R.id.step9_btn12, click = "btnselect9Click")
	Button step9_btn12;

	/**
	 * Selected flag for each step8 slot. btnselect8Click reads this flag, not the button's
	 * isSelected, to choose between turning a slot on and turning it off. It must stay true
	 * exactly when the button is set selected and mStrKey8_n is non-empty, or a click will flip
	 * the slot the wrong way.
	 */
	private boolean mBnt8_1 = false;
	private boolean mBnt8_2 = false;
	private boolean mBnt8_3 = false;
	private boolean mBnt8_4 = false;
	private boolean mBnt8_5 = false;
	private boolean mBnt8_6 = false;
	private boolean mBnt8_7 = false;
	private boolean mBnt8_8 = false;
	private boolean mBnt8_9 = false;
	private boolean mBnt8_10 = false;
	private boolean mBnt8_11 = false;
	private boolean mBnt8_12 = false;

	/**
	 * Selected flags for the twelve step9 slots. They follow the same rule as the step8 flags, and
	 * btnselect9Click is their only reader.
	 */
	private boolean mBnt9_1 = false;
	private boolean mBnt9_2 = false;
	private boolean mBnt9_3 = false;
	private boolean mBnt9_4 = false;
	private boolean mBnt9_5 = false;
	private boolean mBnt9_6 = false;
	private boolean mBnt9_7 = false;
	private boolean mBnt9_8 = false;
	private boolean mBnt9_9 = false;
	private boolean mBnt9_10 = false;
	private boolean mBnt9_11 = false;
	private boolean mBnt9_12 = false;

	/**
	 * Selected flags for the twelve step7 slots. Only initViews_wm and btnselect7Click write them.
	 */
	private boolean mBnt7_1 = false;
	private boolean mBnt7_2 = false;
	private boolean mBnt7_3 = false;
	private boolean mBnt7_4 = false;
	private boolean mBnt7_5 = false;
	private boolean mBnt7_6 = false;
	private boolean mBnt7_7 = false;
	private boolean mBnt7_8 = false;
	private boolean mBnt7_9 = false;
	private boolean mBnt7_10 = false;
	private boolean mBnt7_11 = false;
	private boolean mBnt7_12 = false;

	/**
	 * Selected flags for the fifteen step6 slots. Only initViews_gx and btnselect6Click write
	 * them.
	 */
	private boolean mBnt6_1 = false;
	private boolean mBnt6_2 = false;
	private boolean mBnt6_3 = false;
	private boolean mBnt6_4 = false;
	private boolean mBnt6_5 = false;
	private boolean mBnt6_6 = false;
	private boolean mBnt6_7 = false;
	private boolean mBnt6_8 = false;
	private boolean mBnt6_9 = false;
	private boolean mBnt6_10 = false;
	private boolean mBnt6_11 = false;
	private boolean mBnt6_12 = false;
	private boolean mBnt6_13 = false;
	private boolean mBnt6_14 = false;
	private boolean mBnt6_15 = false;

	/**
	 * Selected flags for the twenty-one hobby slots. Only initViews_ah and btnselect5Click write
	 * them.
	 */
	private boolean mBnt5_1 = false;
	private boolean mBnt5_2 = false;
	private boolean mBnt5_3 = false;
	private boolean mBnt5_4 = false;
	private boolean mBnt5_5 = false;
	private boolean mBnt5_6 = false;
	private boolean mBnt5_7 = false;
	private boolean mBnt5_8 = false;
	private boolean mBnt5_9 = false;
	private boolean mBnt5_10 = false;
	private boolean mBnt5_11 = false;
	private boolean mBnt5_12 = false;
	private boolean mBnt5_13 = false;
	private boolean mBnt5_14 = false;
	private boolean mBnt5_15 = false;
	private boolean mBnt5_16 = false;
	private boolean mBnt5_17 = false;
	private boolean mBnt5_18 = false;
	private boolean mBnt5_19 = false;
	private boolean mBnt5_20 = false;
	private boolean mBnt5_21 = false;

	/**
	 * Value of each step9 slot: "" when the slot is off, or its id plus a comma when on, for
	 * example "12,". btnsaveClick joins the twelve strings in slot order. The sent list therefore
	 * follows button position, not the order in which options were clicked.
	 */
	private String mStrKey9_1 = "";
	private String mStrKey9_2 = "";
	private String mStrKey9_3 = "";
	private String mStrKey9_4 = "";
	private String mStrKey9_5 = "";
	private String mStrKey9_6 = "";
	private String mStrKey9_7 = "";
	private String mStrKey9_8 = "";
	private String mStrKey9_9 = "";
	private String mStrKey9_10 = "";
	private String mStrKey9_11 = "";
	private String mStrKey9_12 = "";

	/**
	 * Step8 slot values, in the same "" or "id," form. Together they produce the gn parameter on
	 * save.
	 */
	private String mStrKey8_1 = "";
	private String mStrKey8_2 = "";
	private String mStrKey8_3 = "";
	private String mStrKey8_4 = "";
	private String mStrKey8_5 = "";
	private String mStrKey8_6 = "";
	private String mStrKey8_7 = "";
	private String mStrKey8_8 = "";
	private String mStrKey8_9 = "";
	private String mStrKey8_10 = "";
	private String mStrKey8_11 = "";
	private String mStrKey8_12 = "";

	/**
	 * Step7 slot values, in the same form. Together they produce the wm parameter on save.
	 */
	private String mStrKey7_1 = "";
	private String mStrKey7_2 = "";
	private String mStrKey7_3 = "";
	private String mStrKey7_4 = "";
	private String mStrKey7_5 = "";
	private String mStrKey7_6 = "";
	private String mStrKey7_7 = "";
	private String mStrKey7_8 = "";
	private String mStrKey7_9 = "";
	private String mStrKey7_10 = "";
	private String mStrKey7_11 = "";
	private String mStrKey7_12 = "";

	/**
	 * Step6 slot values, in the same form. Together they produce the gx parameter on save.
	 */
	private String mStrKey6_1 = "";
	private String mStrKey6_2 = "";
	private String mStrKey6_3 = "";
	private String mStrKey6_4 = "";
	private String mStrKey6_5 = "";
	private String mStrKey6_6 = "";
	private String mStrKey6_7 = "";
	private String mStrKey6_8 = "";
	private String mStrKey6_9 = "";
	private String mStrKey6_10 = "";
	private String mStrKey6_11 = "";
	private String mStrKey6_12 = "";
	private String mStrKey6_13 = "";
	private String mStrKey6_14 = "";
	private String mStrKey6_15 = "";

	/**
	 * Hobby slot values, in the same form. Together they produce the ah parameter on save.
	 */
	private String mStrKey5_1 = "";
	private String mStrKey5_2 = "";
	private String mStrKey5_3 = "";
	private String mStrKey5_4 = "";
	private String mStrKey5_5 = "";
	private String mStrKey5_6 = "";
	private String mStrKey5_7 = "";
	private String mStrKey5_8 = "";
	private String mStrKey5_9 = "";
	private String mStrKey5_10 = "";
	private String mStrKey5_11 = "";
	private String mStrKey5_12 = "";
	private String mStrKey5_13 = "";
	private String mStrKey5_14 = "";
	private String mStrKey5_15 = "";
	private String mStrKey5_16 = "";
	private String mStrKey5_17 = "";
	private String mStrKey5_18 = "";
	private String mStrKey5_19 = "";
	private String mStrKey5_20 = "";
	private String mStrKey5_21 = "";

	/**
	 * Option lists from the load response, one per group. Each element is read as an object with
	 * name, id and sel. They stay null until a load succeeds, and only the initViews_ methods read
	 * them.
	 */
	private JSONArray joinReason = null;
	private JSONArray hobbies = null;
	private JSONArray appearance = null;
	private JSONArray datingViews = null;
	private JSONArray personality = null;

	/**
	 * User id taken from the launch intent and sent as uid in both the load and the save request.
	 * getStringExtra returns null when the extra is missing, and that null is passed to putParams
	 * unchanged.
	 */
	private String mUid;

	/**
	 * Entry point. It sets the layout, reads the uid and starts the load. No state is restored
	 * from savedInstanceState, so a recreated activity loads again from the server.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init starts the request, so the buttons the load callback
		// writes into already exist when the response arrives.
		setContentView(R.layout.me_zy);

		// mUid must be read before init, because init puts it into the load URL.
		mUid = getIntent().getStringExtra("uid");

		// init only queues the request. Button text, tags and visibility are set later, in
		// GetMezyAjaxBack.onSuccess.
		init();
	}

	/**
	 * Builds the GET URL for the user/myFriendSet call from the session hash and uid, and gives it
	 * to a new FinalHttp with GetMezyAjaxBack as the callback. Nothing is shown while the request
	 * runs, because that callback's onStart is empty.
	 */
	protected void init() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "myFriendSet");
		// mHash is a static field on MainApplication, shared with the save request below. The same
		// session value therefore goes out in both requests.
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetMezyAjaxBack());
	}

	/**
	 * Callback for the load request. A true status fills all five groups, a false status shows the
	 * server's error text, and a transport failure shows a short toast.
	 */
	private class GetMezyAjaxBack extends AjaxCallBack {
		/**
		 * No loading dialog is shown for the load, unlike the save request, whose onStart opens
		 * one.
		 */
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// t.toString() is the raw response body, which is parsed as a JSON object on the next
			// lines.
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// If status is missing or cannot be read as a boolean, getBoolean throws
					// JSONException. The catch below only logs it, so the screen keeps its layout
					// defaults.
					if (jsonObject.getBoolean("status") == true) {
						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						// The five arrays are read in this order, before any group is filled.
						// getJSONArray throws when a key is missing or not an array. One bad key
						// therefore leaves that array and every later one unread, and no
						// initViews_ call runs at all.
						datingViews = resultobject.getJSONArray("gn");
						appearance = resultobject.getJSONArray("wm");
						personality = resultobject.getJSONArray("gx");
						joinReason = resultobject.getJSONArray("whjr");
						hobbies = resultobject.getJSONArray("ah");

						// The groups are filled one after another. Each initViews_ method catches
						// its own JSONException, so a bad element stops only the rest of that
						// group and the calls that follow still run.
						if (joinReason != null) {
							initViews_whjr();
						}

						if (appearance != null) {
							initViews_wm();
						}

						if (personality != null) {
							initViews_gx();
						}

						if (datingViews != null) {
							initViews_gn();
						}

						if (hobbies != null) {
							initViews_ah();
						}

					} else {

						// A false status shows the server's error field. If that field is missing,
						// getString throws and the catch below only logs the exception.
						showLongToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					// Parse failures are printed and otherwise ignored. The user gets no toast,
					// and every slot keeps its empty initial state.
					e.printStackTrace();
				}

			}
		}

		/**
		 * After a transport failure the fields keep their initial state. Pressing save right away
		 * would stop at the first check in btnsaveClick, because every step9 string is still
		 * empty.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");

		}
	}

	/**
	 * Only passes the call on to BaseActivity. This class has no resources of its own to release.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Joins each group's slot strings into one comma list, checks that none is empty, removes the
	 * trailing comma and sends all five lists with the uid and hash as a user/updateInfo GET.
	 * Example: if step8 slots 1 and 4 hold "3," and "9," and the others are "", mStrKey_8 becomes
	 * "3,9," and is sent as "3,9".
	 */
	public void btnsaveClick(View v) {
		String mStrKey_9 = mStrKey9_1 + mStrKey9_2 + mStrKey9_3 + mStrKey9_4
				+ mStrKey9_5 + mStrKey9_6 + mStrKey9_7 + mStrKey9_8
				+ mStrKey9_9 + mStrKey9_10 + mStrKey9_11 + mStrKey9_12;

		String mStrKey_8 = mStrKey8_1 + mStrKey8_2 + mStrKey8_3 + mStrKey8_4
				+ mStrKey8_5 + mStrKey8_6 + mStrKey8_7 + mStrKey8_8
				+ mStrKey8_9 + mStrKey8_10 + mStrKey8_11 + mStrKey8_12;

		String mStrKey_7 = mStrKey7_1 + mStrKey7_2 + mStrKey7_3 + mStrKey7_4
				+ mStrKey7_5 + mStrKey7_6 + mStrKey7_7 + mStrKey7_8
				+ mStrKey7_9 + mStrKey7_10 + mStrKey7_11 + mStrKey7_12;

		String mStrKey_6 = mStrKey6_1 + mStrKey6_2 + mStrKey6_3 + mStrKey6_4
				+ mStrKey6_5 + mStrKey6_6 + mStrKey6_7 + mStrKey6_8
				+ mStrKey6_9 + mStrKey6_10 + mStrKey6_11 + mStrKey6_12
				+ mStrKey6_13 + mStrKey6_14 + mStrKey6_15;

		String mStrKey_5 = mStrKey5_1 + mStrKey5_2 + mStrKey5_3 + mStrKey5_4
				+ mStrKey5_5 + mStrKey5_6 + mStrKey5_7 + mStrKey5_8
				+ mStrKey5_9 + mStrKey5_10 + mStrKey5_11 + mStrKey5_12
				+ mStrKey5_13 + mStrKey5_14 + mStrKey5_15 + mStrKey5_16
				+ mStrKey5_17 + mStrKey5_18 + mStrKey5_19 + mStrKey5_20
				+ mStrKey5_21;
		// The groups are checked in the order step9, step8, step7, step6, hobbies. The first empty
		// one shows its toast and the method returns before any request is built, so one click
		// shows at most one message.
		if ("".equals(mStrKey_9)) {
			showLongToast("至少选择一项为何加入");
			return;
		} else if ("".equals(mStrKey_8)) {
			showLongToast("至少选择一项交友观念");
			return;
		} else if ("".equals(mStrKey_7)) {
			showLongToast("至少选择一项我的外貌");
			return;
		} else if ("".equals(mStrKey_6)) {
			showLongToast("至少选择一项我的个性");
			return;
		} else if ("".equals(mStrKey_5)) {
			showLongToast("至少选择一项我的爱好");
			return;
		}

		// drop the trailing comma
		mStrKey_5 = mStrKey_5.substring(0, mStrKey_5.length() - 1);
		// length() - 1 is at least 1 here. Each joined string passed the non-empty check above,
		// and every non-empty slot string ends in a comma. Without the early returns, an empty
		// group would make substring(0, -1) throw StringIndexOutOfBoundsException.
		mStrKey_6 = mStrKey_6.substring(0, mStrKey_6.length() - 1);
		mStrKey_7 = mStrKey_7.substring(0, mStrKey_7.length() - 1);
		mStrKey_8 = mStrKey_8.substring(0, mStrKey_8.length() - 1);
		mStrKey_9 = mStrKey_9.substring(0, mStrKey_9.length() - 1);

		// A new FinalHttp is created for each call, as in init. The save also goes out as a GET,
		// so every list travels as a URL parameter built by CallWebApi.
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "updateInfo");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		// f is sent with the fixed value "1" on every save. Nothing in this class reads or changes
		// it.
		wApi.putParams("f", "1");

		// Each parameter uses the key its group was read from in the load response: ah for
		// hobbies, gx for step6, wm for step7, gn for step8 and whjr for step9.
		wApi.putParams("ah", mStrKey_5); // 爱好
		wApi.putParams("gx", mStrKey_6); // 个性
		wApi.putParams("wm", mStrKey_7); // 外貌
		wApi.putParams("gn", mStrKey_8); // 观念
		wApi.putParams("whjr", mStrKey_9); // 加入

		// The URL is built only after all parameters are added. A putParams call placed after this
		// line would not reach the request.
		String callUrl = wApi.buildGetCallUrl();
		// PostinfoAjaxBack handles the reply. While the request runs, its onStart shows the
		// loading dialog.
		fh.get(callUrl, new PostinfoAjaxBack());

	}

	/**
	 * Callback for the save request. It opens a loading dialog on start and closes it on both
	 * success and failure before any toast. The screen is left only when status is true.
	 */
	private class PostinfoAjaxBack extends AjaxCallBack {
		/**
		 * The dialog opened here is closed in both onSuccess and onFailure below, so every outcome
		 * removes it.
		 */
		@Override
		public void onStart() {
			showLoadingDialog("资料保存中...");
		}

		/**
		 * A false status keeps the activity open with every selection intact, so the user can
		 * change them and save again.
		 */
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// The dialog is closed first, so every later branch, including the parse-error toast,
			// runs with it gone.
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// As in the load callback, a missing or non-boolean status throws. Here the
					// catch also tells the user.
					if (jsonObject.getBoolean("status") == true) {
						showLongToast("保存成功");
						// The success toast is shown before defaultFinish, the same exit the back
						// controls use.
						defaultFinish();

					} else {

						// The server's error text is shown as is. A missing error field throws and
						// lands in the catch below.
						showLongToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					// Unlike the load callback, a parse error here also shows a toast, so a failed
					// save never passes silently.
					e.printStackTrace();
					showLongToast("json数据异常");
				}

			} else {
				// Reached only when the body's string form is null.
				showLongToast("数据异常");
			}
		}

		/**
		 * A transport failure leaves every flag and string untouched, so pressing save again sends
		 * the same lists.
		 */
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// The dialog is closed before the failure toast, matching the order used in onSuccess.
			dismissLoadingDialog();
			showLongToast("获取key连接失败");
		}
	}

	/**
	 * Shared click target of btn_zy_back and ll_left_action. It leaves through defaultFinish
	 * without sending anything, so toggles made since the last save are not submitted.
	 */
	public void btnbackClick(View v) {
		defaultFinish();
	}

	/**
	 * Fills the fifteen step6 slots from personality. Element i goes to step6_btn(i+1), which gets
	 * the name as text, the id as tag and becomes visible. When sel is 1, the slot also starts
	 * selected, with its flag true and its string set to the id plus a comma. Elements from index
	 * 15 on match no branch and are skipped.
	 */
	protected void initViews_gx() {
		// An empty array skips the try block. The loop would have run zero times anyway.
		if (personality.length() > 0) {

			try {
				for (int i = 0; i < personality.length(); i++) {
					JSONObject object = personality.getJSONObject(i);
					// name, id and sel are read before the index branches. An element missing any
					// of them therefore throws even when its index has no button, and the catch
					// ends this group's loop at that element.
					String name = object.getString("name").toString();
					// The id becomes the button tag, and the click handler later matches on it.
					// Ids must be integers, and they must be distinct within a group for one click
					// to toggle just one slot.
					int id = object.getInt("id");
					// Only sel == 1 preselects a slot. Any other value leaves the slot off with
					// its string empty.
					int sel = object.getInt("sel"); // 0-未选中，1-选中
					// Example: with id 7 and sel 1 at index 0, step6_btn1 shows as selected,
					// mBnt6_1 is true and mStrKey6_1 is "7,". This is the same state a click on
					// that button would produce.
					if (i == 0) {
						step6_btn1.setText(name);
						step6_btn1.setTag(id);
						step6_btn1.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step6_btn1.setSelected(true);
							mBnt6_1 = true;
							// The string must end in a comma here too, because btnsaveClick always
							// removes exactly one trailing character from the joined list.
							mStrKey6_1 = id + ",";
						}
					}
					if (i == 1) {
						step6_btn2.setText(name);
						step6_btn2.setTag(id);
						step6_btn2.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn2.setSelected(true);
							mBnt6_2 = true;
							mStrKey6_2 = id + ",";
						}

					}
					if (i == 2) {
						step6_btn3.setText(name);
						step6_btn3.setTag(id);
						step6_btn3.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn3.setSelected(true);
							mBnt6_3 = true;
							mStrKey6_3 = id + ",";
						}

					}
					if (i == 3) {
						step6_btn4.setText(name);
						step6_btn4.setTag(id);
						step6_btn4.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn4.setSelected(true);
							mBnt6_4 = true;
							mStrKey6_4 = id + ",";
						}
					}
					if (i == 4) {
						step6_btn5.setText(name);
						step6_btn5.setTag(id);
						step6_btn5.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn5.setSelected(true);
							mBnt6_5 = true;
							mStrKey6_5 = id + ",";
						}

					}
					if (i == 5) {
						step6_btn6.setText(name);
						step6_btn6.setTag(id);
						step6_btn6.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step6_btn6.setSelected(true);
							mBnt6_6 = true;
							mStrKey6_6 = id + ",";
						}
					}
					if (i == 6) {
						step6_btn7.setText(name);
						step6_btn7.setTag(id);
						step6_btn7.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn7.setSelected(true);
							mBnt6_7 = true;
							mStrKey6_7 = id + ",";
						}
					}
					if (i == 7) {
						step6_btn8.setText(name);
						step6_btn8.setTag(id);
						step6_btn8.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step6_btn8.setSelected(true);
							mBnt6_8 = true;
							mStrKey6_8 = id + ",";
						}
					}
					if (i == 8) {
						step6_btn9.setText(name);
						step6_btn9.setTag(id);
						step6_btn9.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step6_btn9.setSelected(true);
							mBnt6_9 = true;
							mStrKey6_9 = id + ",";
						}
					}
					if (i == 9) {
						step6_btn10.setText(name);
						step6_btn10.setTag(id);
						step6_btn10.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step6_btn10.setSelected(true);
							mBnt6_10 = true;
							mStrKey6_10 = id + ",";
						}
					}
					if (i == 10) {
						step6_btn11.setText(name);
						step6_btn11.setTag(id);
						step6_btn11.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn11.setSelected(true);
							mBnt6_11 = true;
							mStrKey6_11 = id + ",";
						}
					}
					if (i == 11) {
						step6_btn12.setText(name);
						step6_btn12.setTag(id);
						step6_btn12.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn12.setSelected(true);
							mBnt6_12 = true;
							mStrKey6_12 = id + ",";
						}
					}
					if (i == 12) {
						step6_btn13.setText(name);
						step6_btn13.setTag(id);
						step6_btn13.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn13.setSelected(true);
							mBnt6_13 = true;
							mStrKey6_13 = id + ",";
						}
					}

					if (i == 13) {
						step6_btn14.setText(name);
						step6_btn14.setTag(id);
						step6_btn14.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn14.setSelected(true);
							mBnt6_14 = true;
							mStrKey6_14 = id + ",";
						}
					}
					if (i == 14) {
						step6_btn15.setText(name);
						step6_btn15.setTag(id);
						step6_btn15.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step6_btn15.setSelected(true);
							mBnt6_15 = true;
							mStrKey6_15 = id + ",";
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same scheme for the step9 group. joinReason elements 0 to 11 fill step9_btn1 to step9_btn12
	 * and the matching mBnt9_n and mStrKey9_n pairs. Elements from index 12 on are read but placed
	 * nowhere.
	 */
	protected void initViews_whjr() {
		if (joinReason.length() > 0) {

			try {
				// Slots are filled by array position, not by id. If the server reorders the array,
				// each button shows a different option but keeps a matching tag and string.
				for (int i = 0; i < joinReason.length(); i++) {
					JSONObject object = joinReason.getJSONObject(i);
					String name = object.getString("name").toString();
					int id = object.getInt("id");
					int sel = object.getInt("sel"); // 0-未选中，1-选中
					if (i == 0) {
						step9_btn1.setText(name);
						step9_btn1.setTag(id);
						step9_btn1.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step9_btn1.setSelected(true);
							mBnt9_1 = true;
							// Preselected slots count in the save check. A user whose loaded whjr
							// data already has a sel 1 entry can save without touching this group.
							mStrKey9_1 = id + ",";
						}
					}
					if (i == 1) {
						step9_btn2.setText(name);
						step9_btn2.setTag(id);
						step9_btn2.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step9_btn2.setSelected(true);
							mBnt9_2 = true;
							mStrKey9_2 = id + ",";
						}

					}
					if (i == 2) {
						step9_btn3.setText(name);
						step9_btn3.setTag(id);
						step9_btn3.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step9_btn3.setSelected(true);
							mBnt9_3 = true;
							mStrKey9_3 = id + ",";
						}

					}
					if (i == 3) {
						step9_btn4.setText(name);
						step9_btn4.setTag(id);
						step9_btn4.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step9_btn4.setSelected(true);
							mBnt9_4 = true;
							mStrKey9_4 = id + ",";
						}
					}
					if (i == 4) {
						step9_btn5.setText(name);
						step9_btn5.setTag(id);
						step9_btn5.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step9_btn5.setSelected(true);
							mBnt9_5 = true;
							mStrKey9_5 = id + ",";
						}

					}
					if (i == 5) {
						step9_btn6.setText(name);
						step9_btn6.setTag(id);
						step9_btn6.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step9_btn6.setSelected(true);
							mBnt9_6 = true;
							mStrKey9_6 = id + ",";
						}
					}
					if (i == 6) {
						step9_btn7.setText(name);
						step9_btn7.setTag(id);
						step9_btn7.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step9_btn7.setSelected(true);
							mBnt9_7 = true;
							mStrKey9_7 = id + ",";
						}
					}
					if (i == 7) {
						step9_btn8.setText(name);
						step9_btn8.setTag(id);
						step9_btn8.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step9_btn8.setSelected(true);
							mBnt9_8 = true;
							mStrKey9_8 = id + ",";
						}
					}
					if (i == 8) {
						step9_btn9.setText(name);
						step9_btn9.setTag(id);
						step9_btn9.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step9_btn9.setSelected(true);
							mBnt9_9 = true;
							mStrKey9_9 = id + ",";
						}
					}
					if (i == 9) {
						step9_btn10.setText(name);
						step9_btn10.setTag(id);
						step9_btn10.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step9_btn10.setSelected(true);
							mBnt9_10 = true;
							mStrKey9_10 = id + ",";
						}
					}
					if (i == 10) {
						step9_btn11.setText(name);
						step9_btn11.setTag(id);
						step9_btn11.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step9_btn11.setSelected(true);
							mBnt9_11 = true;
							mStrKey9_11 = id + ",";
						}
					}
					if (i == 11) {
						step9_btn12.setText(name);
						step9_btn12.setTag(id);
						step9_btn12.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step9_btn12.setSelected(true);
							mBnt9_12 = true;
							mStrKey9_12 = id + ",";
						}
					}

				}
			} catch (JSONException e) {
				// A JSONException ends only this group. The load callback still goes on to
				// initViews_wm and the rest.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same scheme for the step7 group. appearance elements 0 to 11 fill step7_btn1 to step7_btn12
	 * and the mBnt7_n and mStrKey7_n pairs. Later elements have no slot.
	 */
	protected void initViews_wm() {
		if (appearance.length() > 0) {

			try {
				for (int i = 0; i < appearance.length(); i++) {
					JSONObject object = appearance.getJSONObject(i);
					String name = object.getString("name").toString();
					int id = object.getInt("id");
					int sel = object.getInt("sel"); // 0-未选中，1-选中
					if (i == 0) {
						step7_btn1.setText(name);
						step7_btn1.setTag(id);
						step7_btn1.setVisibility(View.VISIBLE);

						if (sel == 1) {
							// setSelected sets the button's selected look. The flag repeats that
							// state because btnselect7Click reads the flag, not the button.
							step7_btn1.setSelected(true);
							mBnt7_1 = true;
							mStrKey7_1 = id + ",";
						}
					}
					if (i == 1) {
						step7_btn2.setText(name);
						step7_btn2.setTag(id);
						step7_btn2.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step7_btn2.setSelected(true);
							mBnt7_2 = true;
							mStrKey7_2 = id + ",";
						}

					}
					if (i == 2) {
						step7_btn3.setText(name);
						step7_btn3.setTag(id);
						step7_btn3.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step7_btn3.setSelected(true);
							mBnt7_3 = true;
							mStrKey7_3 = id + ",";
						}

					}
					if (i == 3) {
						step7_btn4.setText(name);
						step7_btn4.setTag(id);
						step7_btn4.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step7_btn4.setSelected(true);
							mBnt7_4 = true;
							mStrKey7_4 = id + ",";
						}
					}
					if (i == 4) {
						step7_btn5.setText(name);
						step7_btn5.setTag(id);
						step7_btn5.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step7_btn5.setSelected(true);
							mBnt7_5 = true;
							mStrKey7_5 = id + ",";
						}

					}
					if (i == 5) {
						step7_btn6.setText(name);
						step7_btn6.setTag(id);
						step7_btn6.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step7_btn6.setSelected(true);
							mBnt7_6 = true;
							mStrKey7_6 = id + ",";
						}
					}
					if (i == 6) {
						step7_btn7.setText(name);
						step7_btn7.setTag(id);
						step7_btn7.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step7_btn7.setSelected(true);
							mBnt7_7 = true;
							mStrKey7_7 = id + ",";
						}
					}
					if (i == 7) {
						step7_btn8.setText(name);
						step7_btn8.setTag(id);
						step7_btn8.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step7_btn8.setSelected(true);
							mBnt7_8 = true;
							mStrKey7_8 = id + ",";
						}
					}
					if (i == 8) {
						step7_btn9.setText(name);
						step7_btn9.setTag(id);
						step7_btn9.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step7_btn9.setSelected(true);
							mBnt7_9 = true;
							mStrKey7_9 = id + ",";
						}
					}
					if (i == 9) {
						step7_btn10.setText(name);
						step7_btn10.setTag(id);
						step7_btn10.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step7_btn10.setSelected(true);
							mBnt7_10 = true;
							mStrKey7_10 = id + ",";
						}
					}
					if (i == 10) {
						step7_btn11.setText(name);
						step7_btn11.setTag(id);
						step7_btn11.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step7_btn11.setSelected(true);
							mBnt7_11 = true;
							mStrKey7_11 = id + ",";
						}
					}
					if (i == 11) {
						step7_btn12.setText(name);
						step7_btn12.setTag(id);
						step7_btn12.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step7_btn12.setSelected(true);
							mBnt7_12 = true;
							mStrKey7_12 = id + ",";
						}
					}

				}
			} catch (JSONException e) {
				// Elements before the failing one keep their text, tag and selection. Only the
				// remaining elements of this group go unfilled.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same scheme for the step8 group. datingViews elements 0 to 11 fill step8_btn1 to step8_btn12
	 * and the mBnt8_n and mStrKey8_n pairs. Later elements have no slot.
	 */
	protected void initViews_gn() {
		if (datingViews.length() > 0) {

			try {
				// length() is read on every pass. The array is not changed during the loop, so the
				// count stays fixed.
				for (int i = 0; i < datingViews.length(); i++) {
					JSONObject object = datingViews.getJSONObject(i);
					String name = object.getString("name").toString();
					int id = object.getInt("id");
					int sel = object.getInt("sel"); // 0-未选中，1-选中
					if (i == 0) {
						step8_btn1.setText(name);
						step8_btn1.setTag(id);
						step8_btn1.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step8_btn1.setSelected(true);
							mBnt8_1 = true;
							// Example: id 4 with sel 1 at index 0 leaves mStrKey8_1 as "4,". If no
							// other step8 slot is on, saving sends gn=4.
							mStrKey8_1 = id + ",";
						}
					}
					if (i == 1) {
						step8_btn2.setText(name);
						step8_btn2.setTag(id);
						step8_btn2.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step8_btn2.setSelected(true);
							mBnt8_2 = true;
							mStrKey8_2 = id + ",";
						}

					}
					if (i == 2) {
						step8_btn3.setText(name);
						step8_btn3.setTag(id);
						step8_btn3.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step8_btn3.setSelected(true);
							mBnt8_3 = true;
							mStrKey8_3 = id + ",";
						}

					}
					if (i == 3) {
						step8_btn4.setText(name);
						step8_btn4.setTag(id);
						step8_btn4.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step8_btn4.setSelected(true);
							mBnt8_4 = true;
							mStrKey8_4 = id + ",";
						}
					}
					if (i == 4) {
						step8_btn5.setText(name);
						step8_btn5.setTag(id);
						step8_btn5.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step8_btn5.setSelected(true);
							mBnt8_5 = true;
							mStrKey8_5 = id + ",";
						}

					}
					if (i == 5) {
						step8_btn6.setText(name);
						step8_btn6.setTag(id);
						step8_btn6.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step8_btn6.setSelected(true);
							mBnt8_6 = true;
							mStrKey8_6 = id + ",";
						}
					}
					if (i == 6) {
						step8_btn7.setText(name);
						step8_btn7.setTag(id);
						step8_btn7.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step8_btn7.setSelected(true);
							mBnt8_7 = true;
							mStrKey8_7 = id + ",";
						}
					}
					if (i == 7) {
						step8_btn8.setText(name);
						step8_btn8.setTag(id);
						step8_btn8.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step8_btn8.setSelected(true);
							mBnt8_8 = true;
							mStrKey8_8 = id + ",";
						}
					}
					if (i == 8) {
						step8_btn9.setText(name);
						step8_btn9.setTag(id);
						step8_btn9.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step8_btn9.setSelected(true);
							mBnt8_9 = true;
							mStrKey8_9 = id + ",";
						}
					}
					if (i == 9) {
						step8_btn10.setText(name);
						step8_btn10.setTag(id);
						step8_btn10.setVisibility(View.VISIBLE);

						if (sel == 1) {
							step8_btn10.setSelected(true);
							mBnt8_10 = true;
							mStrKey8_10 = id + ",";
						}
					}
					if (i == 10) {
						step8_btn11.setText(name);
						step8_btn11.setTag(id);
						step8_btn11.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step8_btn11.setSelected(true);
							mBnt8_11 = true;
							mStrKey8_11 = id + ",";
						}
					}
					if (i == 11) {
						step8_btn12.setText(name);
						step8_btn12.setTag(id);
						step8_btn12.setVisibility(View.VISIBLE);
						if (sel == 1) {
							step8_btn12.setSelected(true);
							mBnt8_12 = true;
							mStrKey8_12 = id + ",";
						}
					}

				}
			} catch (JSONException e) {
				// Only logged. The user sees a partly filled step8 group with no message.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same scheme for the hobby group, the largest one. hobbies elements 0 to 20 fill hobby_btn1
	 * to hobby_btn21 and the mBnt5_n and mStrKey5_n pairs. Elements from index 21 on are read but
	 * have no slot.
	 */
	protected void initViews_ah() {
		if (hobbies.length() > 0) {

			try {
				// This is the last group the load callback fills, so a failure here cannot stop
				// any other group.
				for (int i = 0; i < hobbies.length(); i++) {
					JSONObject object = hobbies.getJSONObject(i);
					String name = object.getString("name").toString();
					int id = object.getInt("id");
					int sel = object.getInt("sel"); // 0-未选中，1-选中
					if (i == 0) {
						hobby_btn1.setText(name);
						hobby_btn1.setTag(id);
						hobby_btn1.setVisibility(View.VISIBLE);

						if (sel == 1) {
							hobby_btn1.setSelected(true);
							mBnt5_1 = true;
							mStrKey5_1 = id + ",";
						}
					}
					if (i == 1) {
						hobby_btn2.setText(name);
						hobby_btn2.setTag(id);
						hobby_btn2.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn2.setSelected(true);
							mBnt5_2 = true;
							mStrKey5_2 = id + ",";
						}

					}
					if (i == 2) {
						hobby_btn3.setText(name);
						hobby_btn3.setTag(id);
						hobby_btn3.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn3.setSelected(true);
							mBnt5_3 = true;
							mStrKey5_3 = id + ",";
						}

					}
					if (i == 3) {
						hobby_btn4.setText(name);
						hobby_btn4.setTag(id);
						hobby_btn4.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn4.setSelected(true);
							mBnt5_4 = true;
							mStrKey5_4 = id + ",";
						}
					}
					if (i == 4) {
						hobby_btn5.setText(name);
						hobby_btn5.setTag(id);
						hobby_btn5.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn5.setSelected(true);
							mBnt5_5 = true;
							mStrKey5_5 = id + ",";
						}

					}
					if (i == 5) {
						hobby_btn6.setText(name);
						hobby_btn6.setTag(id);
						hobby_btn6.setVisibility(View.VISIBLE);

						if (sel == 1) {
							hobby_btn6.setSelected(true);
							mBnt5_6 = true;
							mStrKey5_6 = id + ",";
						}
					}
					if (i == 6) {
						hobby_btn7.setText(name);
						hobby_btn7.setTag(id);
						hobby_btn7.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn7.setSelected(true);
							mBnt5_7 = true;
							mStrKey5_7 = id + ",";
						}
					}
					if (i == 7) {
						hobby_btn8.setText(name);
						hobby_btn8.setTag(id);
						hobby_btn8.setVisibility(View.VISIBLE);

						if (sel == 1) {
							hobby_btn8.setSelected(true);
							mBnt5_8 = true;
							mStrKey5_8 = id + ",";
						}
					}
					if (i == 8) {
						hobby_btn9.setText(name);
						hobby_btn9.setTag(id);
						hobby_btn9.setVisibility(View.VISIBLE);

						if (sel == 1) {
							hobby_btn9.setSelected(true);
							mBnt5_9 = true;
							mStrKey5_9 = id + ",";
						}
					}
					if (i == 9) {
						hobby_btn10.setText(name);
						hobby_btn10.setTag(id);
						hobby_btn10.setVisibility(View.VISIBLE);

						if (sel == 1) {
							hobby_btn10.setSelected(true);
							mBnt5_10 = true;
							mStrKey5_10 = id + ",";
						}
					}
					if (i == 10) {
						hobby_btn11.setText(name);
						hobby_btn11.setTag(id);
						hobby_btn11.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn11.setSelected(true);
							mBnt5_11 = true;
							mStrKey5_11 = id + ",";
						}
					}
					if (i == 11) {
						hobby_btn12.setText(name);
						hobby_btn12.setTag(id);
						hobby_btn12.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn12.setSelected(true);
							mBnt5_12 = true;
							mStrKey5_12 = id + ",";
						}
					}
					if (i == 12) {
						hobby_btn13.setText(name);
						hobby_btn13.setTag(id);
						hobby_btn13.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn13.setSelected(true);
							mBnt5_13 = true;
							mStrKey5_13 = id + ",";
						}
					}

					if (i == 13) {
						hobby_btn14.setText(name);
						hobby_btn14.setTag(id);
						hobby_btn14.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn14.setSelected(true);
							mBnt5_14 = true;
							mStrKey5_14 = id + ",";
						}
					}
					if (i == 14) {
						hobby_btn15.setText(name);
						hobby_btn15.setTag(id);
						hobby_btn15.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn15.setSelected(true);
							mBnt5_15 = true;
							mStrKey5_15 = id + ",";
						}
					}
					if (i == 15) {
						hobby_btn16.setText(name);
						hobby_btn16.setTag(id);
						hobby_btn16.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn16.setSelected(true);
							mBnt5_16 = true;
							mStrKey5_16 = id + ",";
						}
					}
					if (i == 16) {
						hobby_btn17.setText(name);
						hobby_btn17.setTag(id);
						hobby_btn17.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn17.setSelected(true);
							mBnt5_17 = true;
							mStrKey5_17 = id + ",";
						}
					}

					if (i == 17) {
						hobby_btn18.setText(name);
						hobby_btn18.setTag(id);
						hobby_btn18.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn18.setSelected(true);
							mBnt5_18 = true;
							mStrKey5_18 = id + ",";
						}
					}
					if (i == 18) {
						hobby_btn19.setText(name);
						hobby_btn19.setTag(id);
						hobby_btn19.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn19.setSelected(true);
							mBnt5_19 = true;
							mStrKey5_19 = id + ",";
						}
					}
					if (i == 19) {
						hobby_btn20.setText(name);
						hobby_btn20.setTag(id);
						hobby_btn20.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn20.setSelected(true);
							mBnt5_20 = true;
							mStrKey5_20 = id + ",";
						}
					}
					// Index 20 is the last slot. A twenty-second hobby from the server is read,
					// but nothing shows it.
					if (i == 20) {
						hobby_btn21.setText(name);
						hobby_btn21.setTag(id);
						hobby_btn21.setVisibility(View.VISIBLE);
						if (sel == 1) {
							hobby_btn21.setSelected(true);
							mBnt5_21 = true;
							mStrKey5_21 = id + ",";
						}
					}
				}
			} catch (JSONException e) {
				// Only logged. Hobbies before the failing element stay filled and selected as
				// loaded.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Toggles the clicked step9 option. It reads the clicked view's tag as an int and compares it
	 * with each of the twelve step9 tags. A matching slot flips between on (flag true, string
	 * "id,") and off (flag false, string ""). Every slot is checked, so if two slots share an id,
	 * one click toggles both.
	 */
	public void btnselect9Click(View v) {
		// The tag holds the Integer id set during loading. toString and parseInt turn it back into
		// an int, and text that is not an integer throws NumberFormatException.
		int t = Integer.parseInt(v.getTag().toString());
		// Each slot's if and else-if pair lets it change at most once per click. The flag decides
		// which branch runs: the first branch turns the slot on, the second turns it off.
		if (t == Integer.parseInt(step9_btn1.getTag().toString()) && !mBnt9_1) {
			step9_btn1.setSelected(true);
			mBnt9_1 = true;
			// The stored value is built from t, the clicked tag. t equals this slot's tag whenever
			// this branch runs.
			mStrKey9_1 = t + ",";
		} else if (t == Integer.parseInt(step9_btn1.getTag().toString())
				&& mBnt9_1) {
			step9_btn1.setSelected(false);
			mBnt9_1 = false;
			// Clearing to "" drops the slot from the list btnsaveClick joins. Example: slot
			// strings "4,", "" and "8," join to "4,8,".
			mStrKey9_1 = "";
		}
		if (t == Integer.parseInt(step9_btn2.getTag().toString()) && !mBnt9_2) {
			step9_btn2.setSelected(true);
			mBnt9_2 = true;
			mStrKey9_2 = t + ",";
		} else if (t == Integer.parseInt(step9_btn2.getTag().toString())
				&& mBnt9_2) {
			step9_btn2.setSelected(false);
			mBnt9_2 = false;
			mStrKey9_2 = "";
		}
		if (t == Integer.parseInt(step9_btn3.getTag().toString()) && !mBnt9_3) {
			step9_btn3.setSelected(true);
			mBnt9_3 = true;
			mStrKey9_3 = t + ",";
		} else if (t == Integer.parseInt(step9_btn3.getTag().toString())
				&& mBnt9_3) {
			step9_btn3.setSelected(false);
			mBnt9_3 = false;
			mStrKey9_3 = "";
		}
		if (t == Integer.parseInt(step9_btn4.getTag().toString()) && !mBnt9_4) {
			step9_btn4.setSelected(true);
			mBnt9_4 = true;
			mStrKey9_4 = t + ",";
		} else if (t == Integer.parseInt(step9_btn4.getTag().toString())
				&& mBnt9_4) {
			step9_btn4.setSelected(false);
			mBnt9_4 = false;
			mStrKey9_4 = "";
		}
		if (t == Integer.parseInt(step9_btn5.getTag().toString()) && !mBnt9_5) {
			step9_btn5.setSelected(true);
			mBnt9_5 = true;
			mStrKey9_5 = t + ",";
		} else if (t == Integer.parseInt(step9_btn5.getTag().toString())
				&& mBnt9_5) {
			step9_btn5.setSelected(false);
			mBnt9_5 = false;
			mStrKey9_5 = "";
		}
		if (t == Integer.parseInt(step9_btn6.getTag().toString()) && !mBnt9_6) {
			step9_btn6.setSelected(true);
			mBnt9_6 = true;
			mStrKey9_6 = t + ",";
		} else if (t == Integer.parseInt(step9_btn6.getTag().toString())
				&& mBnt9_6) {
			step9_btn6.setSelected(false);
			mBnt9_6 = false;
			mStrKey9_6 = "";
		}
		if (t == Integer.parseInt(step9_btn7.getTag().toString()) && !mBnt9_7) {
			step9_btn7.setSelected(true);
			mBnt9_7 = true;
			mStrKey9_7 = t + ",";
		} else if (t == Integer.parseInt(step9_btn7.getTag().toString())
				&& mBnt9_7) {
			step9_btn7.setSelected(false);
			mBnt9_7 = false;
			mStrKey9_7 = "";
		}
		if (t == Integer.parseInt(step9_btn8.getTag().toString()) && !mBnt9_8) {
			step9_btn8.setSelected(true);
			mBnt9_8 = true;
			mStrKey9_8 = t + ",";
		} else if (t == Integer.parseInt(step9_btn8.getTag().toString())
				&& mBnt9_8) {
			step9_btn8.setSelected(false);
			mBnt9_8 = false;
			mStrKey9_8 = "";
		}
		if (t == Integer.parseInt(step9_btn9.getTag().toString()) && !mBnt9_9) {
			step9_btn9.setSelected(true);
			mBnt9_9 = true;
			mStrKey9_9 = t + ",";
		} else if (t == Integer.parseInt(step9_btn9.getTag().toString())
				&& mBnt9_9) {
			step9_btn9.setSelected(false);
			mBnt9_9 = false;
			mStrKey9_9 = "";
		}
		if (t == Integer.parseInt(step9_btn10.getTag().toString()) && !mBnt9_10) {
			step9_btn10.setSelected(true);
			mBnt9_10 = true;
			mStrKey9_10 = t + ",";
		} else if (t == Integer.parseInt(step9_btn10.getTag().toString())
				&& mBnt9_10) {
			step9_btn10.setSelected(false);
			mBnt9_10 = false;
			mStrKey9_10 = "";
		}
		if (t == Integer.parseInt(step9_btn11.getTag().toString()) && !mBnt9_11) {
			step9_btn11.setSelected(true);
			mBnt9_11 = true;
			mStrKey9_11 = t + ",";
		} else if (t == Integer.parseInt(step9_btn11.getTag().toString())
				&& mBnt9_11) {
			step9_btn11.setSelected(false);
			mBnt9_11 = false;
			mStrKey9_11 = "";
		}
		if (t == Integer.parseInt(step9_btn12.getTag().toString()) && !mBnt9_12) {
			step9_btn12.setSelected(true);
			mBnt9_12 = true;
			mStrKey9_12 = t + ",";
		} else if (t == Integer.parseInt(step9_btn12.getTag().toString())
				&& mBnt9_12) {
			step9_btn12.setSelected(false);
			mBnt9_12 = false;
			mStrKey9_12 = "";
		}
	}

	/**
	 * Same toggle scheme over the twelve step7 slots and their mBnt7_n and mStrKey7_n pairs. It is
	 * reached only from step7 buttons through their click binding.
	 */
	public void btnselect7Click(View v) {
		int t = Integer.parseInt(v.getTag().toString());
		// Trace: clicking step7_btn3, tagged 5, while mBnt7_3 is false and no other slot carries
		// 5. Slots 1 and 2 fail the tag test, and slot 3 takes the first branch, so mStrKey7_3
		// becomes "5,". A second click takes the else branch and resets it to "".
		if (t == Integer.parseInt(step7_btn1.getTag().toString()) && !mBnt7_1) {
			step7_btn1.setSelected(true);
			mBnt7_1 = true;
			mStrKey7_1 = t + ",";
		} else if (t == Integer.parseInt(step7_btn1.getTag().toString())
				&& mBnt7_1) {
			step7_btn1.setSelected(false);
			mBnt7_1 = false;
			mStrKey7_1 = "";
		}
		if (t == Integer.parseInt(step7_btn2.getTag().toString()) && !mBnt7_2) {
			step7_btn2.setSelected(true);
			mBnt7_2 = true;
			mStrKey7_2 = t + ",";
		} else if (t == Integer.parseInt(step7_btn2.getTag().toString())
				&& mBnt7_2) {
			step7_btn2.setSelected(false);
			mBnt7_2 = false;
			mStrKey7_2 = "";
		}
		if (t == Integer.parseInt(step7_btn3.getTag().toString()) && !mBnt7_3) {
			step7_btn3.setSelected(true);
			mBnt7_3 = true;
			mStrKey7_3 = t + ",";
		} else if (t == Integer.parseInt(step7_btn3.getTag().toString())
				&& mBnt7_3) {
			step7_btn3.setSelected(false);
			mBnt7_3 = false;
			mStrKey7_3 = "";
		}
		if (t == Integer.parseInt(step7_btn4.getTag().toString()) && !mBnt7_4) {
			step7_btn4.setSelected(true);
			mBnt7_4 = true;
			mStrKey7_4 = t + ",";
		} else if (t == Integer.parseInt(step7_btn4.getTag().toString())
				&& mBnt7_4) {
			step7_btn4.setSelected(false);
			mBnt7_4 = false;
			mStrKey7_4 = "";
		}
		if (t == Integer.parseInt(step7_btn5.getTag().toString()) && !mBnt7_5) {
			step7_btn5.setSelected(true);
			mBnt7_5 = true;
			mStrKey7_5 = t + ",";
		} else if (t == Integer.parseInt(step7_btn5.getTag().toString())
				&& mBnt7_5) {
			step7_btn5.setSelected(false);
			mBnt7_5 = false;
			mStrKey7_5 = "";
		}
		if (t == Integer.parseInt(step7_btn6.getTag().toString()) && !mBnt7_6) {
			step7_btn6.setSelected(true);
			mBnt7_6 = true;
			mStrKey7_6 = t + ",";
		} else if (t == Integer.parseInt(step7_btn6.getTag().toString())
				&& mBnt7_6) {
			step7_btn6.setSelected(false);
			mBnt7_6 = false;
			mStrKey7_6 = "";
		}
		if (t == Integer.parseInt(step7_btn7.getTag().toString()) && !mBnt7_7) {
			step7_btn7.setSelected(true);
			mBnt7_7 = true;
			mStrKey7_7 = t + ",";
		} else if (t == Integer.parseInt(step7_btn7.getTag().toString())
				&& mBnt7_7) {
			step7_btn7.setSelected(false);
			mBnt7_7 = false;
			mStrKey7_7 = "";
		}
		if (t == Integer.parseInt(step7_btn8.getTag().toString()) && !mBnt7_8) {
			step7_btn8.setSelected(true);
			mBnt7_8 = true;
			mStrKey7_8 = t + ",";
		} else if (t == Integer.parseInt(step7_btn8.getTag().toString())
				&& mBnt7_8) {
			step7_btn8.setSelected(false);
			mBnt7_8 = false;
			mStrKey7_8 = "";
		}
		if (t == Integer.parseInt(step7_btn9.getTag().toString()) && !mBnt7_9) {
			step7_btn9.setSelected(true);
			mBnt7_9 = true;
			mStrKey7_9 = t + ",";
		} else if (t == Integer.parseInt(step7_btn9.getTag().toString())
				&& mBnt7_9) {
			step7_btn9.setSelected(false);
			mBnt7_9 = false;
			mStrKey7_9 = "";
		}
		// From slot 10 on, the condition is only wrapped onto two lines. The logic is the same as
		// for the earlier slots.
		if (t == Integer.parseInt(step7_btn10.getTag().toString())
				&& !mBnt7_10) {
			step7_btn10.setSelected(true);
			mBnt7_10 = true;
			mStrKey7_10 = t + ",";
		} else if (t == Integer.parseInt(step7_btn10.getTag().toString())
				&& mBnt7_10) {
			step7_btn10.setSelected(false);
			mBnt7_10 = false;
			mStrKey7_10 = "";
		}
		if (t == Integer.parseInt(step7_btn11.getTag().toString())
				&& !mBnt7_11) {
			step7_btn11.setSelected(true);
			mBnt7_11 = true;
			mStrKey7_11 = t + ",";
		} else if (t == Integer.parseInt(step7_btn11.getTag().toString())
				&& mBnt7_11) {
			step7_btn11.setSelected(false);
			mBnt7_11 = false;
			mStrKey7_11 = "";
		}
		if (t == Integer.parseInt(step7_btn12.getTag().toString())
				&& !mBnt7_12) {
			step7_btn12.setSelected(true);
			mBnt7_12 = true;

			mStrKey7_12 = t + ",";
		} else if (t == Integer.parseInt(step7_btn12.getTag().toString())
				&& mBnt7_12) {
			step7_btn12.setSelected(false);
			mBnt7_12 = false;
			mStrKey7_12 = "";
		}
	}

	/**
	 * Same toggle scheme over the fifteen step6 slots and their mBnt6_n and mStrKey6_n pairs.
	 */
	public void btnselect6Click(View v) {
		int t = Integer.parseInt(v.getTag().toString());
		if (t == Integer.parseInt(step6_btn1.getTag().toString()) && !mBnt6_1) {
			step6_btn1.setSelected(true);
			mBnt6_1 = true;
			mStrKey6_1 = t + ",";
		} else if (t == Integer.parseInt(step6_btn1.getTag().toString())
				&& mBnt6_1) {
			step6_btn1.setSelected(false);
			mBnt6_1 = false;
			mStrKey6_1 = "";
		}
		if (t == Integer.parseInt(step6_btn2.getTag().toString()) && !mBnt6_2) {
			step6_btn2.setSelected(true);
			mBnt6_2 = true;
			mStrKey6_2 = t + ",";
		} else if (t == Integer.parseInt(step6_btn2.getTag().toString())
				&& mBnt6_2) {
			step6_btn2.setSelected(false);
			mBnt6_2 = false;
			mStrKey6_2 = "";
		}
		if (t == Integer.parseInt(step6_btn3.getTag().toString()) && !mBnt6_3) {
			step6_btn3.setSelected(true);
			mBnt6_3 = true;
			mStrKey6_3 = t + ",";
		} else if (t == Integer.parseInt(step6_btn3.getTag().toString())
				&& mBnt6_3) {
			step6_btn3.setSelected(false);
			mBnt6_3 = false;
			mStrKey6_3 = "";
		}
		if (t == Integer.parseInt(step6_btn4.getTag().toString()) && !mBnt6_4) {
			step6_btn4.setSelected(true);
			mBnt6_4 = true;
			mStrKey6_4 = t + ",";
		} else if (t == Integer.parseInt(step6_btn4.getTag().toString())
				&& mBnt6_4) {
			step6_btn4.setSelected(false);
			mBnt6_4 = false;
			mStrKey6_4 = "";
		}
		if (t == Integer.parseInt(step6_btn5.getTag().toString()) && !mBnt6_5) {
			step6_btn5.setSelected(true);
			mBnt6_5 = true;
			mStrKey6_5 = t + ",";
		} else if (t == Integer.parseInt(step6_btn5.getTag().toString())
				&& mBnt6_5) {
			step6_btn5.setSelected(false);
			mBnt6_5 = false;
			mStrKey6_5 = "";
		}
		if (t == Integer.parseInt(step6_btn6.getTag().toString()) && !mBnt6_6) {
			step6_btn6.setSelected(true);
			mBnt6_6 = true;
			mStrKey6_6 = t + ",";
		} else if (t == Integer.parseInt(step6_btn6.getTag().toString())
				&& mBnt6_6) {
			step6_btn6.setSelected(false);
			mBnt6_6 = false;
			mStrKey6_6 = "";
		}
		if (t == Integer.parseInt(step6_btn7.getTag().toString()) && !mBnt6_7) {
			step6_btn7.setSelected(true);
			mBnt6_7 = true;
			mStrKey6_7 = t + ",";
		} else if (t == Integer.parseInt(step6_btn7.getTag().toString())
				&& mBnt6_7) {
			step6_btn7.setSelected(false);
			mBnt6_7 = false;
			mStrKey6_7 = "";
		}
		if (t == Integer.parseInt(step6_btn8.getTag().toString()) && !mBnt6_8) {
			step6_btn8.setSelected(true);
			mBnt6_8 = true;
			mStrKey6_8 = t + ",";
		} else if (t == Integer.parseInt(step6_btn8.getTag().toString())
				&& mBnt6_8) {
			step6_btn8.setSelected(false);
			mBnt6_8 = false;
			mStrKey6_8 = "";
		}
		if (t == Integer.parseInt(step6_btn9.getTag().toString()) && !mBnt6_9) {
			step6_btn9.setSelected(true);
			mBnt6_9 = true;
			mStrKey6_9 = t + ",";
		} else if (t == Integer.parseInt(step6_btn9.getTag().toString())
				&& mBnt6_9) {
			step6_btn9.setSelected(false);
			mBnt6_9 = false;
			mStrKey6_9 = "";
		}
		// Slots 10 to 15 follow the same pattern. The button, flag and string suffixes must all
		// name the same slot, or a click would update one slot's button and another slot's state.
		if (t == Integer.parseInt(step6_btn10.getTag().toString())
				&& !mBnt6_10) {
			step6_btn10.setSelected(true);
			mBnt6_10 = true;
			mStrKey6_10 = t + ",";
		} else if (t == Integer.parseInt(step6_btn10.getTag().toString())
				&& mBnt6_10) {
			step6_btn10.setSelected(false);
			mBnt6_10 = false;
			mStrKey6_10 = "";
		}
		if (t == Integer.parseInt(step6_btn11.getTag().toString())
				&& !mBnt6_11) {
			step6_btn11.setSelected(true);
			mBnt6_11 = true;
			mStrKey6_11 = t + ",";
		} else if (t == Integer.parseInt(step6_btn11.getTag().toString())
				&& mBnt6_11) {
			step6_btn11.setSelected(false);
			mBnt6_11 = false;
			mStrKey6_11 = "";
		}
		if (t == Integer.parseInt(step6_btn12.getTag().toString())
				&& !mBnt6_12) {
			step6_btn12.setSelected(true);
			mBnt6_12 = true;
			mStrKey6_12 = t + ",";
		} else if (t == Integer.parseInt(step6_btn12.getTag().toString())
				&& mBnt6_12) {
			step6_btn12.setSelected(false);
			mBnt6_12 = false;
			mStrKey6_12 = "";
		}

		// Slots 13 to 15 exist only in this group and in the hobby group. The step7, step8 and
		// step9 handlers stop at 12.
		if (t == Integer.parseInt(step6_btn13.getTag().toString())
				&& !mBnt6_13) {
			step6_btn13.setSelected(true);
			mBnt6_13 = true;
			mStrKey6_13 = t + ",";
		} else if (t == Integer.parseInt(step6_btn13.getTag().toString())
				&& mBnt6_13) {
			step6_btn13.setSelected(false);
			mBnt6_13 = false;
			mStrKey6_13 = "";
		}
		if (t == Integer.parseInt(step6_btn14.getTag().toString())
				&& !mBnt6_14) {
			step6_btn14.setSelected(true);
			mBnt6_14 = true;
			mStrKey6_14 = t + ",";
		} else if (t == Integer.parseInt(step6_btn14.getTag().toString())
				&& mBnt6_14) {
			step6_btn14.setSelected(false);
			mBnt6_14 = false;
			mStrKey6_14 = "";
		}
		if (t == Integer.parseInt(step6_btn15.getTag().toString())
				&& !mBnt6_15) {
			step6_btn15.setSelected(true);
			mBnt6_15 = true;
			mStrKey6_15 = t + ",";
		} else if (t == Integer.parseInt(step6_btn15.getTag().toString())
				&& mBnt6_15) {
			step6_btn15.setSelected(false);
			mBnt6_15 = false;
			mStrKey6_15 = "";
		}

	}

	/**
	 * Same toggle scheme over the twelve step8 slots and their mBnt8_n and mStrKey8_n pairs.
	 */
	public void btnselect8Click(View v) {
		int t = Integer.parseInt(v.getTag().toString());
		if (t == Integer.parseInt(step8_btn1.getTag().toString()) && !mBnt8_1) {
			step8_btn1.setSelected(true);
			mBnt8_1 = true;
			mStrKey8_1 = t + ",";
		} else if (t == Integer.parseInt(step8_btn1.getTag().toString())
				&& mBnt8_1) {
			step8_btn1.setSelected(false);
			mBnt8_1 = false;
			mStrKey8_1 = "";
		}
		if (t == Integer.parseInt(step8_btn2.getTag().toString()) && !mBnt8_2) {
			step8_btn2.setSelected(true);
			mBnt8_2 = true;
			mStrKey8_2 = t + ",";
		} else if (t == Integer.parseInt(step8_btn2.getTag().toString())
				&& mBnt8_2) {
			step8_btn2.setSelected(false);
			mBnt8_2 = false;
			mStrKey8_2 = "";
		}
		if (t == Integer.parseInt(step8_btn3.getTag().toString()) && !mBnt8_3) {
			step8_btn3.setSelected(true);
			mBnt8_3 = true;
			mStrKey8_3 = t + ",";
		} else if (t == Integer.parseInt(step8_btn3.getTag().toString())
				&& mBnt8_3) {
			step8_btn3.setSelected(false);
			mBnt8_3 = false;
			mStrKey8_3 = "";
		}
		if (t == Integer.parseInt(step8_btn4.getTag().toString()) && !mBnt8_4) {
			step8_btn4.setSelected(true);
			mBnt8_4 = true;
			mStrKey8_4 = t + ",";
		} else if (t == Integer.parseInt(step8_btn4.getTag().toString())
				&& mBnt8_4) {
			step8_btn4.setSelected(false);
			mBnt8_4 = false;
			mStrKey8_4 = "";
		}
		if (t == Integer.parseInt(step8_btn5.getTag().toString()) && !mBnt8_5) {
			step8_btn5.setSelected(true);
			mBnt8_5 = true;
			mStrKey8_5 = t + ",";
		} else if (t == Integer.parseInt(step8_btn5.getTag().toString())
				&& mBnt8_5) {
			step8_btn5.setSelected(false);
			mBnt8_5 = false;
			mStrKey8_5 = "";
		}
		if (t == Integer.parseInt(step8_btn6.getTag().toString()) && !mBnt8_6) {
			step8_btn6.setSelected(true);
			mBnt8_6 = true;
			mStrKey8_6 = t + ",";
		} else if (t == Integer.parseInt(step8_btn6.getTag().toString())
				&& mBnt8_6) {
			step8_btn6.setSelected(false);
			mBnt8_6 = false;
			mStrKey8_6 = "";
		}
		if (t == Integer.parseInt(step8_btn7.getTag().toString()) && !mBnt8_7) {
			step8_btn7.setSelected(true);
			mBnt8_7 = true;
			mStrKey8_7 = t + ",";
		} else if (t == Integer.parseInt(step8_btn7.getTag().toString())
				&& mBnt8_7) {
			step8_btn7.setSelected(false);
			mBnt8_7 = false;
			mStrKey8_7 = "";
		}
		if (t == Integer.parseInt(step8_btn8.getTag().toString()) && !mBnt8_8) {
			step8_btn8.setSelected(true);
			mBnt8_8 = true;
			mStrKey8_8 = t + ",";
		} else if (t == Integer.parseInt(step8_btn8.getTag().toString())
				&& mBnt8_8) {
			step8_btn8.setSelected(false);
			mBnt8_8 = false;
			mStrKey8_8 = "";
		}
		if (t == Integer.parseInt(step8_btn9.getTag().toString()) && !mBnt8_9) {
			step8_btn9.setSelected(true);
			mBnt8_9 = true;
			mStrKey8_9 = t + ",";
		} else if (t == Integer.parseInt(step8_btn9.getTag().toString())
				&& mBnt8_9) {
			step8_btn9.setSelected(false);
			mBnt8_9 = false;
			mStrKey8_9 = "";
		}
		// The last three step8 slots repeat the pattern. No slot's branch depends on any other
		// slot's state.
		if (t == Integer.parseInt(step8_btn10.getTag().toString())
				&& !mBnt8_10) {
			step8_btn10.setSelected(true);
			mBnt8_10 = true;
			mStrKey8_10 = t + ",";
		} else if (t == Integer.parseInt(step8_btn10.getTag().toString())
				&& mBnt8_10) {
			step8_btn10.setSelected(false);
			mBnt8_10 = false;
			mStrKey8_10 = "";
		}
		if (t == Integer.parseInt(step8_btn11.getTag().toString())
				&& !mBnt8_11) {
			step8_btn11.setSelected(true);
			mBnt8_11 = true;
			mStrKey8_11 = t + ",";
		} else if (t == Integer.parseInt(step8_btn11.getTag().toString())
				&& mBnt8_11) {
			step8_btn11.setSelected(false);
			mBnt8_11 = false;
			mStrKey8_11 = "";
		}
		if (t == Integer.parseInt(step8_btn12.getTag().toString())
				&& !mBnt8_12) {
			step8_btn12.setSelected(true);
			mBnt8_12 = true;
			mStrKey8_12 = t + ",";
		} else if (t == Integer.parseInt(step8_btn12.getTag().toString())
				&& mBnt8_12) {
			step8_btn12.setSelected(false);
			mBnt8_12 = false;
			mStrKey8_12 = "";
		}

	}

	/**
	 * Same toggle scheme over the twenty-one hobby slots and their mBnt5_n and mStrKey5_n pairs.
	 * This is the longest of the five handlers, with the same per-slot rules.
	 */
	public void btnselect5Click(View v) {
		int t = Integer.parseInt(v.getTag().toString());
		if (t == Integer.parseInt(hobby_btn1.getTag().toString()) && !mBnt5_1) {
			hobby_btn1.setSelected(true);
			mBnt5_1 = true;

			mStrKey5_1 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn1.getTag().toString())
				&& mBnt5_1) {
			hobby_btn1.setSelected(false);
			mBnt5_1 = false;

			mStrKey5_1 = "";
		}
		if (t == Integer.parseInt(hobby_btn2.getTag().toString()) && !mBnt5_2) {
			hobby_btn2.setSelected(true);
			mBnt5_2 = true;

			mStrKey5_2 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn2.getTag().toString())
				&& mBnt5_2) {
			hobby_btn2.setSelected(false);
			mBnt5_2 = false;

			mStrKey5_2 = "";
		}
		if (t == Integer.parseInt(hobby_btn3.getTag().toString()) && !mBnt5_3) {
			hobby_btn3.setSelected(true);
			mBnt5_3 = true;

			mStrKey5_3 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn3.getTag().toString())
				&& mBnt5_3) {
			hobby_btn3.setSelected(false);
			mBnt5_3 = false;

			mStrKey5_3 = "";
		}
		if (t == Integer.parseInt(hobby_btn4.getTag().toString()) && !mBnt5_4) {
			hobby_btn4.setSelected(true);
			mBnt5_4 = true;

			mStrKey5_4 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn4.getTag().toString())
				&& mBnt5_4) {
			hobby_btn4.setSelected(false);
			mBnt5_4 = false;

			mStrKey5_4 = "";
		}
		if (t == Integer.parseInt(hobby_btn5.getTag().toString()) && !mBnt5_5) {
			hobby_btn5.setSelected(true);
			mBnt5_5 = true;

			mStrKey5_5 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn5.getTag().toString())
				&& mBnt5_5) {
			hobby_btn5.setSelected(false);
			mBnt5_5 = false;

			mStrKey5_5 = "";
		}
		if (t == Integer.parseInt(hobby_btn6.getTag().toString()) && !mBnt5_6) {
			hobby_btn6.setSelected(true);
			mBnt5_6 = true;

			mStrKey5_6 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn6.getTag().toString())
				&& mBnt5_6) {
			hobby_btn6.setSelected(false);
			mBnt5_6 = false;

			mStrKey5_6 = "";
		}
		if (t == Integer.parseInt(hobby_btn7.getTag().toString()) && !mBnt5_7) {
			hobby_btn7.setSelected(true);
			mBnt5_7 = true;

			mStrKey5_7 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn7.getTag().toString())
				&& mBnt5_7) {
			hobby_btn7.setSelected(false);
			mBnt5_7 = false;

			mStrKey5_7 = "";
		}
		if (t == Integer.parseInt(hobby_btn8.getTag().toString()) && !mBnt5_8) {
			hobby_btn8.setSelected(true);
			mBnt5_8 = true;

			mStrKey5_8 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn8.getTag().toString())
				&& mBnt5_8) {
			hobby_btn8.setSelected(false);
			mBnt5_8 = false;

			mStrKey5_8 = "";
		}
		if (t == Integer.parseInt(hobby_btn9.getTag().toString()) && !mBnt5_9) {
			hobby_btn9.setSelected(true);
			mBnt5_9 = true;

			mStrKey5_9 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn9.getTag().toString())
				&& mBnt5_9) {
			hobby_btn9.setSelected(false);
			mBnt5_9 = false;

			mStrKey5_9 = "";
		}
		// Slots 10 to 21 repeat the pattern with a wrapped condition. Adding a hobby button means
		// adding a field, flag, string, load branch, block here and term in btnsaveClick's
		// mStrKey_5 sum.
		if (t == Integer.parseInt(hobby_btn10.getTag().toString())
				&& !mBnt5_10) {
			hobby_btn10.setSelected(true);
			mBnt5_10 = true;

			mStrKey5_10 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn10.getTag().toString())
				&& mBnt5_10) {
			hobby_btn10.setSelected(false);
			mBnt5_10 = false;

			mStrKey5_10 = "";
		}
		if (t == Integer.parseInt(hobby_btn11.getTag().toString())
				&& !mBnt5_11) {
			hobby_btn11.setSelected(true);
			mBnt5_11 = true;

			mStrKey5_11 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn11.getTag().toString())
				&& mBnt5_11) {
			hobby_btn11.setSelected(false);
			mBnt5_11 = false;

			mStrKey5_11 = "";
		}
		if (t == Integer.parseInt(hobby_btn12.getTag().toString())
				&& !mBnt5_12) {
			hobby_btn12.setSelected(true);
			mBnt5_12 = true;

			mStrKey5_12 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn12.getTag().toString())
				&& mBnt5_12) {
			hobby_btn12.setSelected(false);
			mBnt5_12 = false;

			mStrKey5_12 = "";
		}
		if (t == Integer.parseInt(hobby_btn13.getTag().toString())
				&& !mBnt5_13) {
			hobby_btn13.setSelected(true);
			mBnt5_13 = true;

			mStrKey5_13 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn13.getTag().toString())
				&& mBnt5_13) {
			hobby_btn13.setSelected(false);
			mBnt5_13 = false;

			mStrKey5_13 = "";
		}
		if (t == Integer.parseInt(hobby_btn14.getTag().toString())
				&& !mBnt5_14) {
			hobby_btn14.setSelected(true);
			mBnt5_14 = true;

			mStrKey5_14 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn14.getTag().toString())
				&& mBnt5_14) {
			hobby_btn14.setSelected(false);
			mBnt5_14 = false;

			mStrKey5_14 = "";
		}
		if (t == Integer.parseInt(hobby_btn15.getTag().toString())
				&& !mBnt5_15) {
			hobby_btn15.setSelected(true);
			mBnt5_15 = true;

			mStrKey5_15 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn15.getTag().toString())
				&& mBnt5_15) {
			hobby_btn15.setSelected(false);
			mBnt5_15 = false;

			mStrKey5_15 = "";
		}
		if (t == Integer.parseInt(hobby_btn16.getTag().toString())
				&& !mBnt5_16) {
			hobby_btn16.setSelected(true);
			mBnt5_16 = true;

			mStrKey5_16 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn16.getTag().toString())
				&& mBnt5_16) {
			hobby_btn16.setSelected(false);
			mBnt5_16 = false;

			mStrKey5_16 = "";
		}
		if (t == Integer.parseInt(hobby_btn17.getTag().toString())
				&& !mBnt5_17) {
			hobby_btn17.setSelected(true);
			mBnt5_17 = true;

			mStrKey5_17 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn17.getTag().toString())
				&& mBnt5_17) {
			hobby_btn17.setSelected(false);
			mBnt5_17 = false;

			mStrKey5_17 = "";
		}

		// Slots 18 to 21 follow the same on and off rule. Each still compares its own tag with the
		// clicked one.
		if (t == Integer.parseInt(hobby_btn18.getTag().toString())
				&& !mBnt5_18) {
			hobby_btn18.setSelected(true);
			mBnt5_18 = true;

			mStrKey5_18 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn18.getTag().toString())
				&& mBnt5_18) {
			hobby_btn18.setSelected(false);
			mBnt5_18 = false;

			mStrKey5_18 = "";
		}
		if (t == Integer.parseInt(hobby_btn19.getTag().toString())
				&& !mBnt5_19) {
			hobby_btn19.setSelected(true);
			mBnt5_19 = true;

			mStrKey5_19 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn19.getTag().toString())
				&& mBnt5_19) {
			hobby_btn19.setSelected(false);
			mBnt5_19 = false;

			mStrKey5_19 = "";
		}
		if (t == Integer.parseInt(hobby_btn20.getTag().toString())
				&& !mBnt5_20) {
			hobby_btn20.setSelected(true);
			mBnt5_20 = true;

			mStrKey5_20 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn20.getTag().toString())
				&& mBnt5_20) {
			hobby_btn20.setSelected(false);
			mBnt5_20 = false;

			mStrKey5_20 = "";
		}
		// Last hobby slot. It matches index 20 in initViews_ah and the final term of mStrKey_5 in
		// btnsaveClick.
		if (t == Integer.parseInt(hobby_btn21.getTag().toString())
				&& !mBnt5_21) {
			hobby_btn21.setSelected(true);
			mBnt5_21 = true;

			mStrKey5_21 = t + ",";
		} else if (t == Integer.parseInt(hobby_btn21.getTag().toString())
				&& mBnt5_21) {
			hobby_btn21.setSelected(false);
			mBnt5_21 = false;

			mStrKey5_21 = "";
		}
	}

	/**
	 * Reports the resume to StatService after super.onResume. onPause below makes the matching
	 * StatService call.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Reports the pause to StatService after super.onPause, pairing with the onResume call above
	 * for this activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
