/*
 * Lets the user bind a mobile number through three web calls. On creation it asks the server for
 * the current binding and shows either the bound number or the entry form. The phone button checks
 * the number and asks the server to send an SMS code, which starts a resend countdown. The code
 * button checks a four-digit code and submits it, switching to the bound view on success. Each
 * request is built by CallWebApi with the shared hash and the user id read in onCreate, sent as a
 * GET through FinalHttp, and answered by its own AjaxCallBack that shows and hides the loading
 * dialog.
 */
package com.chat.citylove.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBanActivity extends BaseActivity {
	
	private String TempfilePath;
	
	@ViewInject(id=R.id.et_code)
	EditText et_code;
	
	@ViewInject(id=R.id.tv_phone_text)
	TextView tv_phone_text;
	
	
	@ViewInject(id=R.id.et_phonenum)
	EditText et_phonenum;
	
	@ViewInject(id=R.id.bar_bottom_text)
	TextView bar_bottom_text;
	
	@ViewInject(id=R.id.ll_phone_text)
	LinearLayout ll_phone_text;
	
	@ViewInject(id=R.id.ll_phone)
	LinearLayout ll_phone;
	
	@ViewInject(id=R.id.phone_save_button,click="btnPhoneClick")
	TextView phone_save_button;
	
	@ViewInject(id=R.id.code_save_button,click="btnCodeClick")
	TextView  code_save_button;
	
	
	private String  mUid;
	
	public MediaPlayer mediaPlayer;
	
	/**
	 * Seconds left before the SMS can be resent; the handler counts it down and resets it to 60 at
	 * the end.
	 */
	private int mReSendTime = 60;
	public String fileUrl = "";
	
	private int mSex = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneban);
		// mUid and mSex must be set before init(), because every request puts them into its query.
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();
		// The watcher warns about a bad number as soon as 11 characters are typed, before the
		// button is pressed.
		et_phonenum.addTextChangedListener(mTextWatcher);
		init();
	}
	
	protected void init() {
		FinalHttp fh = new FinalHttp();
		// Asks the server whether this user already has a bound number; GetInfoAjaxBack decides
		// which layout to show.
		CallWebApi wApi = new CallWebApi(mApplication, "misc", "getBindMobile");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("sex", mSex+"");
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetInfoAjaxBack());
	}
	
	private class GetInfoAjaxBack extends AjaxCallBack<Object>{
		public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();
                String json = t.toString();
				
				if(json==null&&!"".equals(json)){
					showLongToast("json数据数据为空");
					return ;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
                    // "data" is read before "status" so both branches can use its "text" field; a
                    // reply without "data" goes to the JSONException branch and its toast.
                    JSONObject resultobject = jsonObject.getJSONObject("data");     				
					// A true status means a number is already bound: show it and hide the entry
					// form; otherwise show the form.
					if(jsonObject.getBoolean("status")){
						//已经绑定
						tv_phone_text.setText("绑定手机号为："+resultobject.getString("mobile").toString());
						ll_phone_text.setVisibility(View.VISIBLE);
						ll_phone.setVisibility(View.GONE);
					}else{
						ll_phone_text.setVisibility(View.GONE);
						ll_phone.setVisibility(View.VISIBLE);
					}
					bar_bottom_text.setText(resultobject.getString("text").toString());
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
				
			}
			
			public void onFailure(Throwable t, int errorNo, String strMsg){
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				showLongToast("获取数据连接失败");
			}
			
			public void onStart() {
				showLoadingDialog("加载中...");
			}
	}
	
	
	
    public static boolean isMobile(String str) {   
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Matches exactly 11 characters: a 1, one character from the class [3,4,5,8], then nine
		// digits; e.g. "13812345678" matches, "12812345678" does not.
		p = Pattern.compile("^[1][3,4,5,8][0-9]{9}$"); // 验证手机号
		m = p.matcher(str);
		b = m.matches();
		return b;
	}
    
    public static boolean isNum(String str){
    	Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Matches exactly four digits: "0427" passes, "427" and "04271" fail.
		p = Pattern.compile("^[0-9]{4}$"); // 验证四位数字验证码
		m = p.matcher(str);
		b = m.matches();
		return b;
    }
    
    public void btnPhoneClick(View v){
    	String phone = et_phonenum.getText().toString();
    	// An empty field gets its own toast; a non-empty but invalid number is rejected before any
    	// request is sent.
    	if(phone.length()>0){
    		if(!isMobile(phone)){
    			showLongToast("填写手机号码有误");
    			return ;
    		}
    		
    		FinalHttp fh = new FinalHttp();
    		CallWebApi wApi = new CallWebApi(mApplication, "misc", "mobileCredit");
    		wApi.putParams("hash", MainApplication.mHash);
    		wApi.putParams("uid", mUid);
    		wApi.putParams("mobile", phone);
    		String callUrl = wApi.buildGetCallUrl();
    		fh.get(callUrl, new PostinfoAjaxBack());
    	}else
    		showLongToast("请填写手机号码");
    }
    
	private class PostinfoAjaxBack extends AjaxCallBack<Object>{
		public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();
                String json = t.toString();
				
				if(json==null&&!"".equals(json)){
					showLongToast("json数据数据为空");
					return ;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					
					if(jsonObject.getBoolean("status")){
						showLongToast("发送成功，请等待短信");
						// The button is disabled and labelled with 59 before the first handler
						// tick, which runs at once and also shows 59, so the label does not jump.
						phone_save_button.setText("重发(59)");
						phone_save_button.setEnabled(false);
						phone_save_button.setTextSize(14);
						// Starts the countdown; the handler ignores the message code and
						// reschedules itself each second.
						handler.sendEmptyMessage(0);
					}else{
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
				
			}
			
			public void onFailure(Throwable t, int errorNo, String strMsg){
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				showLongToast("获取数据连接失败");
			}
			
			public void onStart() {
				showLoadingDialog("发送中...");
			}
	}
    
    public void btnCodeClick(View v){
    	String code = et_code.getText().toString();
    	if(code.length()>0){
    		// Only a four-digit code is sent; anything else is rejected locally.
    		if(!isNum(code)){
    			showLongToast("填写验证码有误");
    			return ;
    		}
    		
    		FinalHttp fh = new FinalHttp();
    		CallWebApi wApi = new CallWebApi(mApplication, "misc", "starCredit");
    		wApi.putParams("hash", MainApplication.mHash);
    		wApi.putParams("uid", mUid);
    		wApi.putParams("code", code);
    		String callUrl = wApi.buildGetCallUrl();
    		fh.get(callUrl, new PostCodeAjaxBack());
    		
    	}else
    		showLongToast("请填写验证码");
    }
    
    
	private class PostCodeAjaxBack extends AjaxCallBack<Object>{
		public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();
                String json = t.toString();
				
				if(json==null&&!"".equals(json)){
					showLongToast("json数据数据为空");
					return ;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					
					if(jsonObject.getBoolean("status")){
					   showLongToast("绑定成功");
					   // The bound number shown here is taken from the phone field, not from the
					   // reply, so it is whatever the field holds when the reply arrives.
					   tv_phone_text.setText("绑定手机号："+et_phonenum.getText().toString());
					   ll_phone_text.setVisibility(View.VISIBLE);
					   ll_phone.setVisibility(View.GONE);
					}else{
					   // On failure the server's "error" text is shown and the form stays visible
					   // so the user can retry.
					   showLongToast(jsonObject.getString("error"));	
					   ll_phone_text.setVisibility(View.GONE);
					   ll_phone.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
				
			}
			
			public void onFailure(Throwable t, int errorNo, String strMsg){
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				showLongToast("获取数据连接失败");
			}
			
			public void onStart() {
				showLoadingDialog("保存中...");
			}
	}
    
    TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_phonenum.getSelectionStart();
			editEnd = et_phonenum.getSelectionEnd();
			// temp holds the text passed to onTextChanged, so the warning fires only when the
			// length is exactly 11, not for shorter or longer input.
			if(temp.length() == 11){
				if(!isMobile(s.toString())){
					showLongToast("手机填写不正确");
				}
			}
		}
	};
	
	public void btnbackClick(View v){
		defaultFinish();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace: the first tick turns 60 into 59, later ticks reach 1 one second apart, and
			// the tick that finds 1 takes the else branch, so the button stays locked about 59
			// seconds.
			if(mReSendTime > 1){
				mReSendTime = mReSendTime - 1;
				phone_save_button.setEnabled(false);
				phone_save_button.setText("重发("+mReSendTime+")");
	        	phone_save_button.setTextColor(Color.parseColor("#ff999999"));
				handler.sendEmptyMessageDelayed(0, 1000);
			}else{
				// Resetting to 60 lets the next successful send start a full countdown again.
				mReSendTime = 60;
				phone_save_button.setEnabled(true);
	        	phone_save_button.setText("重    发");
	        	phone_save_button.setTextColor(Color.parseColor("#ff999999"));
			}
		}
		
	};
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
