/*
 * Exchanges roses for a goods item whose id, name and rose price arrive as intent extras. The
 * screen shows the user's rose count with the item's name and price, and it hides the address
 * field for some item ids. doSave checks the rose count, name, phone and, for other items, the
 * address, then sends gift/addGiftLog. ChagennikisignTask shows the server's tips or error and
 * sends the ME_RECEIVED_ACTION broadcast when the server accepts the request.
 */
package com.chat.citylove.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BaseExchangeDialog;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExchangeShopActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mBackBtn;

	private EditText mUserName, mPhone, mAdd;
	private Button mOplog;
	private String mExchangeTypeid;
	private Button mSaveBtn;
	/**
	 * Taken from the intent extra "id"; initViews and doSave call equals on it, so the intent must
	 * carry this extra.
	 */
	private String mSid;
	private String mSName;
	private String mSjiage;

	private Map<String, String> map = new TreeMap<String, String>();

	private TextView user_log_num, user_mg_name, user_mg_jiage;
	private LinearLayout ll_alipaytitle;
	private String alipay = "";
	private BaseExchangeDialog mShowExchangeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchangeshop);
		mSid = getIntent().getStringExtra("id");
		mSName = getIntent().getStringExtra("name");
		mSjiage = getIntent().getStringExtra("jiage");
		initViews();
		initEvents();
		mApplication.addActivity(this);
	}

	private void initViews() {
		mBackBtn = (ImageButton) findViewById(R.id.btn_zy_back);

		mUserName = (EditText) findViewById(R.id.et_my_username);
		// The phone field is bound to the view id et_my_qrphone.
		mPhone = (EditText) findViewById(R.id.et_my_qrphone);
		mAdd = (EditText) findViewById(R.id.et_my_address);
		mSaveBtn = (Button) findViewById(R.id.btn_save);

		user_log_num = (TextView) findViewById(R.id.user_log_num);
		user_log_num.setText("当前玫瑰数量：" + MainApplication.mMyrose + "朵");

		user_mg_name = (TextView) findViewById(R.id.user_mg_name);
		user_mg_name.setText("商品名称：" + mSName);

		user_mg_jiage = (TextView) findViewById(R.id.user_mg_jiage);
		user_mg_jiage.setText("商品需要玫瑰：" + mSjiage + "朵");

		// The address field is hidden for items 1, 2 and 3; item 4 still shows it, although doSave
		// does not require it for item 4.
		if (mSid.equals("1")) {
			mAdd.setVisibility(View.GONE);
		} else if (mSid.equals("2")) {
			mAdd.setVisibility(View.GONE);
		} else if (mSid.equals("3")) {
			mAdd.setVisibility(View.GONE);
		}

	}

	/**
	 * Listeners are registered only on the back and save buttons.
	 */
	private void initEvents() {
		mBackBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	protected void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zy_back: {
			finish();
			break;
		}
		case R.id.ll_type: {
			init();
			break;
		}
		case R.id.btn_save: {
			doSave();
			break;
		}
		}

	}

	private void doSave() {
		// Only a zero rose count is refused here; the item price in mSjiage is not compared with
		// it.
		if (MainApplication.mMyrose == 0) {
			showShortToast("您的玫瑰不足");
		} else {
			if (StringUtils.isNull(mUserName)) {
				showShortToast("真实姓名不能为空");
				mUserName.requestFocus();
				return;
			}

			if (StringUtils.isNull(mPhone)) {
				showShortToast("手机号码不能为空");
				mPhone.requestFocus();
				return;
			}
			// items 1-4 need no delivery address
			if (!mSid.equals("1") && !mSid.equals("2") && !mSid.equals("3") && !mSid.equals("4")) {
				// For any other item the address field must be filled before the request is sent.
				if (StringUtils.isNull(mAdd)) {
					showShortToast("收货地址不能为空");
					mAdd.requestFocus();
					return;
				}
			}

			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "gift", "addGiftLog");
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("eid", mSid);
			wApi.putParams("phone", mPhone.getText().toString());
			// The address is always sent, even when its field is hidden, with whatever text the
			// field holds.
			wApi.putParams("address", mAdd.getText().toString());
			wApi.putParams("username", mUserName.getText().toString());
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new ChagennikisignTask());
		}
	}

	/**
	 * Matches the exchange screen's callback except that no account is stored on success.
	 */
	private class ChagennikisignTask extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("正在提交,请稍后...");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			if (t.toString() != null) {
				dismissLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getBoolean("status")) {
						showShortToast(jsonObject.getString("tips"));
						// Sent only when the status is true, after the tips toast.
						Intent mgNumIntent = new Intent("ME_RECEIVED_ACTION");
						sendBroadcast(mgNumIntent);
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}
	}

}
