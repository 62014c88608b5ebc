/*
 * Registers a new account, either with a typed nickname or without one. onCreate reads sex, age
 * and the save-password and auto-login flags from the Intent, then init asks the server for a hash
 * that GetMhashAjaxBack stores in MainApplication.mHash. The submit button checks the nickname and
 * calls postName; the back button calls NoNamePost instead. Both send the hash, device and
 * location details as GET parameters, and their callbacks copy the reply into MainApplication
 * statics and the local Reg record. The named flow then opens RegisterHeight_2_Activity and the
 * nameless flow opens MainActivity. Each register request sends whatever MainApplication.mHash
 * holds when it is built, so it relies on the hash request having already finished.
 */
package com.chat.citylove.register;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.Reg;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterName_1_Activity extends BaseActivity {
	
	@ViewInject(id=R.id.Reg_Name_input)
	EditText Reg_Name_input;
	
	@ViewInject(id=R.id.Reg_recommend_input)
	EditText Reg_recommend_input;
	
	@ViewInject(id=R.id.recommend_fragment_title)
	TextView recommend_fragment_title;
	

	
	@ViewInject(click="btnClick",id=R.id.Reg_Name_button)
	Button Reg_Name_button;
	
	@ViewInject(click="btnbackClick",id=R.id.Reg_back_button)
	Button Reg_back_button;
	
	/**
	 * Sex and age come from the Intent extras and are sent unchanged as the "sex" and "birth"
	 * parameters of both register calls.
	 */
	private int mSex;
	private int mAge;
	/**
	 * When true, a successful registration also writes the returned nickname and password through
	 * insertToUserInfo.
	 */
	private boolean ifSavePass;
	private boolean ifAutoLogin;
	/**
	 * Raw hash from the getMhash reply; MainApplication.mHash gets the StringUtils.HashCodeNum
	 * form of it instead.
	 */
	private String mHash;
	
	private String mUname; //用户昵称
	/**
	 * Local registration rows; a non-null result decides between updating the existing record and
	 * inserting a new one.
	 */
	private ArrayList<Reg> Reg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.register_1);
		// If the extras are missing, sex defaults to 1 and age to 24.
		mSex = getIntent().getIntExtra("sex", 1);
		mAge = getIntent().getIntExtra("age", 24);
		ifSavePass = getIntent().getBooleanExtra("save_pass", false);
		ifAutoLogin = getIntent().getBooleanExtra("auto_login", false);
		initViews();
		initEvents();
		init();
		// The skip-name (back) button is shown only when mSex is 1, so any other sex must go
		// through the nickname path.
		if(mSex==1) {
			Reg_back_button.setVisibility(View.VISIBLE);
		} else {
			Reg_back_button.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void initViews() {		
		
	}

	protected void initEvents() {
		
	}
	
	protected void init() {
		// 加载数据
		FinalHttp fh = new FinalHttp();
		// The hash is fetched as soon as the screen opens, so that it is normally stored before
		// the user submits.
		CallWebApi wApi = new CallWebApi(mApplication, "user", "getMhash");
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetMhashAjaxBack());
	}	
	
	/**
	 * Sends the "register" request with the nickname and the same device, channel and location
	 * fields that NoNamePost sends.
	 */
	protected void postName(String name) {
		
		TelephonyManager TelephonyMgr =(TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		//获取手机号
		String phoneId = TelephonyMgr.getLine1Number();
		//手机品牌及型号
		String type = android.os.Build.BRAND;
		String type1 = android.os.Build.MODEL;
		String brand = type.replaceAll(" ", "_");
		// Spaces in the brand become underscores and spaces in the model become hyphens, so brand
		// "Ab Cd" with model "X 2" gives "Ab_Cd_X-2".
		String newtype = brand+"_"+type1.replaceAll(" ", "-");
		// Channel stays 0 if the package lookup throws; Bundle.getInt also returns 0 when the
		// meta-data key is absent.
		int channel = 0;
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getInt("UMENG_CHANNEL");
		} catch (NameNotFoundException e4) {
			e4.printStackTrace();
		}  
		
		// 加载数据
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "register");
		// String.valueOf turns a null value into the text "null", so a field that has not been set
		// is still sent as a parameter.
		wApi.putParams("nickname", String.valueOf(name));
		wApi.putParams("hash", String.valueOf(MainApplication.mHash));
		wApi.putParams("sex", String.valueOf(mSex));
		wApi.putParams("birth", String.valueOf(mAge));
		wApi.putParams("mobile",String.valueOf(phoneId));
		wApi.putParams("type",String.valueOf(newtype));
		wApi.putParams("ime",String.valueOf(szImei));
		wApi.putParams("channel",String.valueOf(channel));
		wApi.putParams("lat",String.valueOf(mApplication.mLatitude));
    	wApi.putParams("lng",String.valueOf(mApplication.mLongitude));
    	wApi.putParams("address", String.valueOf(MainApplication.mAddress));
    	wApi.putParams("city", String.valueOf(MainApplication.mCity));
    	wApi.putParams("province", String.valueOf(MainApplication.mProvince));
    	wApi.putParams("package", this.getPackageName());
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new PostRegAjaxBack());
	
	}	
	

	public void btnClick(View v) {
		String name = Reg_Name_input.getText().toString().trim();
		// Checks run in order (empty, then under 4, then over 14), and each failure shows a toast
		// and refocuses the field. Only a length from 4 to 14 inclusive is posted, so a 3-long
		// name stops with the too-short toast.
		if(StringUtils.isNull(Reg_Name_input)) {
			showShortToast("请填写昵称！");
			Reg_Name_input.requestFocus();
		} else if (StringUtils.length(name)<4){
			showShortToast("昵称长度太短！");
			Reg_Name_input.requestFocus();
		} else if (StringUtils.length(name)>14){
			showShortToast("昵称长度太长！");
			Reg_Name_input.requestFocus();
		} else {
			postName(name);
		}
		
		
	}
	
	public void btnbackClick(View v) {		
		NoNamePost();		
		
	}
	
	/**
	 * Registers without a nickname by calling the "registerNew1" endpoint; the parameters match
	 * postName except that "nickname" is left out.
	 */
	protected void NoNamePost() {
		
		TelephonyManager TelephonyMgr =(TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		//获取手机号
		String phoneId = TelephonyMgr.getLine1Number();
		//手机品牌及型号
		String type = android.os.Build.BRAND;
		String type1 = android.os.Build.MODEL;
		String brand = type.replaceAll(" ", "_");
		String newtype = brand+"_"+type1.replaceAll(" ", "-");
		int channel = 0;
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getInt("UMENG_CHANNEL");
		} catch (NameNotFoundException e4) {
			e4.printStackTrace();
		}  
		// 加载数据
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "registerNew1");
		wApi.putParams("hash", String.valueOf(MainApplication.mHash));
		wApi.putParams("sex", String.valueOf(mSex));
		wApi.putParams("birth", String.valueOf(mAge));
		wApi.putParams("mobile",String.valueOf(phoneId));
		wApi.putParams("type",String.valueOf(newtype));
		wApi.putParams("ime",String.valueOf(szImei));
		wApi.putParams("channel",String.valueOf(channel));
		wApi.putParams("lat",String.valueOf(mApplication.mLatitude));
    	wApi.putParams("lng",String.valueOf(mApplication.mLongitude));
    	wApi.putParams("address", String.valueOf(MainApplication.mAddress));
    	wApi.putParams("city", String.valueOf(MainApplication.mCity));
    	wApi.putParams("province", String.valueOf(MainApplication.mProvince));
    	wApi.putParams("package", this.getPackageName());
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new PostRegNoNameAjaxBack());
		
	
		
	}	
	
	
	/**
	 * Handles the getMhash reply by reading data.mhash. An empty value leaves both hash fields
	 * unchanged.
	 */
	private class GetMhashAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					String m = jsonObject.getJSONObject("data").getString("mhash");
					if (m.length() > 0) {
						mHash = m;
						MainApplication.mHash = StringUtils.HashCodeNum(mHash);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("Hash数据错误");
				}
			}		
		}

	

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showLongToast("获取key连接失败");
		
		}

		@Override
		public void onLoading(long count, long current) {
			
		}

	}
	
	
	/**
	 * Handles the named registration reply. On success it stores the returned data, goes on to
	 * RegisterHeight_2_Activity and closes this screen.
	 */
	private class PostRegAjaxBack extends AjaxCallBack<Object>  {
		@Override
		public void onStart() {
			showLoadingDialog("注册中...");
		}

		@Override
		public void onSuccess(Object t) {

			super.onSuccess(t);

		
			// Hides the soft keyboard before leaving the screen.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			dismissLoadingDialog();
			String json = t.toString();
			try {				
			

			if (json != null) {
				JSONObject jsonObject = new JSONObject(json.toString());
				// If status is false, the server's "error" text is shown and the nickname field
				// gets focus again so the user can pick another name.
				if (jsonObject.getBoolean("status")) {
					JSONObject resultobject = jsonObject.getJSONObject("data");
					MainApplication.gnObj = resultobject.getJSONArray("gn");
					MainApplication.wmObj = resultobject.getJSONArray("wm");
					MainApplication.gxObj = resultobject.getJSONArray("gx");
					MainApplication.whjrObj = resultobject.getJSONArray("whjr");
					MainApplication.ahObj = resultobject.getJSONArray("ah");
					MainApplication.zyObj = resultobject.getJSONArray("zy");
					String nickname = resultobject.getString("nickname");
					String uid = resultobject.getString("uid");
					String VipMsg = resultobject.getString("VipMsg");
					String avatar = resultobject.getString("avatar");
					String password = resultobject.getString("password");
					MainApplication.mMgState = resultobject.getInt("rose");
					Boolean isLiaotian = resultobject.getBoolean("isLiaotian");
					// The hash returned by registration replaces the stored value directly,
					// without going through HashCodeNum.
					MainApplication.mHash = resultobject.getString("hash");
					int Isliaotian;
				

					// The flag is inverted before it is stored: true is saved as 0 and false as 1.
					if (isLiaotian) {
						Isliaotian = 0;
					} else {
						Isliaotian = 1;
					}
					if (ifSavePass) {
						DbDataOperation.insertToUserInfo(nickname, password, "1,1");
					}
					if (ifAutoLogin) {
					}

					// If a Reg record already exists it is updated; otherwise a new one is
					// inserted. The two calls pass different fixed values.
					Reg = DbDataOperation.getReg();
					if (Reg!=null) {
						DbDataOperation.updateReg(1, 1, 1,uid , nickname, password, avatar, 0, mSex, 99, 99, 99, 99, 99,Isliaotian,VipMsg);
					} else {
						DbDataOperation.insertToReg(1, 1, uid, nickname, password, avatar, 0, mSex, 1, 1,
								1, 0, 23,Isliaotian,VipMsg);
					}

					

					Bundle bundle = new Bundle();
					// Only sex is passed on to the next registration step.
					bundle.putInt("sex", mSex);					
					startActivity(RegisterHeight_2_Activity.class, bundle);
		

					defaultFinish();

				} else {					
					showLongToast(jsonObject.getString("error"));
					Reg_Name_input.requestFocus();
				}
			} 			
			
			
			
			
			} catch (JSONException e) {
				e.printStackTrace();	
			
			}
			
			
			
			}










		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// A connection failure closes the dialog and shows a toast, and the user can submit
			// again.
			dismissLoadingDialog();
			showShortToast("注册昵称连接失败");
		
		}

		@Override
		public void onLoading(long count, long current) {
			
		}

	}
	
	
	/**
	 * Handles the nameless registration reply. It stores the reply in the same way as
	 * PostRegAjaxBack but opens MainActivity with Tab 1 instead of the next registration step.
	 */
	private class PostRegNoNameAjaxBack extends AjaxCallBack<Object>  {
		@Override
		public void onStart() {
			showLoadingDialog("注册中...");
		}

		@Override
		public void onSuccess(Object t) {

			super.onSuccess(t);

		
			
			dismissLoadingDialog();
			String json = t.toString();
			// Unlike the named flow, an empty reply is caught here and shown as a
			// registration-failed toast.
			if (json != null && !json.equals("")) {
				
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
				if (jsonObject.getBoolean("status")) {
					JSONObject resultobject = jsonObject.getJSONObject("data");	
					MainApplication.gnObj = resultobject.getJSONArray("gn");
					MainApplication.wmObj = resultobject.getJSONArray("wm");
					MainApplication.gxObj = resultobject.getJSONArray("gx");
					MainApplication.whjrObj = resultobject.getJSONArray("whjr");
					MainApplication.ahObj = resultobject.getJSONArray("ah");
					MainApplication.zyObj = resultobject.getJSONArray("zy");
					String nickname = resultobject.getString("nickname");
					String uid = resultobject.getString("uid");
					String VipMsg = resultobject.getString("VipMsg");
					String avatar = resultobject.getString("avatar");
					String password = resultobject.getString("password");
					MainApplication.mMgState = resultobject.getInt("rose");
					Boolean isLiaotian = resultobject.getBoolean("isLiaotian");
					MainApplication.mHash = resultobject.getString("hash");
					int Isliaotian;
				

					if (isLiaotian) {
						Isliaotian = 0;
					} else {
						Isliaotian = 1;
					}
					if (ifSavePass) {
						DbDataOperation.insertToUserInfo(nickname, password,
								"1,1");
					}
					if (ifAutoLogin) {
					}

					Reg = DbDataOperation.getReg();
					if (Reg!=null) {
						DbDataOperation.updateReg(1, 1, 1,uid , nickname, password, avatar, 0, mSex, 99, 99, 99, 99, 99,Isliaotian,VipMsg);
					} else {
						DbDataOperation.insertToReg(1, 1,
								uid, nickname, password, avatar, 0, mSex, 1, 1,
								1, 0, 23,Isliaotian,VipMsg);
					}
					
					
					Bundle bundle = new Bundle();					
					// The Tab extra chooses which tab MainActivity opens on.
					bundle.putInt("Tab", 1);					
					startActivity(MainActivity.class, bundle);
					

					defaultFinish();

				} else {					
					showLongToast(jsonObject.getString("error"));			
				}
			
			
			
			
			} catch (JSONException e) {
				e.printStackTrace();	
			
			}
			
			}else
				
			{showShortToast("注册失败");}

			
			}








		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// The dialog is closed before the toast so that the screen can be used again after the
			// failure.
			dismissLoadingDialog();
			showShortToast("注册连接失败");
		
		}

		@Override
		public void onLoading(long count, long current) {
			
		}

	}
	
	
}
