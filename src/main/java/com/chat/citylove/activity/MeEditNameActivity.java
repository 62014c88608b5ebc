/*
 * Lets the user change their nickname. btnClick checks the input length, and postName sends a GET
 * updateNickname request with uid and hash and remembers the name in mUname. PostRegAjaxBack
 * handles the reply: on a true status it writes the name to the local database, broadcasts
 * ME_INFO_RECEIVED_ACTION and finishes, and otherwise it shows the server's error. The loading
 * dialog opened in onStart is closed in both onSuccess and onFailure.
 */
package com.chat.citylove.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MeEditNameActivity extends BaseActivity{
	@ViewInject(id=R.id.Reg_Name_input)
	 EditText Reg_Name_input;
	@ViewInject(id=R.id.Reg_Name_button,click="btnClick")
	TextView Reg_Name_button;
	private int mSex;
	private int mAge;
	private String mHash;
	private String mUname;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.me_editname);
	initViews();
	initEvents();
}

@Override
protected void onDestroy(){
	super.onDestroy();
	
}

protected void initViews(){

}
/**
 * 事件监听
 */
protected void initEvents(){

}
/*
 * 修改名称
 */
protected void postName(String name){
	FinalHttp fh = new FinalHttp();
	CallWebApi wApi = new CallWebApi(mApplication,"user", "updateNickname");
	wApi.putParams("nickname", name+"");
	// Kept so the callback can store the same name locally once the server accepts it.
	mUname=name;
	wApi.putParams("uid", mApplication.UserID()+"");
	wApi.putParams("hash", MainApplication.mHash+"");
	String callUrl = wApi.buildGetCallUrl();
	fh.get(callUrl, new PostRegAjaxBack());
}
/**
 * 修改昵称返回响应事件的回调
 *
 */
private class PostRegAjaxBack extends AjaxCallBack {

	@Override
	public void onLoading(long count, long current) {
	}

	@Override
	public void onSuccess(Object t) {
		super.onSuccess(t);
		// Hides the soft keyboard before the screen finishes or the error is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dismissLoadingDialog();
		String json = t.toString();
		if (json!=null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(json.toString());
				// A missing status or error key throws JSONException, which is only printed; the
				// dialog has already been dismissed.
				if(jsonObject.getBoolean("status")){
					 
					 //把改好的数据重新保存到数据库
					DbDataOperation.updateUser(mUname, null, null, mUname);
					DbDataOperation.updateReg(1, 99, 99, null, mUname,
							null, null, 99, 99, 99, 99, 99, 99, 99, 99,null);
					//发送广播
					Intent mgNumIntent=new Intent("ME_INFO_RECEIVED_ACTION");
					sendBroadcast(mgNumIntent);
					defaultFinish();
				}else{
					showLongToast( jsonObject.getString("error"));
					Reg_Name_input.requestFocus();
				}

			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		dismissLoadingDialog();
		showShortToast("修改昵称连接失败");
	}

	@Override
	public void onStart() {
		showLoadingDialog("修改中...");
	}
}

public void btnbackClick(View v) {
	defaultFinish();
		}
public void btnClick(View v) {

	String name=Reg_Name_input.getText().toString().trim();
	 // Rejects an empty field first, then a name shorter than 4 or longer than 14 as measured by
	 // StringUtils.length. For example, 3 is too short, 15 is too long, and 4 through 14 are
	 // posted. The trimmed text is what gets sent.
	 if (StringUtils.isNull(Reg_Name_input)) {
		showShortToast("请填写昵称！");
		Reg_Name_input.requestFocus();
	}else if(StringUtils.length(name)<4){
		showShortToast("昵称长度太短！");
		Reg_Name_input.requestFocus();
	}else if(StringUtils.length(name)>14){
		showShortToast("昵称长度太长！");
		Reg_Name_input.requestFocus();
	}else{
		postName(name);
	}
}
}
