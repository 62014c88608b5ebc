/*
 * Lets a logged-in user change their password. The save handler checks both fields locally, then
 * posts the old and new passwords to the server's user/changePass call, with the hash and user id
 * carried in the URL. The inner callback shows a loading dialog while the request runs. When the
 * reply's "status" is true, it writes the new password into local records and closes the screen;
 * otherwise it shows the server's error text. Baidu statistics are resumed and paused along with
 * the activity.
 */
package com.chat.citylove.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingEditpassActivity extends BaseActivity{
	@ViewInject(id=R.id.et_oldpass) EditText et_oldpass;
	@ViewInject(id=R.id.et_newpass) EditText et_newpass;
	@ViewInject(click="btnsaveClick",id=R.id.me_xy_save_button) Button me_xy_save_button;
    private String mUid;   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setingeditpass);
		// Read once at creation and used both in the request and in the local update after
		// success.
		mUid = mApplication.UserID();
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnsaveClick(View v) {

		String old = et_oldpass.getText().toString().trim();
		String newp = et_newpass.getText().toString().trim();
		if(old.equals("")){
			showLongToast ("请填写原始密码");
			return;
		}
		// Lengths are measured after trimming, so "12345" (5 chars) is rejected, "123456" passes
		// and anything over 20 chars is rejected.
		if(old.length() < 6 || old.length() > 20){
			showLongToast ("原始密码长度不正确");
			return;
		}
		if(newp.equals("")){
			showLongToast ("请填写新密码");
			return;
		}
		if(newp.length() < 6 || newp.length() > 20){
			showLongToast ("新密码长度不正确");
			return;
		}
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "changePass");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		AjaxParams params = new AjaxParams();
		params.put("pass",old);
		params.put("pass1",newp);
		// The hash and uid travel in the URL that CallWebApi builds, while the passwords travel in
		// the POST body.
		String callUrl = wApi.buildGetCallUrl();
		fh.post(callUrl, params, new PostinfoAjaxBack());
		
	}
	
	
	
	public void btnbackClick(View v) {
		defaultFinish();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	

	private class PostinfoAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(json.toString());
				if (jsonObject.getBoolean("status") == true) {
					// The new password is read again from the field when the reply arrives, not
					// captured when the request was sent.
					DbDataOperation.updateUser(null, et_newpass.getText().toString().trim(), null, mUid);
					DbDataOperation.updateReg(1, 99, 99, null, null, et_newpass.getText().toString().trim(), null, 99, 99, 99, 99, 99, 99, 99, 99, null);
					
					// The same user update is applied again, keyed by user name instead of uid.
					DbDataOperation.updateUser(null, et_newpass.getText().toString().trim(), null, mApplication.UserName());
					showLongToast("修改成功");
					defaultFinish();
		
					
				} else {
					// A reply without an "error" key throws JSONException, which the catch below
					// turns into a toast.
					showLongToast(jsonObject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLongToast("json数据异常");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			// The dialog opened here is closed in onSuccess or onFailure.
			showLoadingDialog("保存中...");
		}
	}

}
