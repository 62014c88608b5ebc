/*
 * Exchanges the user's roses for a cash package paid to an Alipay account. If
 * MainApplication.mAliPay is empty the screen asks for the account twice; otherwise it shows the
 * saved account and hides the inputs. Tapping the type row calls init, which fetches
 * misc/getExchangeRule; PostdhAjaxBack passes the response to selectReport, whose dialog sets the
 * chosen package id and name. doSave checks the rose count, account and package, then sends
 * misc/exchangeRose; ChagennikisignTask reports the result, stores the account and sends the
 * ME_RECEIVED_ACTION broadcast.
 */
package com.chat.citylove.activity;

import android.content.DialogInterface;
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

/**
 * 玫瑰兑换
 * 
 */
public class MyExchangeActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mBackBtn;

	private EditText mPhone;
	private EditText mQRphone;
	private TextView mExchangeType;
	/**
	 * Stays null until a package is chosen in the dialog; doSave refuses to send without it.
	 */
	private String mExchangeTypeid;
	private LinearLayout mOpttype;
	private Button mSaveBtn;

	private Map<String, String> map = new TreeMap<String, String>();

	private TextView user_log_num, user_mg_title1;
	private LinearLayout ll_alipaytitle;
	/**
	 * Copied from MainApplication.mAliPay in onCreate before initViews, because initViews decides
	 * which fields to show from it.
	 */
	private String alipay = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchange);
		alipay = MainApplication.mAliPay;
		initViews();
		initEvents();
		// Registers this screen in the application's activity list.
		mApplication.addActivity(this);
	}

	private void initViews() {
		mBackBtn = (ImageButton) findViewById(R.id.btn_zy_back);

		mPhone = (EditText) findViewById(R.id.et_my_phone);
		mQRphone = (EditText) findViewById(R.id.et_my_qrphone);
		mExchangeType = (TextView) findViewById(R.id.htv_info_exchangetype);
		mOpttype = (LinearLayout) findViewById(R.id.ll_type);
		mSaveBtn = (Button) findViewById(R.id.btn_save);

		user_log_num = (TextView) findViewById(R.id.user_log_num);
		user_log_num.setText("玫瑰数量：" + MainApplication.mMyrose + "朵");

		ll_alipaytitle = (LinearLayout) findViewById(R.id.ll_alipaytitle);
		user_mg_title1 = (TextView) findViewById(R.id.user_mg_title1);

		// With no saved account both input fields are shown; with one, the account is shown
		// read-only and doSave uses it instead of the fields.
		if (alipay.equals("")) {
			ll_alipaytitle.setVisibility(View.GONE);
			mPhone.setVisibility(View.VISIBLE);
			mQRphone.setVisibility(View.VISIBLE);
		} else {
			ll_alipaytitle.setVisibility(View.VISIBLE);
			user_mg_title1.setText("提现账号：" + MainApplication.mAliPay);
			mPhone.setVisibility(View.GONE);
			mQRphone.setVisibility(View.GONE);
		}
	}

	private void initEvents() {
		mBackBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mOpttype.setOnClickListener(this);
	}

	/**
	 * Called only from the type-row click, not from onCreate, so the rules are fetched again on
	 * every tap.
	 */
	protected void init() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "misc", "getExchangeRule");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new PostdhAjaxBack());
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

	private class PostdhAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("获取套餐数据..");
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// The loading dialog is dismissed inside this branch, before parsing, so a parse error
			// still closes it.
			if (t.toString() != null) {
				dismissLoadingDialog();
				// 得到返回数据
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getBoolean("status")) {
						// The raw response string, not the parsed object, is given to
						// selectReport, and the dialog reads the packages from it.
						selectReport(t.toString());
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

	/**
	 * Handles the exchange response; on status true it shows the server's tips text, saves a typed
	 * account and sends the broadcast.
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
						// The typed account becomes the saved Alipay account only after the server
						// accepts it. Later visits then hide the input fields and reuse it.
						if (StringUtils.isEmpty(MainApplication.mAliPay)) {
							MainApplication.mAliPay = mPhone.getText().toString().trim();
						}
						// Sent only after the server accepts the exchange, so listeners for this
						// action hear only of successful exchanges.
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

	/**
	 * Kept in a field so the dialog built in selectReport is reachable after creation.
	 */
	private BaseExchangeDialog mShowExchangeDialog;

	private void selectReport(String json) {
		try {
			mShowExchangeDialog = BaseExchangeDialog.getDialog(MyExchangeActivity.this, "请选择兑换套餐", "", "", json, "确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String dtype = BaseExchangeDialog.getTakeProvCity();
					// The dialog's selection is a string of the form "id,name"; exactly "," means
					// nothing was chosen, so the dialog just closes.
					if (dtype.equals(",")) {
						dialog.dismiss();
					} else {
						// Element 0 is the package id sent to the server and element 1 the label
						// shown, e.g. "5,Package" gives id "5" and label "Package".
						String[] strArray = dtype.split(",");
						mExchangeType.setText(strArray[1].toString());
						mExchangeTypeid = strArray[0].toString();
						dialog.dismiss();
					}
				}
			}, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The dialog is shown only when getDialog returned one; any exception while building
			// it is printed and no dialog appears.
			if (mShowExchangeDialog != null) {
				mShowExchangeDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doSave() {
		// Only a zero count is refused here; any positive count goes on to the request whatever
		// the package needs.
		if (MainApplication.mMyrose == 0) {
			showShortToast("您的玫瑰不足");
		} else {
			String phone = "";
			// The two account fields are checked only when no account is saved, and they must then
			// match.
			if (StringUtils.isEmpty(MainApplication.mAliPay)) {
				phone = mPhone.getText().toString().trim();
				// isNull is given the EditText itself, not the trimmed string read above it.
				if (StringUtils.isNull(mPhone)) {
					showShortToast("支付宝账号不能为空");
					mPhone.requestFocus();
					return;
				}

				String qphone = mQRphone.getText().toString().trim();
				if (StringUtils.isNull(mQRphone)) {
					showShortToast("确认支付宝账号不能为空");
					mQRphone.requestFocus();
					return;
				}

				// Compared after trimming, so spaces around either entry do not cause a mismatch.
				if (!phone.equals(qphone)) {
					showShortToast("两次号码输入不一致");
					mQRphone.requestFocus();
					return;
				}
			} else {
				phone = MainApplication.mAliPay;
			}
			// The package check comes after the account checks, so account errors are reported
			// first.
			if (StringUtils.isEmpty(mExchangeTypeid)) {
				showShortToast("请选择兑换套餐");
			} else {
				FinalHttp fh = new FinalHttp();
				CallWebApi wApi = new CallWebApi(mApplication, "misc", "exchangeRose");
				wApi.putParams("uid", mApplication.UserID());
				wApi.putParams("hash", MainApplication.mHash);
				wApi.putParams("id", mExchangeTypeid);
				// Carries either the typed account or the saved one, chosen above.
				wApi.putParams("alipay", phone);
				String callUrl = wApi.buildGetCallUrl();
				fh.get(callUrl, new ChagennikisignTask());
			}
		}
	}

}
