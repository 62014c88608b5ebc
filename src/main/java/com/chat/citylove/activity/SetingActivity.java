/*
 * Settings screen that shows either a logout button or a login/register block, depending on
 * whether the current user ID equals MainApplication.mTempUid, and sends each settings row to its
 * own sub-screen. Almost every row handler repeats the same guest check and shows a please-log-in
 * toast instead of acting. Two rows do their work here. Cache clearing wipes the user's message
 * tables, the media folders and the caches held by MainApplication.mF after the user confirms. The
 * location row sends the stored position to the web API, and GetdingweiAjaxBack reports the result
 * through the shared loading dialog.
 */
package com.chat.citylove.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BaseIsokDialog;
import com.chat.citylove.android.Constants;
import com.chat.citylove.register.RegisterActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.FileUtils;
import com.chat.citylove.util.UpdateManager;
import com.chat.citylove.view.FlippingLoadingDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingActivity extends BaseActivity{
	@ViewInject(id=R.id.my_unlogin)LinearLayout my_unlogin;
	@ViewInject(click="btnlogoutClick",id=R.id.logout_button)Button logout_button;
	@ViewInject(click="btnregClick",id=R.id.RegisBtn)Button RegisBtn;
	/**
	 * The login button uses the same handler as logout, so both end the app session and open the
	 * login screen.
	 */
	@ViewInject(click="btnlogoutClick",id=R.id.LoginBtn)Button LoginBtn;
	/**
	 * Every guarded handler compares this value with MainApplication.mTempUid, so the handlers
	 * rely on onCreate having set it.
	 */
	private String mUid = "";
	
	@ViewInject(click="btneditpassClick",id=R.id.ll_bind_editpass)LinearLayout ll_bind_editpass;
	@ViewInject(click="btnhelloClick",id=R.id.ll_bind_hello)LinearLayout ll_bind_hello;//招呼语
	
	@ViewInject(click="btnyinshiClick",id=R.id.ll_bind_yinshi)LinearLayout ll_bind_yinshi;
	@ViewInject(click="btnwentiClick",id=R.id.ll_bind_wenti)LinearLayout ll_bind_wenti;
	
	@ViewInject(click="btntixingClick",id=R.id.ll_bind_tixing)LinearLayout ll_bind_tixing;
	
	@ViewInject(click="btndingweiClick",id=R.id.ll_bind_dingwei)LinearLayout ll_bind_dingwei;
	
	@ViewInject(click="btnqingchuhuanchunClick",id=R.id.ll_bind_qingchuhuancun)LinearLayout ll_bind_qingchuhuancun;
	
	@ViewInject(click="btncheckupClick",id=R.id.ll_bind_checkup)LinearLayout ll_bind_checkup;
	
	private FlippingLoadingDialog mLoadingDialog;
	private BaseIsokDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_maintag_setting);
		mUid = getIntent().getStringExtra("uid");
		
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
		initView();
		// The application's current user ID replaces the intent extra read above, so the check
		// below and every handler use the application's value.
		mUid = mApplication.UserID();
		// A non-guest sees the logout button; a guest sees the login/register block instead.
		if(!mUid.equals(MainApplication.mTempUid)) {
			logout_button.setVisibility(View.VISIBLE);
			my_unlogin.setVisibility(View.GONE);
		}else{
			logout_button.setVisibility(View.GONE);
			my_unlogin.setVisibility(View.VISIBLE);
		}
	}
	public void btneditpassClick(View v){
		if(mUid.equals(MainApplication.mTempUid)){
			showLongToast("您还没有登录，请登录后操作！");
		}else{
			Intent eyIntent = new Intent(this,SetingEditpassActivity.class);
			startActivity(eyIntent);
		}
		
	}
	public void btnregClick(View v){
			Intent eyIntent = new Intent(this,RegisterActivity.class);
			startActivity(eyIntent);
		
	}
	public void btnhelloClick(View v){
		if(mUid.equals(MainApplication.mTempUid)){
			showLongToast("您还没有登录，请登录后操作！");
		}else{
			// Greeting setup also needs VIP() to return exactly 1; any other value shows the
			// ordinary-member toast.
			if(mApplication.VIP()==1){
				Intent eyIntent = new Intent(this,SetingHelloActivity.class);
				startActivity(eyIntent);
			}else{
				showShortToast("普通会员不能设置招呼");
			}
			
		}
		
	}
	public void btnyinshiClick(View v){
		if(mUid.equals(MainApplication.mTempUid)){
			showLongToast("您还没有登录，请登录后操作！");
		}else{
			Intent eyIntent = new Intent(this,SetingYinshiActivity.class);
			startActivity(eyIntent);
		}
		
	}
	public void btnwentiClick(View v){
		if(mUid.equals(MainApplication.mTempUid)){
			showLongToast("您还没有登录，请登录后操作！");
		}else{
			Intent eyIntent = new Intent(this,SetingFankActivity.class);
			startActivity(eyIntent);
		}
		
	}
	public void btntixingClick(View v){
		if(mUid.equals(MainApplication.mTempUid)){
			showLongToast("您还没有登录，请登录后操作！");
		}else{
			Intent eyIntent = new Intent(this,SetingTiXingActivity.class);
			startActivity(eyIntent);
		}
		
	}
	public void btnqingchuhuanchunClick(View v){
		if(mUid.equals(MainApplication.mTempUid)){
			showLongToast("您还没有登录，请登录后操作！");
		}else{
			// Only the positive button clears anything; the negative button just closes the
			// dialog.
			mDialog = BaseIsokDialog.getDialog(this, "提示", "是否清理消息和系统缓存？", "清理", new DialogInterface.OnClickListener(){
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Both message-list tables are emptied before the MAINAGE_RECEIVED_ACTION
					// broadcast, so any receiver that reads them sees the cleared state.
					DbDataOperation.delMsgListUpload(mApplication.UserID());
					DbDataOperation.delMsgList(mApplication.UserID());
					Intent msgNumIntent = new Intent("MAINAGE_RECEIVED_ACTION");
					SetingActivity.this.sendBroadcast(msgNumIntent);
					// The voice and image folders are deleted, and then the three clear methods on
					// MainApplication.mF are called.
					FileUtils.delFolder(Constants.VOICEFOLDER_PATH);
					FileUtils.delFolder(Constants.IMAGESFOLDER_PATH);
					showShortToast("清理完成");
					MainApplication.mF.clearCache();
					MainApplication.mF.clearDiskCache();
					MainApplication.mF.clearMemoryCache();
				}
				
			}, "取消", new DialogInterface.OnClickListener(){
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
				
			});
			mDialog.show();
		}
		
	}
	public void btndingweiClick(View v){
		if(mUid.equals(MainApplication.mTempUid)){
			showLongToast("您还没有登录，请登录后操作！");
		}else{
			// The request below is built from the latitude, longitude and place fields the
			// application holds at this moment.
			mApplication.mLocationClient.start();
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(SetingActivity.this.mApplication, "misc", "updatePosition");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid",SetingActivity.this.mApplication.UserID());
			// One literal user ID gets fixed place strings and zero coordinates instead of the
			// application's values.
			if(SetingActivity.this.mApplication.UserID().equals("1606")){
				wApi.putParams("prov","北京");
				wApi.putParams("city","朝阳");
				wApi.putParams("lat",""+0);
				wApi.putParams("lng",""+0);
				wApi.putParams("address","北京朝阳");
			}else{
				wApi.putParams("prov",MainApplication.mProvince);
				wApi.putParams("city",MainApplication.mCity);
				wApi.putParams("lat",""+SetingActivity.this.mApplication.mLatitude);
				wApi.putParams("lng",""+SetingActivity.this.mApplication.mLongitude);
				wApi.putParams("address",""+MainApplication.mAddress);
			}
			
			String callUrl = wApi.buildGetCallUrl();
			// The request goes out as GET, and the callback's onStart shows the loading dialog
			// while it runs.
			fh.get(callUrl, new GetdingweiAjaxBack());
		}
	}
	
	
	public void btncheckupClick(View v){
		ApplicationInfo appInfo;
		int channel = 0;
		try {
			// Reads UMENG_CHANNEL from the manifest meta-data; if the package lookup fails,
			// channel stays 0 and the update check still runs.
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			channel =appInfo.metaData.getInt("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(mUid.equals(MainApplication.mTempUid)){
			showLongToast("您还没有登录，请登录后操作！");
		}else{
			UpdateManager manager=new UpdateManager(SetingActivity.this, 0);
			// Passes the user ID, hash and channel to the update check; guests never reach this
			// call.
			manager.checkUpdate(SetingActivity.this.mApplication.UserID(),MainApplication.mHash,channel);
		}
		
	}
	
	/**
	 * Clears both foreground flags before mApplication.exit(), then opens LoginActivity with
	 * backlogin set to false.
	 */
	public void btnlogoutClick(View v){
		MainActivity.isForeground=false;
		ChatActivity.isForeground = false;
		mApplication.exit();
		Intent login=new Intent(SetingActivity.this, LoginActivity.class);
		login.putExtra("backlogin", false);
		startActivity(login);	
	}
	
	@Override
	protected void showLoadingDialog(String arg) {
		// A null argument keeps the dialog's current text.
		if(arg != null)
		mLoadingDialog.setText(arg);
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		// The dialog is dismissed only when it is showing, so the success, error and failure paths
		// can all call this method.
		if(mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}
	private void initView() {
		
	}
	
	public void btnbackClick(View v) {
		defaultFinish();
	}
	
	/**
	 * Handles the location-update response: onStart shows the loading dialog, and onSuccess and
	 * onFailure dismiss it.
	 */
	private class GetdingweiAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json == null)
				return;
			try {
				JSONObject jsonObject = new JSONObject(json.toString());
				// A true status shows the success toast; otherwise the server's error string is
				// shown. A missing key throws JSONException, which the catch below turns into a
				// parse-error toast.
				if (jsonObject.getBoolean("status") == true) {
					showShortToast("定位更新成功");
				}
				else
				{
					showShortToast(jsonObject.getString("error").toString());
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				dismissLoadingDialog();
				showShortToast("json解析错误");
			}
		}

		@Override
		public void onStart() {
			showLoadingDialog("更新中。。");
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}

	}

}
